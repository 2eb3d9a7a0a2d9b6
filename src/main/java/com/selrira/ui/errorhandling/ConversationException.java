/*
 * Checked InstantiationException carrying a KsErrorCodeHandling, which must not be null. The
 * exception message is the developer message, and toString returns the handling's own text instead
 * of the usual class name and message.
 */
package com.selrira.ui.errorhandling;

public class ConversationException extends InstantiationException implements ErrorCodeProvider {
    private KsErrorCodeHandling ksErrorCodeHandling;

    public ConversationException(KsErrorCodeHandling ksErrorCodeHandling) {
        super(ksErrorCodeHandling.getDeveloperErrorMessage());
        this.ksErrorCodeHandling = ksErrorCodeHandling;
    }

    @Override
    public final KsErrorCodeHandling getErrorCodeHandling() {
        return this.ksErrorCodeHandling;
    }

    @Override
    public final String toString() {
        return this.ksErrorCodeHandling.toString();
    }

}
