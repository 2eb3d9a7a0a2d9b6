/*
 * General InstantiationException carrying a KsErrorCodeHandling. Its developer message becomes the
 * exception message, and ErrorCodeProvider returns the handling.
 */
package com.selrira.ui.errorhandling;

public class KsInstantiationException extends InstantiationException implements ErrorCodeProvider {

    private KsErrorCodeHandling ksErrorCodeHandling;

    public KsInstantiationException(KsErrorCodeHandling ksErrorCodeHandling) {
        super(ksErrorCodeHandling.getDeveloperErrorMessage());
        this.ksErrorCodeHandling = ksErrorCodeHandling;
    }

    @Override
    public final KsErrorCodeHandling getErrorCodeHandling() {
        return this.ksErrorCodeHandling;
    }
}
