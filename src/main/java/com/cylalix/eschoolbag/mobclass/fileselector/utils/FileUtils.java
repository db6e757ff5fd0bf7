/*
 * Answers questions about file-system paths for the file browser through java.io.File: name and
 * extension splitting, size, modification time, parent, and a sorted listing of a folder's visible
 * entries. It also registers a photo with the gallery. Every method builds a fresh File from the
 * path string and keeps no state.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths of the file browser: names, sizes, times and folder contents.
 */
public class FileUtils {

    public static boolean isFile(String path) {
        // A null path gives false rather than an exception.
        return path != null && new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** The name without its extension. */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot whole: "a.b.txt" gives "a.b", and
        // ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The whole last segment of the path. */
    public static String getFileNameNew(String path) {
        return new File(path).getName();
    }

    /** The extension without the dot, "" when there is none. */
    public static String getFileExt(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Same rule as the name: "a.b.txt" gives "txt", while ".nomedia" and "README" give "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static long getFileSize(String path) {
        // java.io.File reports 0 for both length and last-modified time when the path does not
        // exist.
        return new File(path).length();
    }

    public static long getFileTime(String path) {
        return new File(path).lastModified();
    }

    /** The parent folder, null at the root. */
    public static String getParentString(String path) {
        return new File(path).getParent();
    }

    /** The visible entries of a folder, folders first, each part by name. */
    public static List<String> getChildPaths(String path) {
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        // listFiles returns null when the path is not a readable folder; the result is then an
        // empty list.
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                (child.isDirectory() ? dirs : files).add(child.getAbsolutePath());
            }
        }
        // All entries share one parent, so sorting their absolute paths case-insensitively orders
        // them by name.
        Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        dirs.addAll(files);
        return dirs;
    }

    /** Adds a photo to the gallery and tells the media scanner. */
    public static void insertImage(Context context, String path) {
        File file = new File(path);
        // A failed insert is only printed; the scan broadcast below is sent either way.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
