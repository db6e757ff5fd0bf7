/*
 * Shows short or long toasts, either as plain system toasts or through custom layouts with a
 * TextView id_tv_toast. The plain show overloads create a fresh centered toast per call. The
 * showCenterToast overloads reuse one lazily built toast, mToast, and first hop to the main thread
 * through mToastHandler when called elsewhere, so ensureToast and the view updates run only there.
 * showWarnToast builds its own toast each time from the warn layout and hands it to showToast,
 * which posts to the main thread when needed.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.corelib.R;
import com.singsound.mrouter.core.BuildConfigs;

public class ToastUtils {
    /**
     * A single custom toast shared by both showCenterToast overloads; ensureToast builds it on
     * first use and then keeps it, so a new message replaces the text of the same toast.
     */
    private static Toast mToast;

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static int GRAVITY = Gravity.CENTER;
    /**
     * Posted runnables run on the main thread regardless of this callback; returning true only
     * consumes plain messages, which this class never sends.
     */
    private static Handler mToastHandler = new Handler(Looper.getMainLooper(), msg -> true);

    public static void showLong(Context context, int textId) {
        show(context, textId, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, int textId) {
        show(context, textId, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }


    public static void show(Context context, @StringRes int textId) {
        show(context, textId, Toast.LENGTH_SHORT);
    }


    public static void show(String text, int duration) {
        // Uses the application context from BuildConfigs, so no Activity is needed; the text is
        // set after makeText is called with null.
        Context application = BuildConfigs.getInstance().getApplication();
        Toast toast = Toast.makeText(application, null, duration);
        toast.setText(text);
        toast.setGravity(GRAVITY, 0, 0);
        toast.show();
    }


    public static void show(Context context, int textId, int duration) {
        Toast toast = Toast.makeText(context, null, duration);
        toast.setText(textId);
        toast.setGravity(GRAVITY, 0, 0);
        toast.show();
    }

    public static void showCenterToast(@StringRes int textId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Re-posts the same call to the main looper and returns, so the rest of the method
            // always runs on the main thread.
            mToastHandler.post(() -> showCenterToast(textId));
            return;
        }
        ensureToast();
        View view = mToast.getView();
        TextView text = (TextView) view.findViewById(R.id.id_tv_toast);
        text.setText(textId);
        showToast(mToast);
    }

    private static void ensureToast() {
        // Both callers reach this only on the main thread, so the null check and the creation run
        // on a single thread.
        if (mToast == null) {
            Application application = BuildConfigs.getInstance().getApplication();
            mToast = new Toast(application);
            LayoutInflater inflate = LayoutInflater.from(application);
            View view = inflate.inflate(R.layout.layout_toast_login, null);
            mToast.setView(view);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public static void showCenterToast(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mToastHandler.post(() -> showCenterToast(message));
            return;
        }
        ensureToast();
        View view = mToast.getView();
        TextView text = (TextView) view.findViewById(R.id.id_tv_toast);
        text.setText(message);
        showToast(mToast);
    }

    private static void showToast(Toast toast) {
        // Calls from showCenterToast always take this direct branch; the post path serves
        // showWarnToast when it is called off the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toast.show();
        } else {
            mToastHandler.post(toast::show);
        }
    }

    public static void showWarnToast(String text) {
        Application application = BuildConfigs.getInstance().getApplication();
        LayoutInflater layoutInflater = (LayoutInflater) application.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // If the inflater service is unavailable, nothing is shown.
        if (layoutInflater != null) {
            View layout = layoutInflater.inflate(R.layout.toast_warn, null);
            TextView message = (TextView) layout.findViewById(R.id.id_tv_toast);
            message.setText(text);
            Toast toast = new Toast(application);
            // Centered vertically only, unlike the fully centered toasts above.
            int gravity = Gravity.CENTER_VERTICAL;
            toast.setGravity(gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            showToast(toast);
        }
    }
}
