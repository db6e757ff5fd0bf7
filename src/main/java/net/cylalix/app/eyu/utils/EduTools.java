/*
 * Unrelated static helpers. Package info lookups default to 0 or "" when the package is not found.
 * The others cover PNG encoding and decoding of bitmaps, the two-unit character count, voice
 * length text and the dialer. The two static activity lists are shared state that other code fills
 * and empties; nothing here touches them.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** App version, bitmap bytes, text length; the screens of the bind/unbind flows so they can be closed together. */
public class EduTools {
	/**
	 * Hold strong references to the added activities until the caller removes them, so a finished
	 * activity left here is not garbage collected.
	 */
	public static List<Activity> bindActivitys = new ArrayList<Activity>();
	public static List<Activity> unBindActivitys = new ArrayList<Activity>();

	private static PackageInfo info(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = info(context);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = info(context);
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Length counting a Chinese (non-ASCII) character as 2 and others as 1. */
	public static int getCharacterNum(String text) {
		if (text == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			// Same unit rule as CustomLengthFilter; a character outside the BMP counts 4 because
			// it is two chars.
			n += text.charAt(i) > 0x7f ? 2 : 1;
		}
		return n;
	}

	/** A voice length in seconds as 45" or 2'05". */
	public static String getVoicetimeDesc(long seconds) {
		if (seconds < 60) {
			return seconds + "\"";
		}
		// Example: 125 gives 125/60 = 2 and 125%60 = 5, padded to "05", so the result is 2'05".
		// Locale.US keeps the digits ASCII.
		return seconds / 60 + "'" + String.format(java.util.Locale.US, "%02d", seconds % 60) + "\"";
	}

	public static Bitmap bytes2Bimap(byte[] b) {
		// decodeByteArray returns null when the bytes are not a decodable image.
		return b == null || b.length == 0 ? null : android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** Opens the dialer with the number filled in. */
	public static void callPhone(Context context, String phone) {
		if (phone == null || phone.length() == 0) {
			return;
		}
		// ACTION_DIAL only fills in the dialer and needs no call permission. NEW_TASK lets a
		// non-activity context start it.
		android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone));
		i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
