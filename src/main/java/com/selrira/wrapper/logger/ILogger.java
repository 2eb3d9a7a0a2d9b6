package com.selrira.wrapper.logger;

/**
 * A custom receiver of the wrapper's log lines, set with {@link LogWrapper#setLogger(ILogger)}.
 */
public interface ILogger {
	void LoggerCallback(Severity severity, String message);
}
