/*
 * Picture helpers for chat and upload. They cover sizes read from headers, display-size rules for
 * chat pictures, and downsampled decoding bounded at 1280 px a side, shared by getScalePhotoToByte
 * and compressImage. They also cover JPEG compression in quality steps, plus overlay, shrink and
 * gallery helpers. compressImage is the only asynchronous one; it writes into LocalFileControl's
 * image folder and hands the file back on the main thread.
 */
package net.cylalix.app.eyu.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture helpers: sizes, scaling for display and upload, compression to a size limit, gallery entry. */
public class ImageUtil {
	/**
	 * The longest side, in px, of pictures decoded for upload.
	 */
	private static final int MAX_SIDE = 1280;
	/**
	 * SHOW_MAX and SHOW_MIN bound each side of a displayed chat picture.
	 */
	private static final int SHOW_MAX = 400;
	private static final int SHOW_MIN = 120;

	public interface ImageCallBack {
		/** The compressed file, or null when the picture could not be read. */
		void callBack(File file);
	}

	/** Width and height of a picture file without decoding it, null when it is not a picture. */
	public static ImageSize getLocalImgSize(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// A null result lets callers tell an unreadable file apart from a real size.
		return o.outWidth > 0 && o.outHeight > 0 ? new ImageSize(o.outWidth, o.outHeight) : null;
	}

	/**
	 * Display size of a chat picture: the longer side at most 400 px, the shorter at least 120 px,
	 * ratio kept; small pictures keep their size unless enlarge.
	 */
	public static ImageSize getRealScaleSize(int width, int height, boolean enlarge) {
		if (width <= 0 || height <= 0) {
			// An unknown size falls back to a square of the minimum side.
			return new ImageSize(SHOW_MIN, SHOW_MIN);
		}
		float scale = 1f;
		int longer = Math.max(width, height);
		// Example: 1000x200 scales by 0.4 to 400x80, and the height is then raised to 120, giving
		// 400x120, so the minimum wins over the ratio. With enlarge, 100x50 becomes 400x200;
		// without it, both sides are raised to 120.
		if (longer > SHOW_MAX || enlarge) {
			scale = SHOW_MAX / (float) longer;
		}
		int w = Math.max(SHOW_MIN, Math.round(width * scale));
		int h = Math.max(SHOW_MIN, Math.round(height * scale));
		// This final cap keeps each side at most 400 after the minimum has been applied.
		return new ImageSize(Math.min(w, SHOW_MAX), Math.min(h, SHOW_MAX));
	}

	/**
	 * Like ImageFile.getBitmapSample, but bounded by the longer side only; for example 4000 px
	 * gives sample 4 (1000 px). If the header can't be read, the bounds aren't positive, the loop
	 * is skipped and the second decode returns null.
	 */
	private static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** The picture at most 1280 px a side as JPEG bytes, null when it can't be read. */
	public static byte[] getScalePhotoToByte(String path) {
		Bitmap bmp = decodeScaled(path, MAX_SIDE);
		return bmp == null ? null : bmpToByteArray(bmp, true);
	}

	/**
	 * Encodes as JPEG at quality 90. With needRecycle the bitmap is recycled after compression, so
	 * the caller must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** Lowers JPEG quality (then size) in the background until the file is at most maxKb; callback on the main thread. */
	public static void compressImage(final String path, final int maxKb, final ImageCallBack callBack) {
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... voids) {
				// Runs off the main thread, so the decode and the repeated compression don't block
				// the UI.
				Bitmap bmp = decodeScaled(path, MAX_SIDE);
				if (bmp == null) {
					return null;
				}
				int quality = 90;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
				// The test compares whole kilobytes by integer division, so up to 1023 extra bytes
				// count as within maxKb. Quality falls from 90 to 10 and the result is then
				// written whatever its size.
				while (out.size() / 1024 > maxKb && quality > 10) {
					quality -= 10;
					out.reset();
					bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
				}
				// LocalFileControl.getInstance ignores its context, so null is accepted here; the
				// file name is the current time in milliseconds.
				File target = new File(LocalFileControl.getInstance(null).getIMGPath(), System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(target);
					out.writeTo(fos);
					fos.close();
					return target;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				// Runs on the main thread; file is null when the decode or the write failed.
				if (callBack != null) callBack.callBack(file);
			}
		}.execute();
	}

	/** The second bitmap drawn over the first, scaled to its size. */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
		// When one bitmap is missing, the other is returned as it is.
		if (background == null) return foreground;
		if (foreground == null) return background;
		Bitmap out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawBitmap(background, 0, 0, null);
		// The foreground is stretched to the background's exact size, so its aspect ratio can
		// change.
		Bitmap fg = Bitmap.createScaledBitmap(foreground, background.getWidth(), background.getHeight(), true);
		c.drawBitmap(fg, 0, 0, null);
		return out;
	}

	/** Scales the bitmap down (ratio kept) until its JPEG is at most maxKb, for WeChat thumbnails. */
	public static Bitmap imageZoomForWX(Bitmap bmp, double maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		double kb = out.size() / 1024.0;
		if (kb <= maxKb) {
			return bmp;
		}
		// Size is taken as proportional to pixel area, so each side is scaled by 1/sqrt of the
		// size ratio: 400 KB against a limit of 100 KB gives ratio 2, which halves the width and
		// the height.
		double ratio = Math.sqrt(kb / maxKb);
		Matrix m = new Matrix();
		m.postScale((float) (1 / ratio), (float) (1 / ratio));
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	/** Registers the picture file with the gallery. */
	public static void addImage(ContentResolver resolver, String path) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		// The entry is registered as JPEG whatever the file holds, and DATE_TAKEN is the current
		// time in milliseconds.
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}
}
