package com.zbar.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;

import com.zbar.core.util.OnResultListener;
import com.zbar.lib.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.camera.StandInCamera;

/** Scanning: a QR code in the camera's preview is read and its text handed to the scan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QrPreviewDecodeTest {

    @Test
    public void aCodeInThePreviewReachesTheResultListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureView view = new CaptureView(activity);
        AtomicReference<String> result = new AtomicReference<>();
        view.setOnHandleResult(new OnResultListener() {
            @Override
            public void handleResult(String text) {
                result.set(text);
            }
        });
        activity.setContentView(view);
        // Runs the work the attach queued before the camera lifecycle calls start.
        shadowOf(Looper.getMainLooper()).idle();

        // Called by hand in the order the system would use, onResume and then surfaceCreated, with
        // no real surface holder.
        view.onResume();
        view.surfaceCreated(null);
        // The frame is built at the resolution CameraManager chose, so its dimensions match the
        // camera's.
        Point size = CameraManager.get().getCameraResolution();
        shadowOf(camera()).invokePreviewCallback(
                StandInCamera.previewFrame("https://example.invalid/class?code=8123", size.x, size.y));
        // Up to 300 rounds of idling plus 10 ms of sleep, about three seconds, stopping as soon as
        // the listener has stored a text.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs before the assertion, so the view is paused even when no result arrived.
        view.onPause();

        assertEquals("https://example.invalid/class?code=8123", result.get());
    }

    /**
     * Reads CameraManager's private "camera" field from its singleton by reflection, because the
     * shadow needs the Camera object itself.
     */
    private static Camera camera() throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }
}
