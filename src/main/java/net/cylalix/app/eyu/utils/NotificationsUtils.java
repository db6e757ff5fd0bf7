/*
 * Checks through NotificationManagerCompat whether the app's notifications are on, and opens the
 * matching settings screen. From Android 8 (O) that is the per-app notification page; before it,
 * the app details page.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/** Whether the app may post notifications, and the system page to allow it. */
public class NotificationsUtils {

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** Opens the app's notification settings (or its details page); activity, when given, starts it. */
	public static void goToNotificationSettings(Activity activity, Context context) {
		// The activity is preferred; without one, context must not be null.
		Context c = activity != null ? activity : context;
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, c.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()));
		}
		if (!(c instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs NEW_TASK,
			// otherwise the system throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
