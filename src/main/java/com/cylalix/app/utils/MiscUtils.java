/*
 * Returns a FileProvider content Uri for the given authority on API 24 and above, and a plain file
 * Uri for the same file below that.
 */
package com.cylalix.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MiscUtils {
    public static Uri getCameraUri(Context context, String authority, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

}
