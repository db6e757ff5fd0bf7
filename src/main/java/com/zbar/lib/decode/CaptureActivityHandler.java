/*
 * Main-thread handler that drives the scan loop between CameraManager and a worker thread. Each
 * round asks the camera for one frame, which arrives on the worker's decodeHandler. A failed
 * decode posts DECODE_FAILED back here, and while running is true the next frame is requested. A
 * success clears running and passes the text to captureView. The camera must already be opened,
 * because the constructor starts the preview, and quitSynchronously ends both the loop and the
 * worker.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cylalix.eschoolbag.mobclass.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zbar.core.CaptureView;
import com.zbar.lib.camera.CameraManager;

/**
 * Runs the scan of a CaptureView: starts the preview and decodes preview frames one after the
 * other on a worker thread (QR codes, with zxing), within the view's crop frame, until one is
 * read; the text then goes to CaptureView.handleDecode. R.id.restart_preview starts the next scan.
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private final CaptureView captureView;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    public CaptureActivityHandler(CaptureView captureView) {
        super(Looper.getMainLooper());
        this.captureView = captureView;
        // Decoding runs on its own looper, so the zxing work never blocks the UI thread.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (text != null) {
                        // Results are posted back to this main-thread handler, so handleDecode
                        // runs on the UI thread.
                        CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
                    } else {
                        CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
                    }
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (msg.what == DECODE_SUCCEEDED) {
            // Cleared before handleDecode so no more frames are requested. Scanning resumes only
            // on R.id.restart_preview.
            running = false;
            captureView.handleDecode((String) msg.obj);
        } else if (msg.what == DECODE_FAILED && running) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        running = true;
        // startPreview does nothing when already previewing, so a restart can call it again.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** Stops the preview and the worker; no message comes after this. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // quit drops pending decode requests, and join waits up to 500 ms for a decode already in
        // progress.
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // Removes success or failure messages the worker posted before it stopped.
        removeCallbacksAndMessages(null);
    }

    /**
     * Reads a QR code from a landscape NV21 frame: the frame is turned to portrait, then the
     * view's crop frame (if set) is read. null when there is no code.
     */
    private String decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates 90 degrees clockwise: pixel (x, y) of the landscape frame goes to row x,
                // column height-1-y of an image that is height wide. With width 4 and height 3,
                // (0,0) lands at index 2, the top-right of the output. Only the first width*height
                // bytes, the luminance plane, are copied.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The portrait image is height wide and width tall.
        int w = height, h = width;
        int left = captureView.getCaptureX(), top = captureView.getCaptureY();
        int cw = captureView.getCropWidth(), ch = captureView.getCropHeight();
        // The crop is used only when it has a positive size and fits inside the rotated image,
        // with its coordinates taken as rotated-image pixels. Otherwise the whole frame is
        // scanned.
        LuminanceSource source = cw > 0 && ch > 0 && left + cw <= w && top + ch <= h
                ? new PlanarYUVLuminanceSource(rotated, w, h, left, top, cw, ch, false)
                : new PlanarYUVLuminanceSource(rotated, w, h, 0, 0, w, h, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
