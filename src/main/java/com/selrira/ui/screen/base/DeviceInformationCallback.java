package com.selrira.ui.screen.base;

import com.selrira.wrapper.events.GetDeviceInformationResultEvent;

/**
 * Callback for device information.
 */

public interface DeviceInformationCallback {
    /**
     * Callback for loaded device information
     *
     * @param getDeviceInformationResultEvent bundle of device information
     */
    void onDeviceInformation(GetDeviceInformationResultEvent getDeviceInformationResultEvent);

}
