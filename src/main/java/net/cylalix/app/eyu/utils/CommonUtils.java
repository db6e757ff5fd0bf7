/*
 * Decides whether an activity class is running by resolving it to a component, then matching that
 * component against the base and top activity of recent tasks from ActivityManager.
 */
package net.cylalix.app.eyu.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class CommonUtils {

	/** True when an activity of that class is in one of the app's tasks. */
	public static boolean isExistActivity(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		// resolveActivity gives null when no activity matches the intent, for example a class not
		// declared in the manifest; such a class cannot be running.
		ComponentName cmp = intent.resolveActivity(context.getPackageManager());
		if (cmp == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Only the ten most recent tasks are examined. getRunningTasks is deprecated, and newer
		// Android releases restrict it to the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo t : tasks) {
			// Only the base and top of each task are compared, so an activity in the middle of a
			// task's back stack is not found.
			if (cmp.equals(t.baseActivity) || cmp.equals(t.topActivity)) {
				return true;
			}
		}
		return false;
	}
}
