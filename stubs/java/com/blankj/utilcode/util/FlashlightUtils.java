// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) FlashlightUtils: the torch of the first camera with a flash, through CameraManager.
package com.blankj.utilcode.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class FlashlightUtils {
    private static boolean on;

    private FlashlightUtils() {
    }

    public static boolean isFlashlightOn() {
        // This only reflects the last successful setFlashlightStatus call in this process, while
        // the library reads the torch mode back from the camera.
        return on;
    }

    public static void setFlashlightStatus(boolean enable) {
        CameraManager cm = (CameraManager) Utils.getApp().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cm.getCameraIdList()) {
                Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cm.setTorchMode(id, enable);
                    on = enable;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
