/*
 * Robolectric shadows that replace screen capture in tests. getMediaProjection hands back a new
 * shadow-backed MediaProjection, but only for a granted result. The nested shadow of that
 * projection records the size of each requested virtual display in the shared displays list and
 * creates no display. Tests read displays to check the capture size; the list is static, so
 * entries pile up across tests unless someone clears it.
 */
package com.cylalix.eschoolbag.mobclass;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the system's screen capture (a device service not available here): a granted
 * capture gives a projection, and the mirror display it makes is recorded (its size) without pixels.
 */
@Implements(MediaProjectionManager.class)
public class ShadowScreenCapture {
    /**
     * CopyOnWriteArrayList lets a test iterate the list while another thread adds to it, without a
     * ConcurrentModificationException.
     */
    public static final List<String> displays = new CopyOnWriteArrayList<>();

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        // Both RESULT_OK and non-null data are required; for example, RESULT_CANCELED or missing
        // data gives null.
        return resultCode == Activity.RESULT_OK && resultData != null ? Shadow.newInstanceOf(MediaProjection.class) : null;
    }

    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Only the size is kept, so 720 by 1280 is stored as "720x1280"; the name, dpi, flags,
            // surface and callback are ignored.
            displays.add(width + "x" + height);
            return null;
        }

        @Implementation
        protected void stop() {
        }
    }
}
