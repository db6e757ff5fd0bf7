/*
 * Static click handlers for title-bar buttons; each one finishes the activity it is given, closing
 * that screen.
 */
package com.example.ui.widget.titleBar;

import android.app.Activity;
import android.view.View;

/**
 * Handlers of the title bar's buttons: both the back button and the add-action button close the
 * screen.
 */
public class TitleBarUtil {

    /** The back button of the title bar. */
    static void onTitleBackClick(Activity activity, View v) {
        // Finishing returns the user to the previous screen in the back stack.
        activity.finish();
    }

    /** The back button of a title bar that also has an action. */
    static void onTitleAddActionBackClick(Activity activity, View v) {
        activity.finish();
    }
}
