/*
 * Keeps a per-folder cache that stores each value as UTF-8 text in its own file named after the
 * key's hash code. get hands out one shared instance per cache folder, and put and getAsString are
 * synchronized on it so reads and writes don't interleave.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Small key/value text cache, one file per key under the app's cache folder "ACache". */
public class ACache {
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Creates the folder once, when the instance is first made; a folder removed later is not
		// recreated here.
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache c = INSTANCES.get(dir.getAbsolutePath());
		if (c == null) {
			c = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), c);
		}
		return c;
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			// A null value is stored as empty text, so it reads back as "" rather than null.
			out.write((value == null ? "" : value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The stored text, null when the key was never put. */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			// Loops because a single read may return fewer bytes than asked; a short file ends the
			// loop early, and only n bytes are decoded.
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) break;
				n += r;
			}
			in.close();
			return new String(b, 0, n, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
