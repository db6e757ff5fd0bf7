/*
 * Keeps a table from lower-case extension to icon resource, filled on first use, and returns an
 * icon for a path. Folders get the folder icon before the table is consulted; files go through the
 * table and fall back to a default icon.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import com.cylalix.eschoolbag.mobclass.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The icon of a file by its extension.
 */
public class FileTypeUtils {
    private static final Map<String, Integer> types = new HashMap<>();

    public static void initType() {
        // The table is filled only once; later calls find the map non-empty and return at once.
        if (!types.isEmpty()) {
            return;
        }
        put(R.drawable.file_icon_ppt, "ppt", "pptx");
        put(R.drawable.file_icon_doc, "doc", "docx", "wps");
        put(R.drawable.file_icon_xls, "xls", "xlsx");
        put(R.drawable.file_icon_txt, "txt");
        put(R.drawable.file_icon_image, "jpg", "jpeg", "png", "gif", "bmp");
        put(R.drawable.type_mp3, "mp3", "wav", "aac", "amr", "m4a");
        put(R.drawable.type_mp4, "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv");
        put(R.drawable.type_archive, "zip", "rar", "7z");
    }

    private static void put(int resId, String... exts) {
        for (String ext : exts) {
            // If a later put used the same extension again, it would replace the earlier icon.
            types.put(ext, resId);
        }
    }

    /** A folder icon for folders; type_unknow for extensions not listed. */
    public static int getResuorceIdByPath(String path) {
        if (new File(path).isDirectory()) {
            return R.drawable.type_folder;
        }
        initType();
        // For example, "Photo.JPG" gives "jpg" and the image icon, while "notes" has no extension,
        // so the lookup of "" misses.
        Integer id = types.get(FileUtils.getFileExt(path).toLowerCase(Locale.US));
        return id == null ? R.drawable.type_unknow : id;
    }
}
