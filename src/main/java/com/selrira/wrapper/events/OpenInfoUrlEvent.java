package com.selrira.wrapper.events;

/**
 * Asks to open the update's information page.
 */
public class OpenInfoUrlEvent extends EventFrameworkEvent {
}
