/*
 * Shows one local image file full-screen in a zoomable view, with zoom-in and zoom-out buttons
 * that a tap on the image shows or hides. newInstance stores the path in the arguments.
 * onViewCreated then creates the shared zoom state and touch listener, wires the zoom buttons and
 * finds the zoom view. onActivityCreated runs after onViewCreated in the fragment lifecycle, so
 * the view and state exist when it starts the load. The loaded bitmap arrives in a callback that
 * hands the bitmap, the shared zoom state and the touch listener to the zoom view.
 */
package net.cylalix.app.eyu.ui.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.zoom.ImageZoomState;
import net.cylalix.app.eyu.widget.zoom.ImageZoomView;
import net.cylalix.app.eyu.widget.zoom.SimpleImageZoomListener;

public class PhotoFragment extends Fragment{

	/**
	 * The one zoom state object shared by the touch listener, the zoom buttons and the zoom view,
	 * so a change from any of them reaches the others.
	 */
	private ImageZoomState zoomState;
    private SimpleImageZoomListener zoomListener;
    private ImageZoomView zoomView;
    private ZoomControls zoomCtrl;
    private String filePath;
	
	/**
	 * The path is a plain file-system path without a scheme; it is stored under "url", the key
	 * onActivityCreated reads back.
	 */
	public static Fragment newInstance(String path){
		PhotoFragment fragment = new PhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", path);
		fragment.setArguments(bundle);
		return fragment;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	filePath = getArguments().getString("url");
		filePath = "file://" + filePath;
        // No target view is given, so the bitmap is only delivered through onLoadingComplete;
        // start, failure and cancellation are ignored and leave the zoom view empty.
        ImageLoader.getInstance().loadImage(filePath, EyuApplication.displayOptions(true, true), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// zoomView and zoomState are already set because onViewCreated finished before
				// this load began.
				zoomView.setImage(loadedImage);
				zoomView.setImageZoomState(zoomState);
				zoomView.setOnTouchListener(zoomListener);
				// A tap on the image shows or hides the zoom buttons through setFullScreen.
				zoomView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						setFullScreen();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
    }
    
    /**
     * Each button moves the shared zoom by 0.25 and then notifies observers of the change; from
     * 1.0, one zoom-in gives 1.25 and a following zoom-out gives 1.0 again.
     */
    private void setImageController(){
    	zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				float f = zoomState.getmZoom();
				zoomState.setmZoom(f + 0.25F);
				zoomState.notifyObservers();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				float f = zoomState.getmZoom();
				zoomState.setmZoom(f - 0.25F);
				zoomState.notifyObservers();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// With a null root the inflated layout is not attached to the container, and the
    	// container's layout params are not applied to it.
    	return inflater.inflate(R.layout.zoom_photo_fragment, null);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // The state is created first because the listener and the zoom buttons both read it.
        zoomState = new ImageZoomState();
        zoomListener = new SimpleImageZoomListener();
        zoomListener.setZoomState(zoomState);
    	zoomCtrl = (ZoomControls) view.findViewById(R.id.zoomCtrl);
    	setImageController();
    	zoomView = (ImageZoomView) view.findViewById(R.id.zoomView);
    	SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
    /**
     * ZoomControls.hide() leaves the buttons GONE, so the next tap reaches the show() branch; an
     * INVISIBLE state matches neither branch and is left as it is.
     */
    private void setFullScreen(){
    	if(zoomCtrl != null){
    		if(zoomCtrl.getVisibility() == View.VISIBLE){
            	zoomCtrl.hide();
            }else if(zoomCtrl.getVisibility() == View.GONE){
            	zoomCtrl.show();
            }
    	}
    }

    /**
     * These overrides only pass each lifecycle event on to the analytics helper after the normal
     * handling.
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
