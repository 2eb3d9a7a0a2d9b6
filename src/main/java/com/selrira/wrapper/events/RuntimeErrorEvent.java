package com.selrira.wrapper.events;

/**
 * An error in the master controller.
 */
public class RuntimeErrorEvent extends AbstractErrorEvent {

	public RuntimeErrorEvent(ErrorType errorType, String errorDescription, int errorCode) {
		super(errorType, errorDescription, errorCode);
	}
}
