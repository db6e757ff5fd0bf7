/*
 * Adds one view to the window manager as an overlay and keeps a single static instance. Builder
 * collects the view, start position and move settings, and build() hides any earlier instance
 * before replacing it. The constructor fixes the layout params once. For movable types, a
 * DragListener then edits params.x and params.y in place and pushes them with updateViewLayout,
 * but only while shown. show and hide add or remove the view, guarded by the shown flag.
 */
package net.cylalix.app.eyu.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A small window floating over the app (and the desktop when allowed), e.g. the eye-protection
 * timer. Built once with with(context)...build(); get() returns it until destroy(). The user can
 * drag it; with move type 3 it slides back to the nearer side edge when let go.
 */
public class FloatWindow {

    /** Move types: fixed, free, or snapping to the nearer left/right edge. */
    public static final int MOVE_INACTIVE = 1;
    public static final int MOVE_FREE = 2;
    public static final int MOVE_SLIDE = 3;

    /**
     * Shared instance returned by get(); each build() replaces it and destroy() clears it.
     */
    private static FloatWindow instance;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private final int moveType;
    private final long moveDuration;
    private final TimeInterpolator moveInterpolator;
    /**
     * True only between a successful addView and the matching removeView. It stops a double add or
     * a remove of a detached view, and it gates every updateViewLayout.
     */
    private boolean shown;

    private FloatWindow(Builder b) {
        Context context = b.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = b.view;
        moveType = b.moveType;
        moveDuration = b.duration;
        moveInterpolator = b.interpolator;
        params = new WindowManager.LayoutParams();
        // From Android O on the overlay window type is used; older versions use the phone window
        // type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the soft keyboard stay with whatever is beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
        // which the drag and snap maths rely on.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        // A ratio of 0 or more wins over the absolute value; the builder's default of -1 falls
        // back to b.x, which defaults to 0. Example: screen width 1080 and xRatio 0.8 give x 864.
        params.x = b.xRatio >= 0 ? (int) (screenW * b.xRatio) : b.x;
        params.y = b.yRatio >= 0 ? (int) (screenH * b.yRatio) : b.y;
        // MOVE_INACTIVE gets no listener, so that window stays where it was built.
        if (moveType != MOVE_INACTIVE) {
            view.setOnTouchListener(new DragListener(screenW));
        }
    }

    public static Builder with(Context context) {
        // Uses the application context, so the static instance does not keep an Activity alive.
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get() {
        return instance;
    }

    /** Removes the window; get() returns null afterwards. */
    public static void destroy() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    /** Calls onSuccess when the app may draw over other apps; otherwise opens that setting. */
    public static void reqPermission(Context context, PermissionListener listener) {
        // Below Android M overlay drawing needs no runtime grant, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            listener.onSuccess();
            return;
        }
        // Opens the system overlay setting for this package. onFail is called straight away, not
        // when the user returns, so callers must check again later.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        listener.onFail();
    }

    public void show() {
        if (!shown) {
            try {
                // If addView throws, shown stays false, so a later show() tries again.
                windowManager.addView(view, params);
                shown = true;
            } catch (RuntimeException e) {
                LogUtil.e("FloatWindow show failed: " + e.getMessage());
            }
        }
    }

    public void hide() {
        if (shown) {
            windowManager.removeView(view);
            shown = false;
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Moves the window by the finger's raw-screen offset from where the touch began. Raw
     * coordinates are used because the view itself moves under the finger.
     */
    private class DragListener implements View.OnTouchListener {
        private final int screenW;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        DragListener(int screenW) {
            this.screenW = screenW;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Snapshot of the window position, so each move applies the total delta since
                    // DOWN instead of adding up small steps.
                    startX = params.x;
                    startY = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: DOWN at raw (100,200) with the window at (50,60), then MOVE to
                    // (130,180), gives a window position of (80,40).
                    params.x = startX + (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    if (shown) {
                        windowManager.updateViewLayout(view, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (moveType == MOVE_SLIDE) {
                        // Snaps by the view's centre, using the screen width captured at build
                        // time. Example: screenW 1080, width 200 and x 300 give centre 400, which
                        // is below 540, so the target is 0.
                        int target = params.x + v.getWidth() / 2 < screenW / 2 ? 0 : screenW - v.getWidth();
                        ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
                        animator.setDuration(moveDuration);
                        if (moveInterpolator != null) {
                            animator.setInterpolator(moveInterpolator);
                        }
                        animator.addUpdateListener(a -> {
                            params.x = (int) a.getAnimatedValue();
                            if (shown) {
                                windowManager.updateViewLayout(view, params);
                            }
                        });
                        animator.start();
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the view's own handling, so clicks still work.
            // Later MOVE and UP events reach this listener only if the view consumes the DOWN.
            return false;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int x;
        private int y;
        /**
         * -1 means unset; any value of 0 or more is used as a fraction of the screen size.
         */
        private float xRatio = -1;
        private float yRatio = -1;
        private int moveType = MOVE_SLIDE;
        /**
         * Slide animation length in milliseconds, used only with MOVE_SLIDE.
         */
        private long duration = 300;
        private TimeInterpolator interpolator;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Position as a fraction of the screen width (screenType 0 = width). */
        public Builder setX(int screenType, float ratio) {
            // screenType is not read here; the ratio is always applied to the width.
            xRatio = ratio;
            return this;
        }

        /** Position as a fraction of the screen height (screenType 1 = height). */
        public Builder setY(int screenType, float ratio) {
            yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** Kept for the callers; the window is an overlay, so it stays over the desktop too. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public FloatWindow build() {
            // Removes the previous window before replacing the instance, so no older view is left
            // on screen.
            if (instance != null) {
                instance.hide();
            }
            instance = new FloatWindow(this);
            return instance;
        }
    }
}
