package com.selrira.ui.activity;

import com.selrira.ui.LoadState;

/**
 * Notified whenever the LoadState value changes.
 */
public interface LoadStateListener {

    /**
     * called on changed load state
     *
     * @param state {@link LoadState}
     */
    void onLoadStateChanged(LoadState state);
}
