package com.selrira.ui.activity;

import com.selrira.ui.LoadStatus;

/**
 * Notified whenever the LoadStatus value changes.
 */
public interface LoadStatusListener {

    /**
     * called on changed load status
     *
     * @param status {@link LoadStatus}
     */
    void onLoadStatusChanged(LoadStatus status);

}
