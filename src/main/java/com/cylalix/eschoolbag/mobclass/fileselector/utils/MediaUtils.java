/*
 * Reads the media store into lists for the file selector: images grouped into albums, audio and
 * video with name, path and duration, and paths of documents and archives chosen by extension.
 * Each query walks its cursor once, drops rows whose path is null or no longer on disk, and closes
 * the cursor; a null cursor gives an empty list. getAlbums uses the context it is given, and the
 * other queries use the application context from AppContext.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.AlbumImage;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's media store, read for the file selector: image albums, audio, video, documents and
 * archives. Rows whose file is gone are left out.
 */
public class MediaUtils {
    /**
     * Extensions for getDocFormMedia; each one becomes one LIKE pattern in getFilesByExt.
     */
    private static final String[] DOC_EXTS = {"ppt", "pptx", "doc", "docx", "wps", "xls", "xlsx", "pdf", "txt"};
    /**
     * Extensions for getZipFormMedia, turned into patterns the same way.
     */
    private static final String[] ZIP_EXTS = {"zip", "rar", "7z"};

    /** The images grouped by their folder (bucket), in the store's order. */
    public static List<Album> getAlbums(Context context) {
        // Keyed by bucket id; insertion order keeps the albums in the order their first existing
        // image appears in the cursor.
        Map<String, Album> albums = new LinkedHashMap<>();
        // Sorted by date modified with no direction, so SQL's ascending default puts the oldest
        // first, and the images inside each album keep that order.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED);
        if (cur != null) {
            while (cur.moveToNext()) {
                String path = cur.getString(2);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Album album = albums.get(cur.getString(0));
                if (album == null) {
                    album = new Album();
                    album.setId(cur.getString(0));
                    // An album takes its name from its first row; later rows of the same bucket
                    // only add images.
                    album.setName(cur.getString(1));
                    albums.put(cur.getString(0), album);
                }
                album.addImage(new AlbumImage(path));
            }
            cur.close();
        }
        return new ArrayList<>(albums.values());
    }

    public static List<Audio> getAudiosFromMedia() {
        List<Audio> list = new ArrayList<>();
        // The indexes 0, 1 and 2 read below follow this projection order: name, path, duration.
        Cursor cur = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                if (exists(cur.getString(1))) {
                    list.add(new Audio(cur.getString(0), cur.getString(1), cur.getLong(2)));
                }
            }
            cur.close();
        }
        return list;
    }

    public static List<Video> getVideosFromMedia() {
        List<Video> list = new ArrayList<>();
        Cursor cur = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                if (exists(cur.getString(1))) {
                    list.add(new Video(cur.getString(0), cur.getString(1), cur.getLong(2)));
                }
            }
            cur.close();
        }
        return list;
    }

    public static List<String> getDocFormMedia() {
        return getFilesByExt(DOC_EXTS);
    }

    public static List<String> getZipFormMedia() {
        return getFilesByExt(ZIP_EXTS);
    }

    /** Paths of the stored files ending in one of exts. */
    private static List<String> getFilesByExt(String[] exts) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[exts.length];
        // Joins one LIKE clause per extension with or, so a path matches when any extension fits;
        // ZIP_EXTS gives three placeholders.
        for (int i = 0; i < exts.length; i++) {
            where.append(i == 0 ? "" : " or ").append(MediaStore.Files.FileColumns.DATA).append(" like ?");
            // A pattern like "%.zip" matches any path ending in that extension, and SQLite's LIKE
            // ignores ASCII case, so ".ZIP" matches too.
            args[i] = "%." + exts[i];
        }
        List<String> list = new ArrayList<>();
        // Queries the external files table, so documents and archives are found, not only media.
        Cursor cur = AppContext.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, where.toString(), args, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                if (exists(cur.getString(0))) {
                    list.add(cur.getString(0));
                }
            }
            cur.close();
        }
        return list;
    }

    /**
     * Passes no selection arguments and no sort order, so rows come in the store's own order.
     */
    private static Cursor query(Uri uri, String[] projection, String selection) {
        return AppContext.getContext().getContentResolver().query(uri, projection, selection, null, null);
    }

    private static boolean exists(String path) {
        // A null path counts as missing, so rows without a file path are skipped.
        return path != null && new File(path).exists();
    }
}
