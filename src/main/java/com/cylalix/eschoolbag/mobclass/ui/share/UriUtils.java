/*
 * Turns a content Uri received through sharing into a file path by passing it to
 * GetPathFromUri4kitkat, which returns null when no local file lies behind it.
 */
package com.cylalix.eschoolbag.mobclass.ui.share;

import android.content.Context;
import android.net.Uri;

import com.cylalix.eschoolbag.mobclass.util.GetPathFromUri4kitkat;

/**
 * The file path of a shared content Uri.
 */
public class UriUtils {

    public static String getFromMediaUri(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }
}
