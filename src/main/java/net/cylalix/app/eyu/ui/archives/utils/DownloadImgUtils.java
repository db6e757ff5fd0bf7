/*
 * Fetches a URL with one blocking HTTP request and streams the body into a file, creating missing
 * parent folders. It runs network I/O on the calling thread, and Android forbids that on the main
 * thread.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a picture to a file (used by the web pages' save and share image calls). */
public class DownloadImgUtils {

	/** True when the answer was 2xx and its body was written to the file. */
	public static boolean downloadImgByUrl(String urlStr, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status outside 200–299 returns false before the file is created; for example 404
			// / 100 = 4.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one midway through the copy, deletes the file, so no partial
			// download is left behind.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				// The connection is released on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
