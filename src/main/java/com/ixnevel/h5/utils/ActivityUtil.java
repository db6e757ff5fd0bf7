/*
 * Starts target from activity, adding extras only when they are not null; with a null activity the
 * call does nothing.
 */
package com.ixnevel.h5.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen with optional extras.
 */
public class ActivityUtil {

    public static void startActivity(Activity activity, Class<? extends Activity> target, Bundle extras) {
        if (activity == null) return;
        Intent intent = new Intent(activity, target);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
