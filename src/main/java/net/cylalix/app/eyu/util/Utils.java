/*
 * Makes a scaled thumbnail from one frame of a video, reading network sources with an empty header
 * map and local ones by path.
 */
package net.cylalix.app.eyu.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.util.HashMap;

public class Utils {

	/** A frame of the (local or http) video scaled to width x height, null when it can't be read. */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			if (url.startsWith("http")) {
				r.setDataSource(url, new HashMap<String, String>());
			} else {
				r.setDataSource(url);
			}
			// With no time given the retriever picks the frame itself; the finally block releases
			// the retriever whether or not reading worked.
			frame = r.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				r.release();
			} catch (Exception ignored) {
			}
		}
		if (frame == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT lets the full frame be recycled once the thumbnail is cut, so only
		// the scaled bitmap is kept.
		return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
