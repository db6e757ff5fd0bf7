/*
 * Resolves a chooser Uri to a path by its scheme: a file Uri gives its path directly, a content
 * Uri is asked for its DATA column, and any other scheme gives null.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri a file chooser hands back to an H5 upload into a file path.
 */
public class GatewayFileUtil {

    /**
     * The file path of a file:// Uri, or the DATA column of a content:// Uri; null when none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                // The provider may return null or an empty cursor, and both fall through to null.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (IllegalArgumentException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
