/*
 * compressedImagePath decodes twice. The first pass reads only the size and picks a power-of-two
 * sample. The second pass decodes at that sample and applies one matrix holding both the exact
 * scale and the EXIF rotation. The result is written as a JPEG with a nanoTime name in tempDir.
 * The list and fallback helpers wrap that method. delfile and deleteFile remove only files whose
 * parent folder is tempDir.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import net.cylalix.app.eyu.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compressed copies of pictures for upload: at most 1280 px on the long side, upright (EXIF rotation
 * applied), JPEG at quality 80, written to the "tempImages" folder. Originals are never touched;
 * only copies in that folder are deleted.
 */
public class CompressImage {
	public static final int MAX_SIDE = 1280;
	public static final int QUALITY = 80;

	public static File tempDir() {
		// The folder is created on demand by every caller, compressors and deleteFile alike.
		File dir = new File(FileUtil.getBasePath(), "tempImages");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** The compressed copy's path, or null when the file is missing or is not a picture. */
	public static String compressedImagePath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels; a size of zero or less
		// means the file could not be decoded as a picture.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while half the long side is still at least 1280. For a 4000x3000
		// picture, 4000/2 = 2000 gives a sample of 2, and 4000/4 = 1000 stops the loop, so the
		// decode is 2000x1500.
		while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, o);
		if (bmp == null) {
			return null;
		}
		// The scale is capped at 1, so small pictures are never enlarged. The 2000x1500 decode
		// scales by 1280/2000 = 0.64 to 1280x960.
		float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bmp.getWidth(), bmp.getHeight()));
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postRotate(degree(path));
		// createBitmap with a matrix shifts the rotated result back into positive coordinates, and
		// filtering smooths the downscale.
		Bitmap out = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		// Naming by nanoTime keeps successive copies from overwriting each other.
		File target = new File(tempDir(), System.nanoTime() + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(target)) {
			out.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return target.getAbsolutePath();
	}

	/** The compressed copies of the pictures that could be read, in order. */
	public static ArrayList<String> compressedImagesPaths(List<String> paths) {
		ArrayList<String> result = new ArrayList<String>();
		if (paths == null) {
			return result;
		}
		for (String p : paths) {
			// Unreadable entries are skipped, so the result can be shorter than the input and its
			// indexes need not match.
			String c = compressedImagePath(p);
			if (c != null) {
				result.add(c);
			}
		}
		return result;
	}

	/** The compressed copy of a cropped picture; the path itself when it can't be compressed. */
	public static String newImagesPath(String path) {
		String c = compressedImagePath(path);
		// Falls back to the original path; passing that to deleteFile deletes nothing, because it
		// lies outside tempDir.
		return c == null ? path : c;
	}

	/** Deletes the file when it is a compressed copy (inside the temporary folder). */
	public static boolean deleteFile(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		File parent = file.getAbsoluteFile().getParentFile();
		// The file's own parent must be tempDir itself, so files in subfolders or anywhere else
		// are refused.
		if (parent == null || !parent.equals(tempDir().getAbsoluteFile())) {
			return false;
		}
		return file.delete();
	}

	public static void delfile(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String p : paths) {
			if (p != null) {
				deleteFile(new File(p));
			}
		}
	}

	private static int degree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled; mirrored orientations and read failures
			// give 0.
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
