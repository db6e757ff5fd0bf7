/*
 * Builds the Uri given to a camera app for its output file: from Android N on, a FileProvider
 * content Uri under the given authority, since plain file Uris can't be shared with other apps
 * there; before N, a plain file Uri.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MiscUtils {

    /** 获取打开相机所需的Uri */
    public static Uri getCameraUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
