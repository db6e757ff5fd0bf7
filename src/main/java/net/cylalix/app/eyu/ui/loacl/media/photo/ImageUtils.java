/*
 * Queries the media store for pictures in two ways: grouped into Album buckets for the gallery,
 * and as a flat list of camera files newer than a given time. sImageItems is the single pick list
 * shared by the gallery adapter and the preview; it lives as long as the process, and nothing here
 * clears it. displayOptions holds the image loader settings those screens use.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.cylalix.app.eyu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's pictures: gallery folders, new camera pictures, and the current pick (sImageItems). */
public class ImageUtils {

	/**
	 * The preview matches entries by path, while GalleryAdapter matches them by object.
	 */
	public static List<ImageItem> sImageItems = new ArrayList<ImageItem>();

	/**
	 * Pictures grouped by gallery folder (bucket), oldest first (the gallery reverses each folder); files that are gone or under 5 KB
	 * are left out.
	 */
	public static ArrayList<Album> getAlbums(Context context) {
		ArrayList<Album> list = new ArrayList<Album>();
		String[] projection = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED);
		if (cur == null) {
			return list;
		}
		try {
			while (cur.moveToNext()) {
				String path = cur.getString(2);
				if (path == null || !new File(path).exists() || new File(path).length() < 5120) {
					continue;
				}
				ImageItem image = new ImageItem();
				image.setPath(path);
				image.setSubtitle(String.valueOf(cur.getLong(3)));
				String bucketId = cur.getString(1);
				Album album = null;
				// A linear search over the albums found so far; a new album takes its name from
				// its first row.
				for (Album a : list) {
					if (a.getId() != null && a.getId().equals(bucketId)) {
						album = a;
						break;
					}
				}
				if (album == null) {
					album = new Album();
					album.setId(bucketId);
					album.setName(cur.getString(0));
					list.add(album);
				}
				album.getImages().add(image);
			}
		} finally {
			cur.close();
		}
		return list;
	}

	/** Pictures in a DCIM folder modified after time (ms), oldest first. */
	public static ArrayList<File> getImageFiles(Context context, long time) {
		ArrayList<File> files = new ArrayList<File>();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, "date_modified>=?",
				new String[] { String.valueOf(time / 1000) }, "date_modified asc");
		if (cur == null) {
			return files;
		}
		try {
			while (cur.moveToNext()) {
				String path = cur.getString(0);
				File file = path == null ? null : new File(path);
				if (file != null && file.exists() && file.lastModified() > time
						&& path.toUpperCase().contains("DCIM")) {
					files.add(file);
				}
			}
		} finally {
			cur.close();
		}
		return files;
	}

	public static DisplayImageOptions displayOptions() {
		return displayOptions(false);
	}

	/** cacheOnDisk: also keep the picture in the disk cache (network pictures). */
	public static DisplayImageOptions displayOptions(boolean cacheOnDisk) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(cacheOnDisk);
		builder.considerExifParams(true);
		// Resetting the view keeps a recycled cell from showing its old picture while the new one
		// loads.
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.no_media);
		builder.showImageForEmptyUri(R.drawable.no_media);
		// RGB_565 uses two bytes per pixel instead of four and has no alpha.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}
}
