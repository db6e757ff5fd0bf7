/*
 * Builds every folder path from BASEPATH through dir, which creates the folder on demand. The
 * stream-based file operations share the close helper. The Base64 helpers read a whole file
 * through getFileToByte and wrap it as plain Base64, or as a data URI with a type from
 * MimeTypeMap; GenerateImage does the reverse. Opening and sharing go through uriOf, which prefers
 * a FileProvider URI, and through start, which turns a missing handler into a toast.
 */
package net.cylalix.app.eyu.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

import net.cylalix.app.eyu.commonapi.CommonApi;

/**
 * The app's folders under external storage (BASEPATH) and file helpers: size text, extension,
 * copy/delete, MD5, Base64 (data URIs for the web pages), open/share with other apps.
 */
public class FileUtil {
	/**
	 * Computed once, when the class loads, from the external storage root at that moment.
	 */
	public static final String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "jiaxiaobang";
	private static final int IMAGE_MAX_SIDE = 1280;

	public static String getBasePath() {
		return dir(BASEPATH);
	}

	public static String getResourcesFilePath() {
		return dir(BASEPATH + File.separator + "resources");
	}

	public static String getWorkGuidanceFilePath() {
		return dir(BASEPATH + File.separator + "guidance");
	}

	public static String getAudioFilePath() {
		return dir(BASEPATH + File.separator + "audio");
	}

	public static String getAudioCacheFilePath() {
		return dir(BASEPATH + File.separator + "audioCache");
	}

	public static String getApkFilePath() {
		return dir(BASEPATH + File.separator + "apk");
	}

	public static String getGraffitiFilePath() {
		return dir(BASEPATH + File.separator + "graffiti");
	}

	/** A new file name (time stamped .jpg) in the given sub-folder. */
	public static File saveFileWithPath(String folder) {
		// The name is the current milliseconds, so two calls in the same millisecond give the same
		// file.
		return new File(dir(BASEPATH + File.separator + folder), System.currentTimeMillis() + ".jpg");
	}

