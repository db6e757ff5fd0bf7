/*
 * Runs one or two blocking media-store queries on the caller's thread, collects the results in a
 * single list, sorts it by modification time and then splits it by parent directory. query fills
 * the shared list; loadAllMedia does the sorting and grouping and hands the folders to the
 * listener before it returns. The type field picks the queries: PictureMimeType.ofVideo() skips
 * pictures, ofImage() skips videos, and any other value runs both.
 */
package net.cylalix.app.eyu.ui.loacl.media.loadhelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures and videos from the media store, newest first: the first folder holds
 * them all ("图片和视频"), then one folder per directory. Videos longer than videoMaxS seconds are
 * left out when videoMaxS is above 0.
 */
public class LocalMediaLoader {
    private final Context context;
    private final int type;
    /**
     * When false, rows whose MIME type is exactly image/gif are dropped.
     */
    private final boolean isGif;
    /**
     * Longest video kept, in seconds; 0 or below keeps every video.
     */
    private final long videoMaxS;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    public LocalMediaLoader(Context context, int type, boolean isGif, long videoMaxS) {
        this.context = context;
        this.type = type;
        this.isGif = isGif;
        this.videoMaxS = videoMaxS;
    }

    public void loadAllMedia(LocalMediaLoadListener listener) {
        List<LocalMedia> all = new ArrayList<LocalMedia>();
        if (type != PictureMimeType.ofVideo()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
        }
        if (type != PictureMimeType.ofImage()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
        }
        // Newest first by modifyDate; Collections.sort is stable, so equal times keep query order,
        // with pictures before videos.
        java.util.Collections.sort(all, new java.util.Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia a, LocalMedia b) {
                return Long.compare(b.modifyDate, a.modifyDate);
            }
        });
        // Insertion order is kept, so after the sort each directory appears where its newest item
        // falls, and that item becomes its cover.
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<String, LocalMediaFolder>();
        for (LocalMedia m : all) {
            File dir = new File(m.getPath()).getParentFile();
            String key = dir == null ? "" : dir.getAbsolutePath();
            LocalMediaFolder f = byDir.get(key);
            if (f == null) {
                f = new LocalMediaFolder();
                f.setName(dir == null ? "" : dir.getName());
                f.setPath(key);
                f.setFirstImagePath(m.getPath());
                byDir.put(key, f);
            }
            f.getImages().add(m);
        }
        List<LocalMediaFolder> folders = new ArrayList<LocalMediaFolder>();
        // With no media the listener gets an empty list, not a lone empty all-media folder.
        if (!all.isEmpty()) {
            LocalMediaFolder allFolder = new LocalMediaFolder();
            allFolder.setName("图片和视频");
            allFolder.setFirstImagePath(all.get(0).getPath());
            // The all-media folder holds the same list object as all, so it and the directory
            // folders share the same LocalMedia objects.
            allFolder.setImages(all);
            folders.add(allFolder);
            folders.addAll(byDir.values());
        }
        listener.loadComplete(folders);
    }

    private void query(Uri uri, boolean video, List<LocalMedia> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        // The column indexes below follow this projection: 0 path, 1 MIME type, 2 modification
        // time, 3 duration (videos only).
        Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
        if (cur == null) {
            return;
        }
        try {
            while (cur.moveToNext()) {
                String path = cur.getString(0);
                String mime = cur.getString(1);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                if (!isGif && "image/gif".equals(mime)) {
                    continue;
                }
                long duration = video ? cur.getLong(3) : 0;
                // Duration is in milliseconds: with videoMaxS 15 the limit is 15000, so a 15000 ms
                // clip is kept and a 15001 ms one is dropped.
                if (video && videoMaxS > 0 && duration > videoMaxS * 1000) {
                    continue;
                }
                // A missing MIME type falls back to video/mp4 or image/jpeg, depending on which
                // table was queried.
                LocalMedia m = new LocalMedia(path, duration, mime == null ? (video ? "video/mp4" : "image/jpeg") : mime);
                m.modifyDate = cur.getLong(2);
                m.title = new File(path).getName();
                out.add(m);
            }
        } finally {
            cur.close();
        }
    }
}
