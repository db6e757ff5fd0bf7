/*
 * Converts between file paths and URIs. File or scheme-less URIs give their path directly; other
 * URIs are looked up in the content resolver's data column.
 */
package net.cylalix.app.eyu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriHelper {

	/** The file path of a file:// or media content:// URI, null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			// Only the first row's DATA column is read; a null cursor, an empty result or a query
			// error all end in null.
			c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	public static Uri getUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
