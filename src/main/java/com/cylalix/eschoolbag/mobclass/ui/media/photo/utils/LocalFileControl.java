/*
 * A process-wide singleton that knows the folder where the photo screens write pictures. The path
 * is fixed when the instance is built; the folder itself is created lazily whenever getIMGPath is
 * asked for it.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Local folders of the photo screens: taken and edited pictures go to jiaxiaobang/image on the
 * external storage.
 */
public class LocalFileControl {
    private static LocalFileControl instance;
    private final File imgDir;

    private LocalFileControl(Context context) {
        imgDir = new File(Environment.getExternalStorageDirectory(), "jiaxiaobang" + File.separator + "image");
    }

    /**
     * Synchronized so that two threads calling at once still share one instance. It keeps the
     * application context, so no activity is held by the static field.
     */
    public static synchronized LocalFileControl getInstance(Context context) {
        if (instance == null) {
            instance = new LocalFileControl(context.getApplicationContext());
        }
        return instance;
    }

    /** The picture folder, created when missing. */
    public String getIMGPath() {
        // Checked on every call, so the folder is re-created if it was deleted while the app ran.
        // The mkdirs result is not checked.
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        return imgDir.getAbsolutePath();
    }
}
