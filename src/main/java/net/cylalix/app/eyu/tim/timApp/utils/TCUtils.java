package net.cylalix.app.eyu.tim.timApp.utils;

import android.graphics.RectF;
import android.view.View;

/**
 * View geometry helpers.
 */
public class TCUtils {

    private TCUtils() {
    }

    /**
     * The view's rectangle in screen coordinates.
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
