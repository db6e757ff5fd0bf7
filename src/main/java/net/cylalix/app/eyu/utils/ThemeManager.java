/*
 * Keeps the application context set by init and finds drawables by name at run time; getInstance
 * returns null before init.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Theme pictures looked up by resource name (e.g. "emoji_12") in the app's drawables. */
public class ThemeManager {
	private static ThemeManager instance;
	private final Context context;

	private ThemeManager(Context context) {
		// The application context is stored so that the singleton never holds an activity.
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new ThemeManager(context);
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	/** The drawable of that name, null when there is none. */
	public Drawable getDrawable(String name) {
		// getIdentifier gives 0 when no drawable has that name.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : ContextCompat.getDrawable(context, id);
	}
}
