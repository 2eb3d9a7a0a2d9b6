/*
 * Checked InstantiationException carrying a KsErrorCodeHandling. Its developer error message
 * becomes the exception message, and ErrorCodeProvider exposes the handling object, which must not
 * be null.
 */
package com.selrira.ui.errorhandling;

public class BuildMessageException extends InstantiationException implements ErrorCodeProvider {

    private KsErrorCodeHandling ksErrorCodeHandling;

    public BuildMessageException(KsErrorCodeHandling ksErrorCodeHandling) {
        super(ksErrorCodeHandling.getDeveloperErrorMessage());
        this.ksErrorCodeHandling = ksErrorCodeHandling;
    }

    @Override
    public final KsErrorCodeHandling getErrorCodeHandling() {
        return this.ksErrorCodeHandling;
    }
}
