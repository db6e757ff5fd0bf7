/*
 * Shows one preview page, either a pinch-zoomable image or a looping video, and picks which in
 * onActivityCreated: a non-empty "videoPath" argument plays the video on the SurfaceView,
 * otherwise the "url" image is loaded through Universal Image Loader into an ImageView wrapped by
 * PhotoViewAttacher. onViewCreated binds the views before onActivityCreated uses them.
 * setUserVisibleHint resets zoom when the page is hidden and starts or pauses a prepared player.
 * onDestroy recycles the shown bitmap and releases the player.
 */
package net.cylalix.app.eyu.ui.archives;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

public class ArchivesPreviewImageFragment extends Fragment {
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar mProgressBar;
	
	private DisplayImageOptions options;

	private String filePath;

	private ArchivesPreviewImageActivity mActivity;

	/**
	 * Builds an image page; no "videoPath" argument is stored, so onActivityCreated reads null for
	 * it.
	 */
	public static Fragment newInstance(String url) {
		ArchivesPreviewImageFragment f = new ArchivesPreviewImageFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		f.setArguments(b);
		return f;
	}
	
	/**
	 * Stores both values; when videUrl is non-empty the page plays it and never loads url.
	 */
	public static Fragment newInstance(String url,String videUrl) {
		ArchivesPreviewImageFragment f = new ArchivesPreviewImageFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("videoPath", videUrl);
		f.setArguments(b);
		return f;
	}

	/**
	 * Keeps a reference to the hosting preview activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException under any other host; the photo tap listener calls
		// toggleBar on this reference.
		mActivity = (ArchivesPreviewImageActivity) getActivity();
	}

	/**
	 * Inflates the preview layout holding the image and video views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the container's layout params are not applied to the inflated root.
		return inflater.inflate(R.layout.archives_preview_image_fragment, null);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mImageView = (ImageView) view.findViewById(R.id.imgView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// Bound here because play() reads surfaceView later, in onActivityCreated.
		surfaceView=(SurfaceView) view.findViewById(R.id.surfaceView);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Expects arguments set by one of the newInstance methods; without them bundle is null and
		// the next line throws.
		Bundle bundle = getArguments();
		filePath = bundle.getString("url");
		videoPath=bundle.getString("videoPath");
		if (TextUtil.isEmpty(videoPath)) {
			if (filePath != null && !filePath.startsWith("http")) {
				filePath = "file://" + filePath;
			}
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			mAttacher = new PhotoViewAttacher(mImageView);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					mActivity.toggleBar();
				}
			});
			// Returning false leaves the long press unconsumed.
			mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			loadImage();
		}else{
			play();
		}
	}
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private String videoPath;
	private boolean prepared;
	/**
	 * Sets the source, registers the surface callback and prepares synchronously; if any step
	 * throws, the exception is swallowed and prepared stays false, so setUserVisibleHint never
	 * starts this player.
	 */
	private void play() {
		mediaPlayer = new MediaPlayer();// 创建Mediaplayer对象
		holder = surfaceView.getHolder();// 取得holder
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// SurfaceHolder是SurfaceView的控制接口
		try {
			mediaPlayer.setDataSource(videoPath);
			holder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					// The display can only be attached once the surface exists, so it is done in
					// this callback rather than in play().
					mediaPlayer.setDisplay(surfaceView.getHolder());
				}
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					
				}
			});
			mediaPlayer.prepare();
			// Gates start and pause in setUserVisibleHint; it is set only after prepare() returned
			// without throwing.
			prepared = true;
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (getUserVisibleHint()) {
						mediaPlayer.start();
					}
					mediaPlayer.setLooping(true);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 如果缩放了，这切换的时候需要重置成没缩放的图片
		if (!isVisibleToUser) {
			if (mImageView != null && mAttacher != null) {
				mAttacher.reset();
			}
		}
		// Runs for both image and video pages but acts only when a prepared player exists; pause
		// is called only while playing.
		if (mediaPlayer != null && prepared) {
			if (isVisibleToUser) {
				mediaPlayer.start();
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	private void loadImage() {
		// The progress bar is shown when loading starts and hidden on failure, completion or
		// cancel; those three callbacks return early once the activity is gone or finishing.
		ImageLoader.getInstance().displayImage(filePath, mImageView, EyuApplication.defaultOptions(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						String message = null;
						// Maps the failure type to the toast text shown to the user.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}

						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
								.show();

						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						mProgressBar.setVisibility(View.GONE);
						// Makes the attacher recompute its zoom state for the newly set drawable.
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						mProgressBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onDestroy() {
		// Clears the image first; mImageView is expected to be bound here, since it is
		// dereferenced without a check.
		recycleImageView();
		super.onDestroy();
		 if (mediaPlayer != null) {
			 mediaPlayer.release();
		 }	
	}

	private void recycleImageView() {
		Drawable d = mImageView.getDrawable();
		// A recycled bitmap cannot be drawn again, so the view is cleared right after and the
		// drawable's callback detached so it stops referring to the view.
		if (d != null && d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			bmp.recycle();
		}
		mImageView.setImageBitmap(null);
		if (d != null) {
			d.setCallback(null);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}
}
