package com.selrira.ui.screen.base;

import com.selrira.wrapper.events.GetInformationResultEvent;

/**
 * Callback for information results.
 */

public interface InformationCallback {
    /**
     * Callback for information results
     *
     * @param success            whether this event was a success event or not
     * @param informationResultEvent bundle of information
     */
    void onInformation(boolean success, GetInformationResultEvent informationResultEvent);

}
