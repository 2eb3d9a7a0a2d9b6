package com.selrira.wrapper.events;

/**
 * The information page has been handled.
 */
public class OpenInfoUrlResultEvent extends EventFrameworkEvent {
}
