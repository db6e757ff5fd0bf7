/*
 * One stateless shared instance. clearImageAllCache always works with the application context, so
 * the background thread holds no activity.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/** Clears Glide's memory cache (main thread) and disk cache (background thread). */
public class GlideCacheUtil {
	private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

	public static GlideCacheUtil getInstance() {
		return INSTANCE;
	}

	public void clearImageAllCache(final Context context) {
		final Context app = context.getApplicationContext();
		// Glide requires clearMemory on the main thread and clearDiskCache off it. Called from a
		// background thread, only the disk cache is cleared and the memory cache stays as it was.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Glide.get(app).clearMemory();
			// A bare thread that is not waited for, so the method returns before the disk cache is
			// empty.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(app).clearDiskCache();
				}
			}).start();
		} else {
			Glide.get(app).clearDiskCache();
		}
	}
}
