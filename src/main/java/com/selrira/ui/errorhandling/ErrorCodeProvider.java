/*
 * Gives access to an attached KsErrorCodeHandling, as the error-handling exceptions do.
 */
package com.selrira.ui.errorhandling;

public interface ErrorCodeProvider {

    KsErrorCodeHandling getErrorCodeHandling();
}
