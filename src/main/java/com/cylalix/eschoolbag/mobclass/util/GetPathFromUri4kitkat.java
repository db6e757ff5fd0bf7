/*
 * Resolves a Uri to a local file path. File Uris give their path directly. Document Uris are split
 * by their authority into external storage, downloads and media, and the last two are looked up
 * through getDataColumn. Other content Uris are queried for their _data column. Anything that
 * cannot be mapped gives null rather than throwing.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a Uri picked by the system (file, media and documents Uris, KitKat on).
 */
public class GetPathFromUri4kitkat {

    /** The path, or null when the Uri names no local file. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like a type and an id joined by a colon; split[0] is the type and
            // split[1] is the rest.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped. For example, "primary:DCIM/a.jpg" becomes the
                // external storage directory plus "/DCIM/a.jpg"; other volumes give null.
                return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                Uri contentUri;
                try {
                    // A download document id that is not a plain number throws
                    // NumberFormatException here and gives null.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Any type other than image or video is looked up in the audio table.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /** The _data column of the first row the query gives. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so the cursor holds just the file path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If the provider has no such column, getColumnIndexOrThrow throws; the catch
                // turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit path, including the return inside the try, so the cursor is
            // always closed once it has been opened.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
