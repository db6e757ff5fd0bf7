/*
 * Wraps the legacy android.hardware.Camera for scanning as a process-wide singleton built on the
 * application context. The call order is init, get, openDriver with the surface, startPreview,
 * repeated requestPreviewFrame calls, and finally closeDriver. The previewing flag makes start and
 * stop do nothing when repeated. cameraResolution, set in openDriver, is what frame consumers use
 * to size each buffer, so openDriver must run before any frame is requested.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the QR scan: one per process (init, then get). It shows the preview in
 * portrait on the surface, hands single preview frames to a handler and switches the torch.
 */
public class CameraManager {
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeping the application context stops the singleton from holding a screen alive.
            // Later init calls are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera on the surface; the preview size is the largest one the camera offers. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second openDriver does nothing, and the first surface stays attached.
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // This only rotates what is shown. Frames handed out by requestPreviewFrame keep the
            // camera's landscape orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Area decides. For 1920x1080 against 1280x720, the first wins with 2073600
                    // pixels, and on a tie the earlier entry stays.
                    if (best == null || size.width * size.height > best.width * best.height) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // Read back from the camera, so the resolution is right even when no size was set
            // above.
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
    }

    /** The preview size in camera (landscape) pixels. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback, so no frame is delivered once the preview has
            // stopped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (obj: the NV21 bytes, arg1, arg2: size). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Each request delivers exactly one frame, and the caller must ask again for
                    // the next. The size goes in arg1 and arg2 so the receiver knows how to read
                    // the bytes.
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    public void openLight() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        // Does nothing before openDriver or after closeDriver.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first also drops any pending frame callback before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
