/*
 * Builds an AndroidBug5497Workaround for the activity with false as its second argument; the new
 * object is not kept here.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;

/** AndroidBug5497Workaround for screens drawn under the status bar: the height is measured to the frame's bottom. */
public class AndroidBug5497Workaround2 {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity, false);
	}
}
