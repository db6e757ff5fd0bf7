/*
 * Describes one download for DownLoadeManagerNew. setFileDownloadInfo stores the tag and URL and
 * derives filePath from the URL's last path segment inside dir.
 */
package com.ixnevel.corelib.entity;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One file to download: its URL, the tag the asker knows it by, and where it is saved (the URL's
 * file name in the given folder).
 */
public class FileDownloadEntity {
    public String fileTag;
    public String url;
    public String filePath;

    public void setFileDownloadInfo(Context context, String tag, String url, String dir) {
        this.fileTag = tag;
        this.url = url;
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no last path segment, such as a bare host, is named by its hashCode instead,
        // which may be negative.
        if (name == null || name.isEmpty()) name = String.valueOf(url.hashCode());
        // Two URLs with the same last segment in one folder share a path, so the later download
        // overwrites the earlier one.
        this.filePath = new File(dir, name).getAbsolutePath();
    }

    @Override
    public String toString() {
        return "FileDownloadEntity{" + fileTag + ", " + url + " -> " + filePath + "}";
    }
}
