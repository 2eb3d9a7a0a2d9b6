package com.selrira.wrapper.events;

/**
 * The user's answer to a confirmation or PIN request.
 */
public enum ConfirmationType {
	OK,
	CANCEL
}
