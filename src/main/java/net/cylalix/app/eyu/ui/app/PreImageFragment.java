package net.cylalix.app.eyu.ui.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.zoom.ImageZoomState;
import net.cylalix.app.eyu.widget.zoom.ImageZoomView;
import net.cylalix.app.eyu.widget.zoom.SimpleImageZoomListener;

public class PreImageFragment extends Fragment {

	private ImageZoomView zoomView;
	private SimpleImageZoomListener zoomListener;
	private ImageZoomState zoomState;
	private ZoomControls zoomCtrl;

	public static Fragment newInstance(String url) {
		Fragment fragment = new PreImageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		filePath = getArguments().getString("url");
		if (null != filePath && !filePath.startsWith("http")) {
			filePath = "file://" + filePath;
		}
		// The load is asynchronous with memory and disk caching. Failure and cancellation leave
		// the view empty.
		ImageLoader.getInstance().loadImage(filePath, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// By the time the load completes, onViewCreated has set zoomView and
						// zoomState, and the view, the touch listener and the buttons all share
						// that state.
						zoomView.setImage(loadedImage);
						zoomView.setImageZoomState(zoomState);
						zoomView.setOnTouchListener(zoomListener);
						zoomView.setOnClickListener(new OnClickListener() {

							@Override
							@SensorsDataInstrumented
							public void onClick(View view) {
								setFullScreen();
								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						});

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
	}

	private String filePath;
	private DisplayImageOptions options;

	/**
	 * Each press changes the zoom by 0.25 and applies no limit. For example, one zoom-out tap from
	 * 1.0 gives 0.75. notifyObservers then passes the new value on.
	 */
	private void setImageController() {
		zoomCtrl.setOnZoomInClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				float zoom = zoomState.getmZoom() + 0.25f;
				zoomState.setmZoom(zoom);
				zoomState.notifyObservers();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		zoomCtrl.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				float zoom = zoomState.getmZoom() - 0.25f;
				zoomState.setmZoom(zoom);
				zoomState.notifyObservers();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, so the container does not apply the root
		// element's layout attributes.
		View view = inflater.inflate(R.layout.app_fragment_photo, null);
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The touch listener gets this instance now, and the button handlers read the field when
		// clicked.
		zoomState = new ImageZoomState();
		zoomListener = new SimpleImageZoomListener();
		zoomListener.setZoomState(zoomState);
		zoomCtrl = (ZoomControls) view.findViewById(R.id.zoomCtrl);
		setImageController();
		zoomView = (ImageZoomView) view.findViewById(R.id.zoomView);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	/**
	 * Does nothing before zoomCtrl is set. It toggles only between VISIBLE and GONE, so an
	 * INVISIBLE control is left as it is.
	 */
	private void setFullScreen() {
		if (zoomCtrl != null) {
			if (zoomCtrl.getVisibility() == View.VISIBLE) {
				zoomCtrl.hide();
			} else if (zoomCtrl.getVisibility() == View.GONE) {
				zoomCtrl.show();
			}
		}
	}

	/**
	 * This and the next two overrides run the framework's handling first and then report the event
	 * to the analytics helper.
	 */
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

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
