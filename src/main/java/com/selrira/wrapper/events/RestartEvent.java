/*
 * Adds no fields or behaviour of its own: the constructor forwards its ten start-configuration
 * arguments unchanged and in the same order to StartEvent.
 */
package com.selrira.wrapper.events;

/**
 * Restarts the master controller with the start configuration.
 */
public class RestartEvent extends StartEvent {

	public RestartEvent(String appLocale, AppVersion appVersion, String appName, String ecoId, String trustedSslServerCerts, String tokenIssuerServiceUrl, String messageRouterUrl, String addressBookServiceUrl, String presenceServiceUrl, String sdkConfig) {
		super(appLocale, appVersion, appName, ecoId, trustedSslServerCerts, tokenIssuerServiceUrl, messageRouterUrl, addressBookServiceUrl, presenceServiceUrl, sdkConfig);
	}
}
