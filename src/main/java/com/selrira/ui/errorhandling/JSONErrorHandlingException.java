/*
 * InstantiationException for JSON handling errors that carries a KsErrorCodeHandling. It uses the
 * handling's developer message, so the handling must not be null.
 */
package com.selrira.ui.errorhandling;

public class JSONErrorHandlingException extends InstantiationException implements ErrorCodeProvider {

    private KsErrorCodeHandling ksErrorCodeHandling;

    public JSONErrorHandlingException(KsErrorCodeHandling ksErrorCodeHandling) {
        super(ksErrorCodeHandling.getDeveloperErrorMessage());
        this.ksErrorCodeHandling = ksErrorCodeHandling;
    }

    @Override
    public final KsErrorCodeHandling getErrorCodeHandling() {
        return this.ksErrorCodeHandling;
    }

}
