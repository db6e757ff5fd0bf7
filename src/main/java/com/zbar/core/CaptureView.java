/*
 * Hosts a full-size camera preview SurfaceView with a FrameRectView overlay on top, and runs
 * scanning through a CaptureActivityHandler that is created once the camera opens. The host must
 * call onResume and onPause in step with its own lifecycle. onResume opens the camera at once if
 * the surface already exists; otherwise it waits for surfaceCreated. onPause quits the handler and
 * closes the camera driver. initCamera resizes the preview to the camera's aspect ratio and
 * converts a scan box into camera pixels, stored in x, y, cropWidth and cropHeight. Decoded text
 * arrives in handleDecode, which beeps, passes the text to the listener and schedules the next
 * preview restart.
 */
package com.zbar.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.zbar.core.util.BeepManager;
import com.zbar.core.util.FrameRectView;
import com.zbar.core.util.OnResultListener;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;

import java.io.IOException;

public class CaptureView extends FrameLayout implements
        SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private static final String TAG = "CaptureView";
    private BeepManager mBeepManager;
    /**
     * Null until initCamera succeeds or restartPreviewAfterDelay creates it; onPause quits it and
     * resets it to null, so the next start builds a fresh one.
     */
    private CaptureActivityHandler handler;
    /**
     * While null, handleDecode still beeps but neither hides the laser nor schedules a restart.
     */
    private OnResultListener listener;
    private Context mInstance;
    private FrameRectView frameRectView;
    /**
     * Passed to the BeepManager only when that manager is first created in handleDecode, so a
     * later setMediaResId does not reach an existing manager.
     */
    private int mMediaResId = R.raw.beep;
    /**
     * Crop origin and size in camera pixels, filled in by initCamera; all four stay 0 until the
     * camera opens.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Readable through isNeedCapture; initCamera resets it to false each time the camera opens.
     */
    private boolean isNeedCapture = false;

    public void setOnHandleResult(OnResultListener resultListener) {
        this.listener = resultListener;
    }

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInstance = context;
        init();
    }

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean needCapture) {
        isNeedCapture = needCapture;
    }

    public int getCaptureX() {

        return x;
    }

    /**
     * This overload takes an int and only stores the crop origin; View's own setX(float) still
     * moves the view, so the argument type decides which one runs.
     */
    public void setX(int x) {
        this.x = x;
    }

    public int getCaptureY() {

        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }


    /**
     * Initialises the camera manager with this context, then adds the preview before the overlay;
     * later children draw on top, so this order keeps the mask over the camera image.
     */
    protected void init() {
        CameraManager.init(mInstance);
        hasSurface = false;
        surfaceView = new SurfaceView(mInstance);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameRectView = new FrameRectView(mInstance);
        addView(frameRectView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }


    /**
     * mBeepManager exists only after a first decode, so the prefs refresh is skipped before then.
     */
    public void onResume() {
        if (mBeepManager != null) {
            mBeepManager.updatePrefs();
        }
        surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push-buffer type is needed for camera preview on older platform levels; newer levels
            // set it automatically and ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Shuts down in reverse order of start-up: beeper, then decode handler, then camera driver.
     * hasSurface is left to the surface callbacks.
     */
    public void onPause() {
        if (mBeepManager != null) {
            mBeepManager.close();
        }
        if (handler != null) {
            handler.quitSynchronously();
            // Cleared so that initCamera or restartPreviewAfterDelay builds a new handler on the
            // next start.
            handler = null;
        }
        CameraManager.get().closeDriver();
    }


    /**
     * Schedules the laser to reappear after delayMS. If a handler exists, it also posts
     * restart_preview with the same delay so both resume together; with no handler, one is created
     * at once instead. Exceptions are logged and swallowed.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        frameRectView.showLaserDelay(delayMS);
        try {
            if (handler == null) {
                handler = new CaptureActivityHandler(this);
            } else {
                handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
            }
        } catch (Exception e) {
            Log.d(TAG, "restartPreviewAfterDelay: " + e.toString());
        }

    }


    /**
     * Builds the BeepManager on first use with mMediaResId. With a listener set, it hides the
     * laser and calls restartPreviewAfterDelay(5000), so the laser and restart_preview both return
     * 5 seconds later.
     */
    public void handleDecode(String result) {
        Log.e(TAG, "handleDecode: " + result);
        if (mBeepManager == null) {
            mBeepManager = new BeepManager(getContext());
            mBeepManager.setMediaResId(mMediaResId);
        }
        mBeepManager.playBeepSoundAndVibrate();
        if (listener != null) {
            listener.handleResult(result);
            frameRectView.setShowLaser(false);
            restartPreviewAfterDelay(5000);
        }

    }

    /**
     * Opens the camera, then sizes the preview to the camera's aspect ratio so the image is not
     * stretched. It keeps the view's width and derives the height, unless that height falls short
     * of the view; then it fills the height and widens instead.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            //获取摄像头支持的最大分辨率,因为默认拿出来的屏幕是反的所以宽高需要调换
            Point cameraResolution = CameraManager.get().getCameraResolution();
            int maxHeight = cameraResolution.y;
            int maxWidth = cameraResolution.x;
            //根据实际的宽设置高
            int w = surfaceView.getWidth();
            // The camera resolution is treated as landscape, so the ratio is inverted for the
            // upright view. With a 1920x1080 camera and a 1080x1800 view: h = 1080*1920/1080 =
            // 1920, which is not below 1800, so the preview becomes 1080x1920.
            int h = w * maxWidth / maxHeight;
            // With a 1080x2200 view, h = 1920 < 2200, so h = 2200 and w = 2200*1080/1920 = 1237,
            // wider than the view.
            if (h < surfaceView.getHeight()) {
                h = surfaceView.getHeight();
                w = h * maxHeight / maxWidth;
            }
            //预览的宽高不翻转
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            surfaceView.setLayoutParams(layoutParams);
            /**----------------------从capture预览图中截取扫描边框-----------------------**/
            Rect rect = frameRectView.getFrame2();
            int rectwidth = rect.right - rect.left;
            int rectHeight = rect.bottom - rect.top;
            // Maps the overlay frame into camera pixels, with axes swapped. For example, left 285
            // on a 1080-wide preview with a 1080-tall camera maps to 285*1080/1080 = 285.
            int x = rect.left * maxHeight / w;
            // The locals shadow the fields of the same names, which is why the setters below are
            // needed to store the results.
            int y = rect.top * maxWidth / h;
            int cropWidth = rectwidth * maxHeight / w;
            int cropHeight = rectHeight * maxWidth / h;
            Log.d(TAG, "initCamera: " + "rect=" + rect.toString());
            Log.d(TAG, "initCamera: " + "x=" + x + " y = " + y + " w=" + cropWidth + " h = " + cropHeight);
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(false);
        } catch (IOException ioe) {
            Log.d(TAG, "initCamera: " + ioe.toString());
            // Both failure paths show the same toast and return before the handler is made, so no
            // decoding runs until a later open succeeds.
            Toast.makeText(mInstance, R.string.connot_open_camera_check_premission, Toast.LENGTH_LONG).show();
            return;

        } catch (RuntimeException e) {
            Log.d(TAG, "initCamera: " + e.toString());
            Toast.makeText(mInstance, R.string.connot_open_camera_check_premission, Toast.LENGTH_LONG).show();
            return;
        }

        // An existing handler is kept, for example one that restartPreviewAfterDelay has already
        // created.
        if (handler == null) {
            handler = new CaptureActivityHandler(CaptureView.this);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera is closed in onPause.
        hasSurface = false;
    }

    /**
     * 获取handler
     *
     * @return
     */
    @Override
    public Handler getHandler() {
        // Overrides View.getHandler to return the decode handler instead of the view's own. It is
        // null before the camera opens and after onPause.
        return handler;
    }


    /**
     * 设置扫描线颜色
     *
     * @param laserColor
     */
    public CaptureView setLaserColor(int laserColor) {
        frameRectView.setLaserColor(laserColor);
        return this;
    }

    /**
     * 设置扫描线的厚度
     *
     * @param laserLineHeight
     */
    public CaptureView setLaserLineHeight(int laserLineHeight) {
        frameRectView.setLaserLineHeight(laserLineHeight);
        return this;
    }

    /**
     * 设置扫描边框四个边角的颜色
     *
     * @param laserFrameBoundColor
     */
    public CaptureView setLaserFrameBoundColor(int laserFrameBoundColor) {
        frameRectView.setCornerColor(laserFrameBoundColor);
        return this;
    }

    /**
     * 四角长度
     *
     * @param laserFrameCornerLength
     */
    public CaptureView setLaserFrameCornerLength(int laserFrameCornerLength) {
        frameRectView.setCornerLength(laserFrameCornerLength);
        return this;
    }

    /**
     * 四角宽度
     *
     * @param laserFrameCornerWidth
     */
    public CaptureView setLaserFrameCornerWidth(int laserFrameCornerWidth) {
        frameRectView.setCornerWidth(laserFrameCornerWidth);
        return this;
    }

    /**
     * 设置显示字体的颜色
     *
     * @param textColor
     */
    public CaptureView setDrawTextColor(int textColor) {
        frameRectView.setDrawTextColor(textColor);
        return this;
    }

    /**
     * 设置提示字体的大小
     *
     * @param textSize
     */
    public CaptureView setDrawTextSize(int textSize) {
        frameRectView.setDrawTextSize(textSize);
        return this;
    }

    /**
     * 设置显示的提示文字
     *
     * @param text
     * @param isBottom 提示文字在扫描框的位置，true表示在底部，false表示在上部
     */
    public CaptureView setDrawText(String text, boolean isBottom) {
        return setDrawText(text, isBottom, 0);
    }

    /**
     * 设置显示的提示文字
     *
     * @param text
     * @param isBottom   提示文字在扫描框的位置，true表示在底部，false表示在上部
     * @param textMargin 提示文字距离扫描框的距离
     */
    public CaptureView setDrawText(String text, boolean isBottom, int textMargin) {
        return setDrawText(text, 0, 0, isBottom, textMargin);
    }

    /**
     * 设置显示的提示文字
     *
     * @param text
     * @param textSize   字体大小
     * @param textColor  字体颜色
     * @param isBottom   提示文字在扫描框的位置，true表示在底部，false表示在上部
     * @param textMargin 提示文字距离扫描框的距离
     */
    public CaptureView setDrawText(String text, int textSize, int textColor, boolean isBottom, int textMargin) {
        frameRectView.setDrawText(text, textSize, textColor, isBottom, textMargin);
        return this;
    }

    /**
     * 提示音
     *
     * @param resId
     */
    public CaptureView setMediaResId(int resId) {
        // Read only when handleDecode first creates the BeepManager.
        this.mMediaResId = resId;
        return this;
    }

    /**
     * 是否开启闪光灯
     *
     * @param mode true为打开，false为关闭
     * @return
     */
    public CaptureView toggleLight(boolean mode) {
        if (mode)
            CameraManager.get().openLight();
        else
            CameraManager.get().offLight();
        return this;
    }

    /**
     * 设置扫描边框的宽度,也就正方形扫描框的大小
     *
     * @param width
     * @return
     */
    public CaptureView setFrameSize(int width) {
        // Changes only the drawn frame; the crop that initCamera computes comes from getFrame2 and
        // is not recomputed here.
        frameRectView.setFrameWidth(width);
        return this;
    }

    /**
     * 设置扫描边框距离屏幕顶部的距离
     *
     * @param laserFrameTopMargin
     * @return
     */
    public CaptureView setFrameTopMargin(int laserFrameTopMargin) {
        frameRectView.setFrameTopMargin(laserFrameTopMargin);
        return this;
    }

}
