/*
 * Used here only as a home for two static formatting helpers that need no activity instance. Both
 * format with Locale.US, so the decimal point stays a dot whatever the device locale is.
 */
package net.cylalix.app.eyu.ui.resources;

import java.util.Locale;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Resource classification chooser; its size and duration texts are shared by the uploaders and
 * the media pickers.
 */
public class ResourcesClassficationChooseActivity extends BaseActivity {

    /** A byte count as the upload records show it: "512B", "1.5KB", "2.25MB", "1.00GB". */
    public static String getDataSize(long size) {
        // Each branch divides in floats and keeps two decimals. Example: 1536 is not below 1024
        // but is below 1024 squared, so it gives 1536 / 1024 = "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getDataTime(long millis) {
        // Milliseconds are truncated to whole seconds. Example: 3725000 ms is 3725 s, which is h
        // 1, m 2, s 5, so "1:02:05"; 59999 ms is 59 s, so "00:59".
        long total = millis / 1000;
        long h = total / 3600, m = total % 3600 / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
