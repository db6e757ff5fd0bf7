/*
 * Detects the soft keyboard showing or hiding in an Activity by watching global layout passes on
 * its decor view and comparing the visible window frame with the view height. Adding a listener
 * stores it and registers the shared layout listener. Each layout pass works out the visibility
 * and reports it only when it differs from the last pass. Removing unregisters the layout listener
 * and clears both references.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

import net.cylalix.app.eyu.EyuApplication;

public class KeyboardHelper {
    
    private View mDecorView;
    /**
     * Visibility seen on the previous layout pass. It starts false, so a first pass with the
     * keyboard hidden reports nothing.
     */
    private boolean isVisiableForLast = false;

    public interface IKeyBoardVisibleListener {
        // state(键盘显示隐藏状态), keyboardHeight(键盘高度), screenHeight（屏幕高度）
        void onSoftKeyBoardVisible(boolean state, int keyboardHeight, int screenHeight);
    }

    private IKeyBoardVisibleListener mListener;

    /**
     * 添加监听，并存储监听的对象，便于下次删除
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, IKeyBoardVisibleListener onSoftKeyBoardVisibleListener) {
        // Replaces any earlier listener. The decor view must be stored before registering, since
        // the layout callback reads it.
        this.mListener = onSoftKeyBoardVisibleListener;
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(r);
            // Stays 0 if the reflection below fails.
            int statusBarHeight = 0;
            // 屏幕高度
            int screenHeight = mDecorView.getHeight();
            // Height outside the visible frame. Example: height 1920, frame top 72 and bottom 1100
            // give 1920 - 1100 + 72 = 892.
            int displayHight = screenHeight - r.bottom + r.top;
            if (displayHight > 100) {
                statusBarHeight = 0;
            }

            try {
                // 通过反射来计算statusbar高度
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = EyuApplication.I.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Continuing the example with a 72 px status bar: 892 - 72 = 820 px of keyboard.
            int keyboardHeight = displayHight - statusBarHeight;

            // 可见区域不足屏幕高度的80%时视为键盘弹出
            boolean state = (double) (r.bottom - r.top) / screenHeight < 0.8 ? true : false;
            // Reports only changes, so repeated layout passes in the same state do not call the
            // listener again.
            if (state != isVisiableForLast) {
                if (mListener != null) {
                    mListener.onSoftKeyBoardVisible(state, keyboardHeight, screenHeight);
                }
            }
            // Updated even when no listener is set, so a later listener is only told of the next
            // change.
            isVisiableForLast = state;
        }
    };

    /**
     * 删除监听
     */
    public void removeOnSoftKeyBoardVisibleListener() {
        // removeOnGlobalLayoutListener exists from API 16 onward; below that nothing is removed
        // and both references are kept.
        if (mDecorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mListener = null;
            mDecorView = null;

        }

    }

}
