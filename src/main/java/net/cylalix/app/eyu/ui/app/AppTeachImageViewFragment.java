/*
 * Displays a single image, whose URL is passed as the "url" argument, in a zoomable view, and is
 * built for use as a pager page. onViewCreated creates the zoom state and listener and looks up
 * the views. onActivityCreated, which runs after it, starts an ImageLoader load cached in memory
 * and on disk, so the load callback finds zoomView and zoomState already set. Zoom buttons change
 * the shared zoom state in steps of 0.25, and a tap on the loaded image shows or hides those
 * buttons. The lifecycle overrides forward events to SensorsData after calling super.
 */
package net.cylalix.app.eyu.ui.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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

public class AppTeachImageViewFragment extends Fragment {
    private String filePath;
    private ImageZoomView zoomView;
    private ImageZoomState zoomState;
    private SimpleImageZoomListener zoomListener;
    private DisplayImageOptions options;
    private ZoomControls zoomCtrl;

    /**
     * Passes the URL through the arguments bundle, so it is still available if the fragment is
     * recreated.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new AppTeachImageViewFragment();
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

        filePath = this.getArguments().getString("url");
        // There is no target view, so the bitmap is delivered only to onLoadingComplete.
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
                        // The view, its touch listener and the zoom buttons all share one
                        // zoomState, so touches and button presses change the same zoom.
                        zoomView.setImage(loadedImage);
                        zoomView.setImageZoomState(zoomState);
                        zoomView.setOnTouchListener(zoomListener);
                        // The tap handler is attached only once an image has loaded, so if the
                        // load fails, tapping never toggles the controls.
                        zoomView.setOnClickListener(new View.OnClickListener() {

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

    private void setImageController() {
        zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each press adds 0.25 to the current zoom, for example 1.0 becomes 1.25, and
                // notifyObservers then passes the new value on to whatever observes the state.
                float cur = zoomState.getmZoom() + 0.25f;
                zoomState.setmZoom(cur);
                zoomState.notifyObservers();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each press subtracts 0.25, so for example 1.0 becomes 0.75.
                float cur = zoomState.getmZoom() - 0.25f;
                zoomState.setmZoom(cur);
                zoomState.notifyObservers();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout's root view on its own, not attached to
        // the container.
        View v = inflater.inflate(R.layout.app_fragment_photo, null);
        return v;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The state must exist before setImageController runs, because its click handlers read
        // zoomState.
        zoomState = new ImageZoomState();
        zoomListener = new SimpleImageZoomListener();
        zoomListener.setZoomState(zoomState);
        zoomCtrl = (ZoomControls) view.findViewById(R.id.zoomCtrl);
        setImageController();
        zoomView = (ImageZoomView) view.findViewById(R.id.zoomView);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Hides the controls when they are visible and shows them when they are gone; an INVISIBLE
     * state matches neither branch and is left unchanged.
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
        // Calls super first so the visibility hint is updated before it is reported.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
