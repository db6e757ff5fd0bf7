// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) FileUtils: file names, extensions, existence and length.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** The length in bytes, or -1 when there is no such file. */
    public static long getFileLength(String filePath) {
        return filePath == null ? -1 : getFileLength(new File(filePath));
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static String getFileName(File file) {
        return file == null ? "" : getFileName(file.getAbsolutePath());
    }

    public static String getFileName(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) return "";
        return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getFileNameNoExtension(File file) {
        return file == null ? "" : getFileNameNoExtension(file.getPath());
    }

    public static String getFileNameNoExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getFileExtension(File file) {
        return file == null ? "" : getFileExtension(file.getPath());
    }

    public static String getFileExtension(String filePath) {
        String name = getFileName(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
