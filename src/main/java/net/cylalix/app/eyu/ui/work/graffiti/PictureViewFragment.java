/*
 * Shows one homework picture with its graffiti overlay as a page fragment, and loads the image
 * only once both the view exists and the page is visible. Two flags gate initViews: isPrepared is
 * set in onActivityCreated and isVisible in setUserVisibleHint, so whichever arrives last starts
 * the view lookup and loadImage. Leaving the page cancels the pending display. When ImageLoader
 * reports completion, the fragment attaches a PhotoViewAttacher that takes rotation from rotate()
 * and forwards taps to PictureMarkActivity. While its view exists, the fragment listens on the
 * EventBus and reloads when an ImageFileInfo for the same answer and file url is posted.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.widget.photoviewnew.PhotoViewAttacher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureViewFragment extends Fragment implements ImageLoadingListener, View.OnClickListener {
    private static final String TAG = "PictureViewFragment";

    /**
     * Mutable picture state: rotate() and onEventMainThread change its degrees and graffiti fields
     * in place, so any holder of the same instance sees the changes.
     */
    private ImageFileInfo pictureInfo;
    /**
     * Null until the first load completes, and imageviewRotate does nothing until then.
     */
    private PhotoViewAttacher photoViewAttacher;
    /**
     * True once onActivityCreated has run, so getView() can be searched for the child views.
     */
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * Set only in onLoadingComplete, so each visible transition repeats the view lookup and
     * loadImage until one load has succeeded.
     */
    private boolean isInit;

    private ImageView imgView_back;
    private ImageView imgView_revise;
    private ProgressBar progressBar;

    private boolean revise;

    /**
     * pictureInfo is also kept in the arguments, so it is restored if the system recreates the
     * fragment.
     */
    public static PictureViewFragment newInstance(ImageFileInfo pictureInfo){
        PictureViewFragment fragment = new PictureViewFragment();
        fragment.setPictureInfo(pictureInfo);
        Bundle args = new Bundle();
        args.putSerializable("pictureInfo", pictureInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRevise(boolean isRevise){
        revise = isRevise;
    }

    private void setPictureInfo(ImageFileInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // newInstance sets the field directly; after the system recreates the fragment, the field
        // is null and the value comes back from the arguments bundle.
        if (pictureInfo == null) {
            pictureInfo = (ImageFileInfo) getArguments().getSerializable("pictureInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.graffiti_pictureview_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated:" + pictureInfo.getFileUrl());
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so a recreated view registers again without a
        // double registration.
        EventBus.getDefault().register(this);
        // Set before initViews so that a page already marked visible loads now.
        isPrepared = true;
        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, this + "------> setUserVisibleHint:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists; initViews then waits until isPrepared is
        // set.
        if(isVisibleToUser){
            isVisible = true;
            initViews();
        } else{
            isVisible = false;
            // Stops an in-flight load when the page is swiped away; cancelDisplayTask skips the
            // call until the view is prepared.
            cancelDisplayTask();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void initViews(){
        // All three must hold. Example: the hint true arrives first while isPrepared is false, so
        // nothing happens; onActivityCreated then sets isPrepared, calls again, and the load
        // starts.
        if(!isInit && isVisible && isPrepared){
            imgView_back = (ImageView) getView().findViewById(R.id.imgView_back);
            imgView_revise = (ImageView) getView().findViewById(R.id.imgView_revise);
            progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
            loadImage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadImage() {
        if(isPrepared && isVisible) {
            // Shown straight away; the failed, cancelled and complete callbacks hide it.
            progressBar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayGraffitiImage(
                    pictureInfo,
                    imgView_back,
                    EyuApplication.defaultGraffitiOptions(0),
                    this);

            //批阅作业 修订状态 0 不可修订不显示图标 1 可修订显示批阅图标 2 已修订需查看修订内容
            imgView_revise.setVisibility(View.VISIBLE);
            // Any value other than 0 or 1 falls through to the last branch and shows the second
            // icon.
            if (pictureInfo.getRevise() == 0) {
                imgView_revise.setVisibility(View.GONE);
            } else if (pictureInfo.getRevise() == 1) {
                imgView_revise.setImageResource(R.drawable.class_dingzheng);
            } else {
                imgView_revise.setImageResource(R.drawable.work_btn_right);
            }
        }
    }

    private void cancelDisplayTask(){
        if(isPrepared)
            ImageLoader.getInstance().cancelDisplayTask(imgView_back);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Every completed load, including reloads from onEventMainThread, creates a new attacher
        // on the same ImageView.
        progressBar.setVisibility(View.GONE);
        imgView_back.setImageBitmap(loadedImage);
        imgView_back.setScaleType(ImageView.ScaleType.MATRIX);
        photoViewAttacher = new PhotoViewAttacher(imgView_back);
        photoViewAttacher.setOnClickListener(this);
        // From here on, visibility changes no longer reload the picture.
        isInit = true;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progressBar.setVisibility(View.GONE);
    }

    public void rotate() {
        // Adds a quarter turn and wraps at 360, e.g. 270 becomes (270 + 90) % 360 = 0; the value
        // is stored in localDegree before it is applied to the view.
        int degree = (pictureInfo.getLocalDegree() + 90) % 360;
        pictureInfo.setLocalDegree(degree);
        imageviewRotate(degree);
    }

    private void imageviewRotate(int degree) {
        if (photoViewAttacher != null) {
            photoViewAttacher.setRotationTo(degree);
        }
    }

    public boolean isPictureRotate() {
        return pictureInfo.isPictureRotate();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageFileInfo event) {
        Log.d(TAG, "onEventMainThread");
        // Both the answer id and the file url must match; an event for any other picture is
        // ignored. This picture's answer id and file url must be non-null.
        if(pictureInfo.getAnswerId().equals(event.getAnswerId())
                && pictureInfo.getFileUrl().equals(event.getFileUrl())){
            pictureInfo.setGraffitiInfo(
                    event.getPaintFid(),
                    event.getPaintDownloadUrl(),
                    event.getPaintViewUrl()
            );
            pictureInfo.setRotateDegree(event.getRotateDegree());
            pictureInfo.setLocalDegree(event.getLocalDegree());
            // Reloads with the new paint urls, then reapplies the stored local rotation to the
            // current attacher.
            ImageLoader.getInstance().displayGraffitiImage(pictureInfo, imgView_back,
                    EyuApplication.defaultGraffitiOptions(0), this);
            imageviewRotate(pictureInfo.getLocalDegree());
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_back: //图片
                // Taps are forwarded only when the host is PictureMarkActivity; any other host
                // ignores them.
                if (getActivity() instanceof PictureMarkActivity){
                    ((PictureMarkActivity) getActivity()).onImageClick();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
