/*
 * Wraps one picture path. getBitmapSample decodes it downsampled by a power of two chosen from the
 * header bounds. writeBitmapToFile recompresses a bitmap in memory at falling quality and writes
 * the file once. With no path (the no-argument constructor) decoding returns null, but writing
 * does not use the path.
 */
package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** One picture file: decode it sampled to a pixel budget, write a bitmap within a byte budget. */
public class ImageFile {
	private final String path;

	public ImageFile() {
		this(null);
	}

	public ImageFile(String path) {
		this.path = path;
	}

	/**
	 * Decodes the file with the smallest power-of-two sample that keeps the shorter side at least
	 * minSideLength (-1: no limit) and the pixel count at most maxNumOfPixels.
	 */
	public Bitmap getBitmapSample(int minSideLength, int maxNumOfPixels) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass reads only the header size, so no pixels are allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The long cast keeps the pixel product from overflowing an int. Example: 4000x3000, a
		// budget of 1,000,000 px and a minimum side of 600 give sample 2 (3M px, 1500 ≥ 600), then
		// 4 (750k px), where the loop stops. The minimum-side test can stop the doubling while the
		// picture is still over budget.
		while ((long) (o.outWidth / sample) * (o.outHeight / sample) > maxNumOfPixels
				&& (minSideLength < 0 || Math.min(o.outWidth, o.outHeight) / (sample * 2) >= minSideLength)) {
			sample *= 2;
		}
		BitmapFactory.Options d = new BitmapFactory.Options();
		d.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, d);
	}

	/** Writes bmp to target, lowering the quality until the file is at most maxBytes; false on failure. */
	public boolean writeBitmapToFile(Bitmap bmp, String target, Bitmap.CompressFormat format, int maxBytes) {
		if (bmp == null || target == null) {
			return false;
		}
		int quality = 100;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(format, quality, out);
		// Quality steps 100, 90, ... down to 10; at 10 the bytes are written whatever their size.
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bmp.compress(format, quality, out);
		}
		File f = new File(target);
		// Parent folders are created first so that FileOutputStream can open the target.
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(f);
			out.writeTo(fos);
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
