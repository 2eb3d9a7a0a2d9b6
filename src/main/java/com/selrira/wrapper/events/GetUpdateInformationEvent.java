package com.selrira.wrapper.events;

/**
 * Asks for the app update information; answered with {@link UpdateInformationEvent}.
 */
public class GetUpdateInformationEvent extends EventFrameworkEvent {
}
