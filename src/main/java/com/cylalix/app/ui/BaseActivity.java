/*
 * Base activity that shows one reusable loading dialog, hides the soft keyboard and, on API 26
 * (Android 8.0), keeps translucent or floating activities from holding a fixed orientation. The
 * orientation is cleared by reflection before super.onCreate, and later orientation requests are
 * dropped, but only when isTranslucentOrFloating reports true. getResources resets the
 * configuration to defaults unless a subclass overrides isNeedSystemResConfig to return true. The
 * dialog is created on first use, kept in a field and shared by showDialog, setDialogMesssage and
 * dismissdialog.
 */
package com.cylalix.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.cylalix.app.ui.widget.LoadingDialog;
import com.cylalix.app.utils.HttpActions;
import com.cylalix.app.utils.UncaughtExceptionUtil;
import com.cylalix.eduCloud.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Created lazily by showDialog or setDialogMesssage and then kept for the activity's lifetime,
     * so every call works on the same dialog.
     */
    private LoadingDialog dialog;
    /**
     * Set by setOnDialogDimissListener and invoked only through the dismiss listener that
     * showDialog installs.
     */
    onDialogDismissListener mDialogDismissListener;

    public interface onDialogDismissListener {
        void onDialogDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This check runs before super.onCreate so the stored orientation is already unspecified
        // when the framework's own onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        // Each onCreate in a test build wraps whatever default handler is current, because the new
        // handler captures it in its constructor.
        if(HttpActions.IS_TEST) {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionUtil());
        }
        // The volume keys in this activity adjust the media stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Log.i("BaseActivity", getLocalClassName() + ":+++taskId:" + getTaskId());

    }

    /**
     * 通过反射将 mActivityInfo 的屏幕方向重置为未指定（用于 8.0 透明/浮动主题）
     */
    @SuppressLint("PrivateApi")
    private boolean fixOrientation() {
        // Becomes false if the private field can't be read or set; onCreate ignores the result.
        boolean flag = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @SuppressLint("PrivateApi")
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // On API 26 with a translucent or floating theme the request is dropped, which keeps the
        // orientation that fixOrientation cleared.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);

    }

    @SuppressLint("PrivateApi")
    private boolean isTranslucentOrFloating() {
        // Stays false on any reflection failure, so neither fixOrientation nor the orientation
        // guard applies then.
        boolean result = false;
        try {
            // Reads the platform's internal Window styleable array by reflection and asks
            // ActivityInfo's hidden static check whether the resolved theme is translucent or
            // floating.
            int[] R_styleable_Window =
                    (int[]) Class.forName("com.android.internal.R$styleable")
                            .getField("Window").get(null);
            TypedArray a = obtainStyledAttributes(R_styleable_Window);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, a);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Resources getResources() {
        Resources res;
        // Both branches get the same Resources object; only the default branch overwrites its
        // configuration with default values, such as a font scale of 1, and it does so on every
        // call.
        if (isNeedSystemResConfig()) {
            res = super.getResources();
        } else {
            res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Subclasses return true to keep the device's own configuration.
     */
    protected boolean isNeedSystemResConfig() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("BaseActivity", getLocalClassName() + "+++onDestroy...");

    }

    /**
     * show Dialg with message
     */
    protected void showDialog(String msg) {
        // Skipped while the activity is finishing, so no dialog window is shown for a closing
        // activity.
        if (!isFinishing()) {
            if (dialog == null) {
                dialog = new LoadingDialog(this, R.style.Loading);
            }
            // Re-installed on each call; the callback reads mDialogDismissListener at dismiss
            // time, so it reaches whichever listener is current.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialogDismissListener != null) {
                        mDialogDismissListener.onDialogDismiss();
                    }
                }
            });
            dialog.setMessage(msg);
            // If the dialog is already showing, it only gets the new message.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void showDialog() {
        showDialog("正在加载");
    }

    /**
     * set the message on Dialg
     */
    protected void setDialogMesssage(String s) {
        // Unlike showDialog, this method has no isFinishing check and installs no dismiss
        // listener, and it sets the message after showing the dialog rather than before.
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.Loading);
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            dialog.setMessage(s);
        }
    }

    /**
     * 操作系统方式隐藏软键盘
     */
    protected boolean hideSoftInputView() {
        // Returns false when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or no
        // view has focus; otherwise it returns the result of hideSoftInputFromWindow.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            View currView = getCurrentFocus();
            if (currView != null) {
                // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
                return manager.hideSoftInputFromWindow(currView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    public void dismissdialog() {
        // 只有dialog存在时才进行操作
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDialogDimissListener(onDialogDismissListener l) {
        // Only one listener is kept: a new call replaces it, and null turns the callback off.
        mDialogDismissListener = l;
    }

    public Activity getActivity() {
        // Returns this activity itself.
        return this;
    }
}
