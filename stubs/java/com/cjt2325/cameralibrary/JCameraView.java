// Plain stand-in for CJT camera library JCameraView: there is no camera here, so the view says so; its shutter
// reports a blank picture as taken, its back button leaves; recording never reports.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * Shows a no-camera message instead of a preview, its shutter hands the listener a blank 640 by
 * 480 bitmap, and recordSuccess is never called, where the library previews the camera and returns
 * real captures.
 */
public class JCameraView extends FrameLayout {
    private String mSaveVideoPath;
    private int mFeatures;
    private int mMediaQuality;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView message = new TextView(context);
        message.setText("相机不可用");
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setPadding(40, 40, 40, 40);
        back.setOnClickListener(v -> {
            if (mLeftClickListener != null) mLeftClickListener.onClick();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        TextView shutter = new TextView(context);
        shutter.setText("拍照");
        shutter.setPadding(40, 40, 40, 40);
        shutter.setOnClickListener(v -> {
            if (mJCameraListener != null) mJCameraListener.captureSuccess(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        });
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setFeatures(int state) {
        mFeatures = state;
    }

    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
