/*
 * Carries the push token string to upload, set once at construction and returned by getToken.
 */
package com.selrira.wrapper.events;

/**
 * Uploads the push token.
 */
public class SetPushTokenEvent extends EventFrameworkEvent {

	private final String token;

	public SetPushTokenEvent(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
