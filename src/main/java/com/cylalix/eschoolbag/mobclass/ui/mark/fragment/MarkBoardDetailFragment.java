/*
 * Shows one board image on a CanvasView and relays the view's drawing events through SendService.
 * newInstance packs a MarkBoardImageBean into the arguments, and initWidget unpacks it. initData,
 * which also runs on every onResume, decodes the local board file, scales it to the bean's board
 * size and hands it to the view. As CanvasListener, the fragment turns zoom, pen and laser events
 * into numbered MarkMouseInfo JSON sent as bytes, and passes touch and paging events to the
 * hosting MarkBoardActivity. Pen data from outside arrives through dealUDPReceiveData, which drops
 * stale moves before drawing.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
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

public class MarkBoardDetailFragment extends JFragment implements CanvasListener {

    private CanvasView markView;
    private MarkBoardImageBean imageBean;
    /**
     * Sequence number stamped on each outgoing message by onZoom, onPen and onLaser; it starts at
     * 0 and only grows for the life of this instance.
     */
    private int index = 0;
    /**
     * Index of the last received press (status 0); incoming moves with a smaller index are
     * dropped.
     */
    private int lastIndex = 0;


    /**
     * The key used here must match the one initWidget reads back, and the bean is stored as a
     * Serializable.
     */
    public static MarkBoardDetailFragment newInstance(MarkBoardImageBean imageBean) {
        MarkBoardDetailFragment fragment = new MarkBoardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MarkBoardImageBean", imageBean);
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
        markView.setListener(this);
        ViewUtil.match(mInstance, markView);
    }

    @Override
    public void initWidget() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageBean = (MarkBoardImageBean) bundle.getSerializable("MarkBoardImageBean");
        }
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Does nothing when there is no bean or its file is missing, so the view keeps its current
     * bitmap. The board id is set before the image. Decoding is synchronous first, and Glide is
     * used only when that returns null.
     */
    @Override
    public void initData() {
        if (imageBean != null) {
            markView.setBoardId(imageBean.getBoardId());
            Log.i(TAG, "initData: imageBean : " + imageBean.toString());
            if (MarkFileUtils.isFileExit(imageBean)) {
                File boardFile = MarkFileUtils.getFileByName(imageBean.getBoardMD5());
                CCLog.d(TAG, "initData: boardFile = " + boardFile.getPath());
                Bitmap mBitmap = ImageUtils.createBitmapFromPath(boardFile.getPath(), mInstance);
                if (mBitmap == null) {
                    //如果通过createBitmapFromPath重新获取的Bitmap为null；则通过glide和target 异步获取
                    Log.d(TAG, "initData: createBitmapFromPath fail, bitmap is null");
                    // The Glide result arrives later on this callback, so the view may receive its
                    // bitmap after initData has returned.
                    Glide.with(getContext()).asBitmap().load(boardFile).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            markView.setBitmap(getScaleBitmap(resource));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

                } else {
                    markView.setBitmap(getScaleBitmap(mBitmap));
                }
            }
        }
    }

    /**
     * Scales each axis separately to the bean's board size, so the aspect ratio is not kept. A
     * 960x540 bitmap on a 1920x1080 board gets 2.0 on both axes. A 1000x1000 bitmap gets 1.92 and
     * 1.08 and also ends up 1920x1080.
     */
    private Bitmap getScaleBitmap(Bitmap bitmap) {

        //计算缩放率，新尺寸除原始尺寸
        float scaleW = imageBean.getBoardWidth() / (float) bitmap.getWidth();
        float scaleH = imageBean.getBoardHeight() / (float) bitmap.getHeight();
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale(scaleW, scaleH);
        //操作图片
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }


    /**
     * markView is null-checked because bindWidget may not have run; the Glide memory cache is
     * cleared afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (markView != null) {
            markView.release();
        }
        Glide.get(mInstance).clearMemory();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (imageBean != null) {
            Log.i(TAG, "onVisible: imageBean : " + imageBean.toString());
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (imageBean != null) {
            Log.i(TAG, "onInvisible: imageBean : " + imageBean.toString());
        }
    }

    /**
     * These delegates use markView without a null check, so they must run only after bindWidget;
     * reset alone tolerates a missing view.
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
        if (markView != null) {
            markView.reset();
        }
    }

    /**
     * Zoom messages carry the offset as a MarkPoint, a fixed color string, no pen point or path
     * list, and the total size truncated to int.
     */
    @Override
    public void onZoom(int status, float scale, float offX, float offY, float totalWidth, float totalHeight) {

        MarkMouseInfo mouseInfo = new MarkMouseInfo(scale, 0, status, (int) totalWidth, (int) totalHeight,
                "ff0000", 0, 0, new MarkPoint(offX, offY), null, null, index++);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        Log.d(TAG, "onZoom: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());

    }

    /**
     * The paint color is read from the view at send time, and pathSort is set on the message after
     * it is built.
     */
    @Override
    public void onPen(int status, float scale, float width, float height, MarkPoint point, List<MarkPoint> curPoints, int pathSort) {
        String color = markView.getmPaintColorStr();
        MarkMouseInfo mouseInfo = new MarkMouseInfo(scale, 0, status, (int) width,
                (int) height, color, 0, 0, null, point, curPoints, index++);
        mouseInfo.setPathSort(pathSort);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        Log.d(TAG, "onPen: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());

    }

    /**
     * Laser messages use the short constructor, then have their scale set to 1.0.
     */
    @Override
    public void onLaser(int status, float x, float y) {
        MarkMouseInfo mouseInfo = new MarkMouseInfo(status, new MarkPoint(x, y), index++);
        mouseInfo.setScale(1.0f);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        Log.d(TAG, "onLaser: " + mouseInfoStr);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    /**
     * This and the three paging and touch callbacks below cast the host to MarkBoardActivity, so
     * the fragment must be attached to that activity or the cast throws.
     */
    @Override
    public void onTouchDown() {
        ((MarkBoardActivity)getActivity()).onTouchDown();
    }

    @Override
    public void onTouchUp(boolean hasPage) {
        ((MarkBoardActivity)getActivity()).onTouchUp(hasPage);
    }

    @Override
    public void onNextPage() {
        ((MarkBoardActivity)getActivity()).nextPage();
    }

    @Override
    public void onLastPage() {
        ((MarkBoardActivity)getActivity()).lastPage();
    }

    public int getPathSort() {
        return markView.getPathSort();
    }

    /**
     * Empty or null input is ignored, a null Gson result is skipped, and malformed JSON throws
     * from Gson uncaught. Presses set lastIndex, and statuses other than 2 always pass. After a
     * press with index 10, a move with index 8 is dropped and one with 12 is drawn. Moves never
     * update lastIndex, so later moves are still compared against 10.
     */
    public void dealUDPReceiveData(String data) {
        Log.d(TAG, "dealUDPReceiveData: " + data);
        if (!TextUtils.isEmpty(data)) {
            MarkMouseInfo info = new Gson().fromJson(data, MarkMouseInfo.class);
            // 丢弃过期的移动点，按下时重置序号
            if (info != null && (info.getStatus() != 2 || info.getIndex() >= lastIndex)) {
                if (info.getStatus() == 0) {
                    lastIndex = info.getIndex();
                }
                markView.recvPen(info);
            }
        }
    }
}
