/*
 * Shows one board image on a CanvasView for marking and sends the marks drawn on it as JSON
 * through SendService. initWidget reads the bean from the arguments. initData runs then and again
 * on each onResume; it loads the cached board file only when its size already matches the bean,
 * scales the image to the board's width and height, and applies the stored rotation. Touch
 * callbacks from the view each build a MarkMouseInfo stamped with a rising sequence number, while
 * dealUDPReceiveData draws incoming marks and drops stale ones. Most other public methods call the
 * view directly, so they need bindWidget to have run first.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasListener;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasModel;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasView;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ImageUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.List;

public class MarkImageDetailFragment extends JFragment implements CanvasListener {
    private CanvasView markView;
    private MarkBoardImageBean imageBean;
    /**
     * Sequence number for outgoing messages. onZoom, onPen and onLaser share it and each
     * post-increments it, so numbers rise across all three kinds: a zoom sent as 0 is followed by
     * a pen message sent as 1.
     */
    private int index = 0;
    /**
     * Index of the last received status-0 message, which dealUDPReceiveData uses to filter
     * status-2 messages.
     */
    private int lastIndex = 0;


    /**
     * Stores the bean under the same key that initWidget reads back, so the bean is restored with
     * the arguments when the fragment is recreated.
     */
    public static MarkImageDetailFragment newInstance(MarkBoardImageBean imageBean){
        MarkImageDetailFragment fragment = new MarkImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MarkBoardImageBean",imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.item_mark_board_detail;
    }

    @Override
    public void bindWidget(View view) {
        markView = view.findViewById(R.id.mark_view);
        // Registers this fragment so the view's zoom, pen, laser and page callbacks arrive here.
        markView.setListener(this);
        // The view takes the full screen width and a height converted by ViewUtil.y.
        ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
        layoutParams.width = ViewUtil.screen_w(mInstance);
        layoutParams.height = ViewUtil.y(mInstance,1080);
        markView.setLayoutParams(layoutParams);
    }

    @Override
    public void initWidget() {
        Bundle arguments = getArguments();
        if(arguments != null){
            imageBean = (MarkBoardImageBean) arguments.getSerializable("MarkBoardImageBean");
        }
        // initData also runs on every onResume, so the image is loaded again whenever the fragment
        // comes back to the foreground.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initData() {
        if (imageBean == null){
            return;
        }
        Log.i(TAG, "initData: imageBean : " + imageBean.toString());
        // Only a file whose length equals getBoardImageSize is shown; a partly downloaded file is
        // skipped until a later initData call.
        if (MarkFileUtils.isFileExit(imageBean)){
            File boardFile = MarkFileUtils.getFileByName(imageBean.getBoardMD5());
            CCLog.d(TAG, "initData: boardFile = " + boardFile.getPath());
            Bitmap mBitmap = ImageUtils.createBitmapFromPath(boardFile.getPath(),mInstance);
            // When ImageUtils can't decode the file, Glide decodes it asynchronously, and scaling
            // and rotation then happen in onResourceReady, possibly after this method has
            // returned.
            if (mBitmap == null){
                Log.d(TAG, "initData: createBitmapFromPath fail, bitmap is null");
                Glide.with(getContext())
                        .asBitmap()
                        .load(boardFile)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                markView.setBitmap(getScaleBitmap(resource));
                                markView.setRotateDegree(imageBean.getBoardRotation());
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }else {
                markView.setBitmap(getScaleBitmap(mBitmap));
                markView.setRotateDegree(imageBean.getBoardRotation());
            }
        }
    }

    /**
     * Stretches the bitmap to exactly getBoardWidth by getBoardHeight, scaling each axis
     * separately, so the aspect ratio can change. For example, a 960x540 decode for a 1920x1080
     * board gives scaleW = scaleH = 2.0 and a 1920x1080 result.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap){
        float scaleW = (float)imageBean.getBoardWidth() / bitmap.getWidth();
        float scaleH = (float) imageBean.getBoardHeight() / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW,scaleH);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // markView is null if the view was never bound, and release is skipped then; Glide's
        // memory cache is cleared in either case.
        if(null != markView) {
            markView.release();
        }
        Glide.get(mInstance).clearMemory();
    }

    /**
     * Visibility changes only log the bean; loading happens in initData.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (imageBean == null)
            return;
        Log.i(TAG, "onVisible: imageBean : " + imageBean.toString());
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (imageBean == null)
            return;
        Log.i(TAG, "onInvisible: imageBean : " + imageBean.toString());
    }

    /**
     * These call markView without a null check, unlike reset, so they must not be used before
     * bindWidget.
     */
    public void setModel(CanvasModel model) {
        markView.setModel(model);
    }

    public void cancelOneStep() {
        markView.clearOnce();
    }

    public void cancelAllStep() {
        markView.clearAll();
    }

    public void setPaintColor(String color) {
        markView.setPaintColor(color);
    }

    public void reset() {
        if(null == markView){
            return;
        }
            markView.reset();

    }

    @Override
    public void onZoom(int status, float scale, float offsetX, float offsetY,float width, float height) {
        // Zoom messages carry the scale, the view size and the offset as the point, with a fixed
        // color.
        MarkMouseInfo info = new MarkMouseInfo(scale, 0, status,(int)width,(int)height,"ff0000",0,0,new MarkPoint(offsetX,offsetY),null,null,index++);
        Gson gson = new Gson();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        String mouseInfoStr = gson.toJson(info);
        Log.d(TAG, "onZoom: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    @Override
    public void onPen(int status, float scale,float width, float height, MarkPoint point, List<MarkPoint> pointList,int pathSort) {
        // The color is read from the view when the message is sent, so a color set through
        // setPaintColor applies to every stroke reported after it.
        String color = markView.getmPaintColorStr();
        MarkMouseInfo info = new MarkMouseInfo(scale, 0, status,(int)width,(int)height,color,0,0,null,point,pointList,index++);
        info.setPathSort(pathSort);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(info);
        Log.d(TAG, "onPen: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    @Override
    public void onLaser(int status, float offsetX, float offsetY) {
        // Laser messages use the short constructor, and their scale is forced to 1.0.
        MarkMouseInfo info = new MarkMouseInfo(status,new MarkPoint(offsetX,offsetY),index++);
        info.setScale(1.0F);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(info);
        Log.d(TAG, "onLaser: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchUp(boolean canTouch) {

    }

    public int getPathSort(){
        return markView.getPathSort();
    }

    /**
     * Assumes the host activity is a MarkImageActivity; any other host makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onNextPage() {
        ((MarkImageActivity) getActivity()).nextPage();
    }

    @Override
    public void onLastPage() {
        ((MarkImageActivity) getActivity()).lastPage();
    }

    public void dealUDPReceiveData(String receiveData) {
        Log.d(TAG, "dealUDPReceiveData: " + receiveData);
        // Null or empty input is ignored. For example, with lastIndex 10, a status-2 message
        // indexed 7 is dropped and one indexed 12 is drawn, while a status-0 message indexed 15 is
        // drawn and moves lastIndex to 15.
        if(!TextUtils.isEmpty(receiveData)){
            MarkMouseInfo info = new Gson().fromJson(receiveData,MarkMouseInfo.class);
            if(info != null) {
                // drop status-2 events older than the last status-0 event
                if (info.getStatus() != 2 || info.getIndex() >= lastIndex) {
                    if(info.getStatus() == 0){
                        lastIndex = info.getIndex();
                    }
                    markView.recvPen(info);
                }
            }
        }
    }

    /**
     * These read the view's current zoom scale and translation.
     */
    public float getScale(){
        return markView.getScale();
    }

    public float getOffX(){
        return markView.getTransX();
    }

    public float getOffY(){
        return markView.getTransY();
    }

    public int getRotate(){
        return markView.getRotateDegree();
    }

    /**
     * Rotates the view one step with addDegree, then passes the new degree to the activity along
     * with this board's id; imageBean must be set.
     */
    public void addRotate() {
        markView.addDegree();
        setBoardRatation(markView.getRotateDegree());
    }

    public void setBoardRatation(float degree){
        ((MarkImageActivity)getActivity()).setBoardRotation(imageBean.getBoardId(),degree);
    }

}
