/*
 * Stores one CanvasData object in a fixed file on external storage with Java serialization and
 * reads it back. getFile builds the path and creates the folder on every call, so saveToFile and
 * readFormFile work in either order. Each save replaces the whole file, so only the latest record
 * is kept. Every failure is logged and swallowed: a read gives null, and a save returns as if
 * nothing happened.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the drawing record of the last marked file in one file (jiaxiaobang/board/canvas.dat),
 * with Java serialization.
 */
public class CanvasDataUtils {
    private static final String TAG = "CanvasDataUtils";

    /**
     * Both read and save call this, so the folder exists before an output stream is opened. The
     * mkdirs result is not checked; if it fails, the later stream open throws, and the caller's
     * catch handles it.
     */
    private static File getFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), "jiaxiaobang" + File.separator + "board");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "canvas.dat");
    }

    /** The saved record, null when there is none or it cannot be read. */
    public static CanvasData readFormFile() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // A file that holds another class, or a truncated or incompatible stream, throws
                // here. The catch below turns that into null, just like a missing file.
                return (CanvasData) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "readFormFile: " + e);
            return null;
        }
    }

    public static void saveToFile(CanvasData data) {
        try {
            // FileOutputStream truncates an existing file, so the previous record is replaced, not
            // appended to. Saving null writes a null object, which readFormFile later returns as
            // null.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
            try {
                out.writeObject(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "saveToFile: " + e);
        }
    }
}
