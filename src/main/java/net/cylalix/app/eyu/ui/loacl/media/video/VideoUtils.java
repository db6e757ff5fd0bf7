/*
 * Static helpers for local videos. They query the system media store for playable videos and their
 * thumbnails, build thumbnail bitmaps, read rotation metadata, ask the media scanner to index a
 * file, and compress album videos. Each media-store query opens a cursor on the external video
 * table, filters on size and sometimes modification time, walks the rows and closes the cursor
 * before returning. Thumbnail display uses Universal Image Loader with the options built here,
 * while the size of listed items is refined later by an asynchronous Glide bitmap load.
 * Compression results come back through a callback rather than a return value.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.config.AppConfigs;
import net.cylalix.app.eyu.tencent.utils.VideoCompressUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class VideoUtils {



	public static List<ImageItem> sImageItems = new ArrayList<ImageItem>();

	/**
	 * Lists videos of at least 1000 bytes, newest first: the query sorts by date_modified
	 * ascending and the loop walks from the last row back to the first. Rows are skipped when the
	 * file no longer exists on disk or when the stored duration is not positive.
	 */
	public static ArrayList<ImageItem> getImageItems(final Context context){
		final ArrayList<ImageItem> items = new ArrayList<ImageItem>();

		String[] projection = { "_id","bucket_display_name", "bucket_id", "_data", "_display_name", "date_modified" ,"duration","width","height","resolution","_size"};
		
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; 
		
		ContentResolver contentResolver = context.getContentResolver(); 
		Cursor cur = contentResolver.query(videos, projection, "_size>=?",new String[]{"1000"}, "date_modified");
		if(cur.moveToLast()){
			
			final int id = cur.getColumnIndex(MediaStore.Video.Media._ID);
			final int dataIndex = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			final int imageName = cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
			int imageDate = cur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
			final int durationIndex = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
			// Projection indexes 7 and 8 are the "width" and "height" columns.
			final int widthIndex = cur.getColumnIndex(projection[7]);
			final int heightIndex = cur.getColumnIndex(projection[8]);
			final int sizeIndex = cur.getColumnIndex(MediaStore.Video.Media.SIZE);
			
			do{
				final String path = cur.getString(dataIndex);
				File videoFile = new File(path);
				if(videoFile.exists()) {
					final ImageItem img = new ImageItem();
					img.setId(cur.getInt(id));
					img.setTitle(cur.getString(imageName));
					// The subtitle holds the raw date_modified value as a string, in the seconds
					// the media store stores.
					img.setSubtitle(cur.getString(imageDate));
					img.setPath(path);
					img.setType(2);
					img.setDuration(cur.getLong(durationIndex));
					img.setFileSize(cur.getLong(sizeIndex));
					
					// A thumbnail path is kept only when the media store returns one and that file
					// exists; otherwise the item's thumb path stays unset.
					String thumbPath = getThumbPath(context,cur.getInt(id));
					if(!TextUtils.isEmpty(thumbPath)){
						File imgThumb = new File(thumbPath);
						if(imgThumb.exists()) {
							img.setmThumbPath(thumbPath);
						}
					}
					img.setWidth(cur.getInt(widthIndex));
					img.setHeight(cur.getInt(heightIndex));
					

					// The Glide load finishes asynchronously, so its callback can overwrite width
					// and height with the decoded bitmap's size after the item is already in the
					// returned list. Returning false lets Glide carry on with its default
					// handling.
					GlideLoader.with(context).load(path).asBitmap().diskCacheStrategy(CacheStrategy.RESOURCE).into(new RequestListener(){

						@Override
						public boolean onResourceReady(Object resource, Object model) {
							if(resource!=null&&resource instanceof Bitmap){
								Bitmap bitmap = (Bitmap)resource;
								img.setWidth(bitmap.getWidth());
								img.setHeight(bitmap.getHeight());
							}
							return false;
						}
						
					});
					
					// A duration of zero excludes the item even though its file exists on disk.
					if(img.getDuration()>0){
						items.add(img);
					}
				}
			}while(cur.moveToPrevious());
		}
		
		cur.close();
		
		return items;
	}
	
	/**
	 * Returns the data path of the first thumbnail row for this video id, or "" when the media
	 * store has none.
	 */
	public static String getThumbPath(Context context,int id){
		String[] projection = {MediaStore.Video.Thumbnails.DATA}; 
		Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID+"=?"; 
		Cursor cur = context.getContentResolver().query(thumbUri, projection, selection, new String[]{id+""}, null); 
		String imagePath = "";
		if(cur.moveToFirst()){
			final int dataIndex = cur.getColumnIndex(MediaStore.Video.Thumbnails.DATA); 
			imagePath = cur.getString(dataIndex);
		}
		cur.close();
		return imagePath;
	}
	
	/**
	 * Images are cached neither in memory nor on disk and are decoded as RGB_565, which uses two
	 * bytes per pixel instead of four. The no_media drawable stands in while loading and for an
	 * empty URI.
	 */
	public static DisplayImageOptions displayOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.no_media);
		builder.showImageForEmptyUri(R.drawable.no_media);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.webVideo(true);
		return builder.build();
	}
	
	/**
	 * Same settings as displayOptions but without any placeholder image.
	 */
	public static DisplayImageOptions displayDefaultOptions(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		
		builder.cacheInMemory(false);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.webVideo(true);
		return builder.build();
	}
	
	/**
	 * The loaded bitmap is set on into directly rather than through the view argument. into shows
	 * no_media when loading starts and again on failure, so a failed load never leaves an older
	 * image in place.
	 */
	public static void displayThumb(Context context, String filePath, ImageSize imageSize , final ImageView into){
		ImageLoader.getInstance().loadImage("file:///"+filePath, imageSize, displayOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				into.setImageResource(R.drawable.no_media);
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				into.setImageBitmap(loadedImage);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				into.setImageResource(R.drawable.no_media);
				super.onLoadingStarted(imageUri, view);
			}
		});
	}

	/**
	 * Broadcasts a scan request so the media scanner indexes the file, after which the media-store
	 * queries here can find it.
	 */
	public static void scanFileAsync(Context ctx, String filePath) {
		Log.i("VideoUtils", "scanFileAsync---> filePath = " + filePath);
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}
	

	/**
	 * 视频的第一帧截图,  filePath:本地视频文件的路径
	 */
	public static Bitmap getVideoThumbnail(String filePath) {
		// Stays null on platforms older than GINGERBREAD_MR1 or when the retriever throws.
		Bitmap bitmap = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// 使用系统API实现视频文件第一帧缩略图创建
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);
				// The finally block still releases the retriever after this return.
				return bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * extractThumbnail with OPTIONS_RECYCLE_INPUT recycles the first bitmap, so only the returned
	 * scaled copy is usable. For example, asking for 96 by 96 yields a bitmap of exactly that
	 * size.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * kind selects the thumbnail size class from MediaStore, and null comes back when no frame can
	 * be made.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}

	/**
	 * 获取指定修改时间点time之后所有视频
	 * @param time 单位毫秒
     */
	public static ArrayList<File> getVideoFiles(Context context,long time){
		ArrayList<File> videoFiles = new ArrayList<>();
		String[] projection = { "_id", "_data", "date_modified" ,"duration"};
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		// time is in milliseconds while date_modified is in seconds, hence the division; for
		// example, time 1500000 becomes the argument "1500". The sort is descending and the loop
		// starts at the last row, so files come out oldest first.
		Cursor cur = contentResolver.query(videos, projection,"_size>=? and date_modified>=?",new String[]{"1000",(time/1000)+""}, "date_modified desc");
		if(cur.moveToLast()){
			final int dataIndex = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			final int durationIndex = cur.getColumnIndex(MediaStore.Video.Media.DURATION);
			do{
				final String path = cur.getString(dataIndex);
				long duration = cur.getLong(durationIndex);
				File file = new File(path);
				// Beyond the query filter, a file must exist and have a positive duration. It must
				// also be modified strictly after time in milliseconds and have "DCIM" in its
				// upper-cased path, so a folder named dcim passes too.
				if(file.exists() && duration>0 && file.lastModified()>time && path.toUpperCase().contains("DCIM")){
					videoFiles.add(file);
				}
			}while(cur.moveToPrevious());
		}
		cur.close();
		return videoFiles;
	}

	public static boolean isRotation(String videoPath) {
		boolean result = false;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(videoPath);
			String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			// Rotation 90 or 270 gives true, while 0 and 180 give false. Missing metadata or a
			// parse error also leaves false, because the exception is swallowed.
			result = Integer.parseInt(rotation) % 180 == 90;
		} catch (Exception e) {
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 判断对应路径视频是否在管理库里
	 */
	private static boolean isVideoFile(String path) {
		// Counts media-store rows whose data path equals path exactly; any query error leaves the
		// answer false.
		String[] projection = { "_id", "_data", "date_modified" ,"duration"};
		Cursor cursor = null;
		boolean exisit = false;
		try {
			cursor = EyuApplication.I.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
			exisit = (cursor.getCount() > 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return exisit;
	}


	public static void compressVideo(String filePath, final ChatUtils.CallBack<File> callBack) {
		// Delegates with the progress display turned off.
		compressVideo(false,filePath,callBack);
	}
	public static void compressVideo(boolean showProgress,String filePath, final ChatUtils.CallBack<File> callBack) {

		// Only .mp4 files, matched case-insensitively, whose path contains AppConfigs.albumPath
		// are compressed. Any other file is passed back unchanged as a File, synchronously.
		if ("mp4".equalsIgnoreCase(FileUtils.getFileExtension(filePath)) && filePath.contains(AppConfigs.albumPath)) {
			VideoCompressUtils.getInstance(EyuApplication.I, filePath).compress(showProgress,new ChatUtils.CallBack<String>() {
				@Override
				public void doNext(String filePath) {
					// An empty result path from the compressor reaches the caller as null, so
					// callers must handle a null File.
					if (TextUtils.isEmpty(filePath)) {
						callBack.doNext(null);
					} else {
						callBack.doNext(new File(filePath));
					}

				}
			});
		} else {
			callBack.doNext(new File(filePath));
		}
	}
}
