package com.selrira.wrapper.logger;

/**
 * Log levels of the wrapper's log, from the most detailed to the most severe.
 */
public enum Severity {
	TRACE,
	DEBUG,
	INFO,
	ERROR,
	FATAL
}
