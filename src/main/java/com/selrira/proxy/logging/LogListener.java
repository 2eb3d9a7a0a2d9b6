package com.selrira.proxy.logging;

/**
 * Receives the log lines of the web view's pinning proxy.
 */
public interface LogListener {
	void logMessage(String logMessage);
}
