package com.selrira.wrapper.events;

/**
 * Asks for the contact lists.
 */
public class GetContactListEvent extends EventFrameworkEvent {
}
