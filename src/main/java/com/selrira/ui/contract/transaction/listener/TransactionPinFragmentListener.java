package com.selrira.ui.contract.transaction.listener;

/**
 * Implemented by the host of TransactionPinFragment: receives the entered PIN or the request to
 * confirm with the fingerprint instead.
 */
public interface TransactionPinFragmentListener {

    void providePin(String pin);

    void useFingerprint();
}
