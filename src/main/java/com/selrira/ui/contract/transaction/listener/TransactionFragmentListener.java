package com.selrira.ui.contract.transaction.listener;

/**
 * Implemented by the host of TransactionFragment: receives the user's decision on the transaction.
 */
public interface TransactionFragmentListener {

    void transactionAccepted(String message);

    void transactionCancelled();
}
