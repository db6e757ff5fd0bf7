/*
 * Reads the device's image store and groups the images into albums, one per media bucket.
 * getAlbums queries external images, drops files that are missing or under 5120 bytes, and groups
 * the rest by bucket id into Album objects holding ImageItem entries with the file path.
 * getThumbPath looks up the stored thumbnail file path for a single image id.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    public static List<ImageItem> sImageItems = new ArrayList<>();

    public static ArrayList<Album> getAlbums(Context context) {
        ArrayList<Album> list = new ArrayList<Album>();
        try {
            // The bucket name and id group images into albums; DATA gives each image's file path
            // on disk.
            String[] IMAGE_PROJECTION = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA };
            Log.d("ImageUtils", "getAlbums1");
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // In SQL, AND binds tighter than OR, so the selection matches JPEGs of at least 9500
            // bytes or PNGs of any size. Rows come back oldest-modified first, since no sort
            // direction is given.
            Cursor cur = context.getContentResolver().query(
                    images, // uri
                    IMAGE_PROJECTION, // projection
                    "_size>=? and mime_type=? or mime_type=?", // selection
                    new String[] { "9500", "image/jpeg", "image/png" }, // selectArgs
                    MediaStore.Images.Media.DATE_MODIFIED);

            Log.d("ImageUtils", "getAlbums2");
            if (cur != null && cur.moveToFirst()) {
                int bucket_colum = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketId_colum = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int imagePath = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    try {
                        String path = cur.getString(imagePath);
                        Log.d("", "getAlbums: ");
                        // A continue inside do-while jumps to the moveToNext test, so skipped rows
                        // still advance the cursor.
                        if(new File(path).exists()) {
                            if(new File(path).length() < 5120) {
                                continue;//过滤掉5k以下的小图片
                            }
                        } else {
                            continue;
                        }
                        ImageItem image = new ImageItem();
                        image.setPath(path);

                        String bucket_id = cur.getString(bucketId_colum);
                        boolean contain = false;
                        // Linear search by bucket id; for rows in buckets 1, 2, 1 this yields two
                        // albums, the first holding the first and third images in query order.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(bucket_id)) {
                                list.get(i).addImage(image);
                                contain = true;
                                break;
                            }
                        }
                        if (!contain) {
                            Album album = new Album();
                            album.setId(bucket_id);
                            album.setName(cur.getString(bucket_colum));
                            album.addImage(image);
                            list.add(album);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } while (cur.moveToNext());
            }
            Log.d("ImageUtils", "getAlbums4");
            cur.close();
        } catch (Exception e) {
        }

        // With no matching rows the list is empty; any other exception is swallowed, and the
        // caller gets whatever albums were built before it.
        return list;
    }

    /**
     * Returns the thumbnail file path from the first matching row, or an empty string when the
     * store holds none for this image id.
     */
    public static String getThumbPath(Context context, int id) {
        String path = "";
        String[] projection = { MediaStore.Images.Thumbnails.DATA };
        Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor cur = context.getContentResolver().query(thumbUri, projection,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[] { id + "" }, null);
        if (cur.moveToFirst()) {
            int image = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            path = cur.getString(image);
        }
        cur.close();
        return path;
    }
}
