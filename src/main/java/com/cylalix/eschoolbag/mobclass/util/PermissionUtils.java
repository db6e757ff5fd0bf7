/*
 * Sends the user to the screen where this app's permissions can be granted.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the permission settings of this app.
 */
public class PermissionUtils {

    /** MIUI's permission editor, else the system's app details screen. */
    public static void gotoMiuiPermission(Activity activity) {
        // A vendor action that only some devices handle, carrying the package name in the extra
        // that screen reads.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Devices with nothing that handles that action throw ActivityNotFoundException, and
            // land on the platform's app details screen instead.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(details);
        }
    }
}
