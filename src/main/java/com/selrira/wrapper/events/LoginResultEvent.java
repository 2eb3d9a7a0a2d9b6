package com.selrira.wrapper.events;

/**
 * Result of a PIN login: the user, the tries left and, when locked, the seconds until the next try.
 */
public class LoginResultEvent extends AbstractStatusEvent {

	private final UserIdentifier userIdentifier;
	private final int retryCounter;
	private final int retryDelay;

	public LoginResultEvent(StatusType status, UserIdentifier userIdentifier, int retryCounter, int retryDelay) {
		super(status);
		this.userIdentifier = userIdentifier;
		this.retryCounter = retryCounter;
		this.retryDelay = retryDelay;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}

	public int getRetryCounter() {
		return retryCounter;
	}

	public int getRetryDelay() {
		return retryDelay;
	}
}