	private static String dir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// The result of mkdirs is not checked; the path comes back whether or not the folder
			// exists.
			f.mkdirs();
		}
		return path;
	}

	/** "12B", "1.5KB", "3.25MB", "1.02GB"; 0 or less gives "0B". */
	public static String formatFileSize(long size) {
		if (size <= 0) {
			return "0B";
		}
		// Up to two decimals, trailing zeros dropped, using the default locale's separator: 1536
		// gives 1.5KB, and 1048576 gives 1MB.
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String formatFileSize(Long size) {
		return formatFileSize(size == null ? 0L : size.longValue());
	}

	/** The text after the last dot of the name (not of a folder), "" when there is none. */
	public static String getExtensionName(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		int slash = filename.lastIndexOf('/');
		int dot = filename.lastIndexOf('.');
		// The dot must come after the last slash and must not end the name: "a.b/c" and "x." give
		// "", while ".bashrc" gives "bashrc".
		if (dot <= slash || dot == filename.length() - 1) {
			return "";
		}
		return filename.substring(dot + 1);
	}

	public static boolean isImageFile(String path) {
		String ext = getExtensionName(path).toLowerCase(Locale.US);
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp") || ext.equals("webp");
	}

	public static boolean checkFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		// Only regular files are deleted; a folder or a missing path gives false.
		return f.isFile() && f.delete();
	}

	/** Deletes the folder and everything in it. */
	public static boolean deleteDirectory(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursive(new File(path));
	}

	private static boolean deleteRecursive(File f) {
		if (!f.exists()) {
			return false;
		}
		// Children are deleted first because File.delete fails on a non-empty folder. Their
		// results are ignored, so the return value reflects only the top path.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteRecursive(c);
			}
		}
		return f.delete();
	}

	/** Copies from to to; an existing target is kept unless rewrite. */
	public static boolean copyfile(File from, File to, boolean rewrite) {
		if (from == null || !from.isFile() || !from.canRead()) {
			return false;
		}
		if (to.exists()) {
			// An existing target counts as success without its contents being compared.
			if (!rewrite) {
				return true;
			}
			// The delete result is ignored; if the delete fails, the FileOutputStream below
			// truncates and overwrites the file anyway.
			to.delete();
		}
		File parent = to.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			// read gives -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed on every path, and errors from close are ignored.
			close(in);
			close(out);
		}
	}

	public static byte[] getFileToByte(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The file length presizes the buffer, so it rarely needs to grow.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** Lower-case hex MD5 of the file's bytes, "" when it can't be read. */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// b & 0xff turns the signed byte into 0..255, so negative bytes print as two hex
				// digits; for example, -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/** The file's bytes as Base64 without line breaks, "" when it can't be read. */
	public static String encodeBase64File(String path) {
		// Reads the whole file into memory before encoding; a null or empty path, or an unreadable
		// file, gives "".
		byte[] b = TextUtils.isEmpty(path) ? null : getFileToByte(new File(path));
		return b == null ? "" : Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static String getFileBase64(String path) {
		return encodeBase64File(path);
	}

	/** The picture scaled to at most 1280 px a side, as a JPEG data URI. */
	public static String getImageBase64(String path) {
		if (!checkFileExist(path)) {
			return "";
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// Doubles the sample size until the longer side fits. For 4000x3000, sample 2 gives 2000,
		// still too big; sample 4 gives 1000, so the decode is about 1000x750 pixels. If the size
		// could not be read, outWidth is -1 and the sample stays 1.
		while (Math.max(o.outWidth, o.outHeight) / sample > IMAGE_MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off and the pixels are decoded.
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, o);
		if (bmp == null) {
			// When decoding fails, the raw file is sent unchanged, with a MIME type taken from its
			// extension.
			return getImageBase64WithoutCompress(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 drops any transparency, whatever the source format.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String getImageBase64WithoutCompress(String path) {
		return dataUri(path, "image");
	}

	public static String getMicBase64(String path) {
		return dataUri(path, "audio");
	}

	public static String getVideoBase64(String path) {
		return dataUri(path, "video");
	}

	private static String dataUri(String path, String kind) {
		String b64 = encodeBase64File(path);
		if (b64.length() == 0) {
			return "";
		}
		String ext = getExtensionName(path).toLowerCase(Locale.US);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null) {
			mime = kind + "/" + (ext.length() == 0 ? "*" : ext);
		}
		return "data:" + mime + ";base64," + b64;
	}

	/** Writes Base64 data (a data URI or plain) to the file; false when it is not valid Base64. */
	public static boolean GenerateImage(String base64, String path) {
		if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(path)) {
			return false;
		}
		int comma = base64.indexOf(',');
		// Drops a "data:...;base64," prefix by cutting at the first comma; plain Base64 passes
		// unchanged.
		if (base64.startsWith("data:") && comma > 0) {
			base64 = base64.substring(comma + 1);
		}
		OutputStream out = null;
		try {
			// DEFAULT decoding accepts line breaks; malformed input throws
			// IllegalArgumentException, which is caught below and returned as false.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			File f = new File(path);
			// Parent folders are created as needed; mkdirs simply returns false when they already
			// exist.
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			out.write(bytes);
			return true;
		} catch (IllegalArgumentException | IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** Saves the bitmap as a JPEG in the graffiti folder and returns its path, null on failure. */
	public static String saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// A time-stamped name in the graffiti folder, which getGraffitiFilePath creates.
		File f = new File(getGraffitiFilePath(), System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * A copy of the (hash-named) file under its readable name "title.ext" in the share folder, so
	 * other apps show that name; the callback gets its path.
	 */
	public static void getShareResourcePath(String filePath, String title, String ext, CommonApi.CallBack<String> callBack) {
		// callBack must not be null; it receives exactly one of onFail or onSuccess.
		File src = TextUtils.isEmpty(filePath) ? null : new File(filePath);
		if (src == null || !src.isFile()) {
			callBack.onFail("文件不存在");
			return;
		}
		// Forbidden name characters, the same set EduTextUtil.containsUnChar checks, become
		// underscores. Without a title, the source file's name is used.
		String name = TextUtils.isEmpty(title) ? src.getName() : title.replaceAll("[\\\\/:*?\"<>|]", "_");
		// The extension is added only when the name does not already end with it, ignoring case:
		// title "作业" with ext "pdf" gives "作业.pdf", while "notes.PDF" stays as it is.
		if (!TextUtils.isEmpty(ext) && !name.toLowerCase(Locale.US).endsWith("." + ext.toLowerCase(Locale.US))) {
			name = name + "." + ext;
		}
		File target = new File(dir(BASEPATH + File.separator + "share"), name);
		// rewrite is true, so an earlier copy with the same name is replaced.
		if (copyfile(src, target, true)) {
			callBack.onSuccess(target.getAbsolutePath());
		} else {
			callBack.onFail("文件复制失败");
		}
	}

	public static void openFile(Context context, File file) {
		if (file == null || !file.exists()) {
			ToastUtil.showToast(context, "文件不存在");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the receiving app open a FileProvider content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uriOf(context, file), mimeOf(file.getName()));
		start(context, intent);
	}

	public static void shareFile(Context context, File file) {
		if (file == null || !file.exists()) {
			ToastUtil.showToast(context, "文件不存在");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeOf(file.getName()));
		intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// NEW_TASK goes on the chooser intent because that is the intent actually started, and the
		// context may not be an activity.
		start(context, Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void shareLink(Context context, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
		start(context, Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static String mimeOf(String name) {
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(name).toLowerCase(Locale.US));
		return mime == null ? "*/*" : mime;
	}

	private static Uri uriOf(Context context, File file) {
		try {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		} catch (RuntimeException e) {
			return Uri.fromFile(file);
		}
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Raised when no installed app handles the intent; the user sees a toast instead of a
			// crash.
			ToastUtil.showToast(context, "没有可以打开此文件的应用");
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Documents the app shows itself: doc(x), xls(x), ppt(x), pdf, txt, wps, html. */
	public static boolean isCustomFile(String ext) {
		// Same list as isDoc plus html, which is also matched regardless of case.
		return isDoc(ext) || "html".equalsIgnoreCase(ext);
	}

	/** Office, PDF, text and WPS documents, by extension (any case). */
	public static boolean isDoc(String ext) {
		if (ext == null) {
			return false;
		}
		String e = ext.toLowerCase(Locale.US);
		return e.equals("doc") || e.equals("docx") || e.equals("xls") || e.equals("xlsx") || e.equals("ppt")
				|| e.equals("pptx") || e.equals("pdf") || e.equals("txt") || e.equals("wps");
	}
}
