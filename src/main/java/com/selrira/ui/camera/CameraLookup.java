/*
 * Finds the index of the first camera whose facing matches the requested value, using the legacy
 * Camera API, and returns -1 when none matches.
 */
package com.selrira.ui.camera;

import android.hardware.Camera;

public class CameraLookup {

    public static int findCameraIdByFacing(int cameraFacing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }
}
