/*
 * Turns a shared URI string into a file-system path when it can.
 */
package net.cylalix.app.eyu.ui.contact.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * The file path behind a shared URI string: a file:// URI or a plain path as is, a content:// URI
 * through its provider's _data column; null when it can't be resolved.
 */
public class FilePathUtils {

    public static String getRealPath(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        // A string with no scheme, such as "/sdcard/a.jpg", is taken to be a path already.
        if (scheme == null) {
            return uriString;
        }
        // Scheme checks ignore case. A file URI gives its decoded path.
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            // Try-with-resources closes the cursor on every path. A provider that has no _data
            // column, returns no row or throws gives null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any other scheme, such as http, gives null.
        return null;
    }
}
