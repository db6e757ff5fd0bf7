/*
 * Guards a view's taps with a one-second debounce. clickView replaces any existing click listener
 * on the view with one that calls the callback only when at least INTERVAL_MS has passed since the
 * last handled tap. A null view is ignored.
 */
package net.cylalix.app.eyu.ui.register.utils;

import android.view.View;

/**
 * Click handling that ignores repeated taps: a second tap on the same view within a second of
 * the last handled one does nothing, so a double tap cannot send or open twice.
 */
public class ClickUtils {

    private static final long INTERVAL_MS = 1000;

    private ClickUtils() {
    }

    public interface ClickCallBack {
        void doWhat();
    }

    public static void clickView(View view, final ClickCallBack callBack) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Each call to clickView creates its own listener, so every view keeps its own time.
            // The value starts at 0, so the first tap always passes.
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Ignored taps do not update lastClick, so the window is not extended. Example:
                // taps at t, t+400 and t+1000 run the callback at t and t+1000.
                if (now - lastClick < INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                callBack.doWhat();
            }
        });
    }
}
