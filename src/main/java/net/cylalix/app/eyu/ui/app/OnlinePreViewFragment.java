/*
 * Shows one image in a zoomable view, taking its location from the "url" argument that newInstance
 * stores. onViewCreated creates one zoom state, gives it to the touch listener, wires the zoom
 * buttons and finds the views. onActivityCreated, which the fragment lifecycle runs after that,
 * loads the bitmap and hands it and the state to the zoom view. Locations starting with "http" are
 * fetched asynchronously by the image loader with memory and disk caching, and anything else is
 * decoded at once from a local file. Tapping the loaded image shows or hides the zoom buttons.
 */
package net.cylalix.app.eyu.ui.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class OnlinePreViewFragment extends Fragment {

	private ImageZoomView zoomView;
	private SimpleImageZoomListener zoomListener;
	/**
	 * A single state object is shared by the zoom view, the touch listener and both zoom buttons,
	 * so they all read and change the same zoom value.
	 */
	private ImageZoomState zoomState;
	private ZoomControls zoomCtrl;

	/**
	 * The url travels in the arguments bundle under "url", which onActivityCreated reads back, so
	 * it is kept when the framework re-creates the fragment.
	 */
	public static Fragment newInstance(String url) {
		Fragment fragment = new OnlinePreViewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These caching options are used only by the "http" branch below.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		filePath = getArguments().getString("url");
		if (filePath.startsWith("http")) {
			ImageLoader.getInstance().loadImage(filePath, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						// Failure and cancellation do nothing, so the view stays without an image.
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Runs after the download finishes, when onViewCreated has already set
							// zoomView and zoomState.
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
		} else {
			// The file is decoded synchronously on the calling thread, and the result goes to the
			// same setup as the loader branch.
			Bitmap loadedImage = BitmapFactory.decodeFile(filePath);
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
	}

	private String filePath;
	private DisplayImageOptions options;

	/**
	 * Each button press moves the zoom by 0.25 and applies no limit, so two zoom-in taps from 1.0
	 * give 1.25 and then 1.5. notifyObservers is called after each change to pass the new value
	 * on.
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
		// The touch listener gets this instance now. The button handlers read the field when they
		// are clicked, so both end up sharing this one state.
		zoomState = new ImageZoomState();
		zoomListener = new SimpleImageZoomListener();
		zoomListener.setZoomState(zoomState);
		zoomCtrl = (ZoomControls) view.findViewById(R.id.zoomCtrl);
		setImageController();
		zoomView = (ImageZoomView) view.findViewById(R.id.zoomView);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	/**
	 * Does nothing before onViewCreated has set zoomCtrl. Only VISIBLE and GONE are toggled, so a
	 * control left INVISIBLE stays that way.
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
	 * This and the next two overrides run the framework's own handling first and then report the
	 * event to the analytics helper.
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
