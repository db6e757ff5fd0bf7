// Stand-in for SingSound's AiUtil: the engine's storage folders.
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }
}
