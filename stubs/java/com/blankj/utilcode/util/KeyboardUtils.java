// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) KeyboardUtils: shows and hides the soft keyboard and watches its height.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        showSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return keyboardHeight(activity) > 0;
    }

    /** Calls the listener with the keyboard height (0 when hidden) each time it changes. */
    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final int[] last = {keyboardHeight(activity)};
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = keyboardHeight(activity);
                        if (height != last[0]) {
                            last[0] = height;
                            listener.onSoftInputChanged(height);
                        }
                    }
                });
    }

    /** The part of the window hidden below the visible frame, less a navigation bar's worth. */
    private static int keyboardHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int hidden = Math.abs(decor.getBottom() - r.bottom);
        // Hidden heights of 100 dp or less count as no keyboard, and a larger one is returned
        // whole: at density 2.0 the cut is 200 px, so 150 px gives 0 and 700 px gives 700. The
        // library instead subtracts the small height it last saw.
        return hidden > SizeUtils.dp2px(100) ? hidden : 0;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
