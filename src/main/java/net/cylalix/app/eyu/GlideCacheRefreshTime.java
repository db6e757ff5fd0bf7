/*
 * Supplies a Glide signature timestamp, persisted through EyuPreference, that moves forward at
 * most once every CACHE_TIME (180000 ms); init loads the stored value and getSignature advances it
 * once that interval has passed.
 */
package net.cylalix.app.eyu;

import android.content.Context;

/**
 * 图片缓存刷新时间
 */
public class GlideCacheRefreshTime {
	public static long CACHE_TIME = 1000 * 60 * 3;
	public static String GLIDE_CACHE_KEY = "glide_cache_key";
	/**
	 * 保存的time
	 */
	public static long saveCacheTime = 0;
	/**
	 * 现在的time
	 */
	public static long currentTime = 0;

	public static final void init(Context mContext) {
		currentTime = EyuPreference.I().getLong(GLIDE_CACHE_KEY, 0);
	}

	public static long getSignature() {
		long sysTime = System.currentTimeMillis();
		if (sysTime - currentTime > CACHE_TIME) {
			// 缓存刷新时间达到3分钟以上的时候，更新现在的time
			EyuPreference.I().putLong(GLIDE_CACHE_KEY, sysTime);
			currentTime = sysTime;
		}
		return currentTime;
	}
}
