/*
 * Small file helpers: create a folder tree, append one line to a file, and read a whole file back
 * as a list of lines.
 */
package com.midera.mobile.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Log files of the pen agent: raw data and dots, one record a line.
 */
public class BLEFileUtil {

    public static void makeRootDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
    }

    /** Appends the text as one line to path/fileName, creating the folder. */
    public static void writeTxtToFile(String content, String path, String fileName) {
        makeRootDirectory(path);
        // The true flag opens the file for appending, so each call adds its line after the earlier
        // ones. A write error is only logged.
        try (FileWriter writer = new FileWriter(new File(path, fileName), true)) {
            writer.write(content + "\n");
        } catch (IOException e) {
            BLELogUtil.e("BLEFileUtil", "write " + fileName + ": " + e);
        }
    }

    /**
     * Reads with the platform default charset. Line ends are dropped, and a missing or unreadable
     * file throws IOException.
     */
    public static List<String> readFileToList(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
        }
        return lines;
    }
}
