/*
 * Chainable builder contract: each with-method takes one piece (detail, tag, SSL error, message or
 * throwable) and returns a LogBuilder, and flush() ends the chain.
 */
package com.selrira.proxy.logging;

import android.net.http.SslError;

public interface LogBuilder {
	public LogBuilder withDetail(String detail);

	public LogBuilder withTag(String TAG);

	public LogBuilder withSslError(SslError error);

	public LogBuilder withMessage(String message);

	public LogBuilder withThrowable(Throwable e);

	public void flush();
}
