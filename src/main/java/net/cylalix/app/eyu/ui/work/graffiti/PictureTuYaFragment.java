/*
 * Loads one picture's bitmaps, shows them in a GraffitiView for drawing, erasing and rotation,
 * then saves the result and uploads it, or deletes the drawing on the server. onActivityCreated
 * starts an asynchronous load. onLoadingComplete creates the GraffitiView, and the editing methods
 * guarded by null checks do nothing until then. A save on the view leads to onSaved, which writes
 * a PNG, updates mPictureInfo and starts UploadGraffitiManager. The server's reply comes to OnEnd,
 * which tells the host listener and posts mPictureInfo on EventBus. deletePaint uses its own
 * loader and listener.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.view.GraffitiView;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureTuYaFragment extends Fragment implements GraffitiListener, ImageFileInfo.OnImageLoadListener, AbstractWebLoadManager.OnWebLoadListener<String> {

    /**
     * The picture being edited. onSaved, rotatePicture and a successful delete all change this
     * object, and the same object goes to the listener and to EventBus.
     */
    private ImageFileInfo mPictureInfo;
    private FrameLayout parentLayout;
    private ProgressBar progressBar;

    private UploadGraffitiManager uploadGraffitiManager;

    private GraffitiView mGraffitiView;
    /**
     * Set only by newInstance and not kept in the arguments, so it can be null after recreation;
     * every use checks for null first.
     */
    private OnPaintActionListener onSaveSuccessListener;

    interface OnPaintActionListener {
        void onSaveSuccess(ImageFileInfo pictureInfo);

        void onDeleteSuccess(ImageFileInfo pictureInfo);
    }


    public static PictureTuYaFragment newInstance(ImageFileInfo pictureInfo, OnPaintActionListener onPaintActionListener) {
        PictureTuYaFragment pictureTuYaFragment = new PictureTuYaFragment();
        pictureTuYaFragment.setPictureInfo(pictureInfo, onPaintActionListener);
        Bundle args = new Bundle();
        args.putSerializable("pictureInfo", pictureInfo);
        pictureTuYaFragment.setArguments(args);
        return pictureTuYaFragment;
    }

    private void setPictureInfo(ImageFileInfo pictureInfo, OnPaintActionListener onPaintActionListener) {
        mPictureInfo = pictureInfo;
        onSaveSuccessListener = onPaintActionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the picture from the arguments when the factory fields were not set.
        if (mPictureInfo == null) {
            mPictureInfo = (ImageFileInfo) getArguments().getSerializable("pictureInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graffiti_picture_tuya_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentLayout = (FrameLayout) getView();
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // Starts the asynchronous load. Results come back through onLoadingStarted,
        // onLoadingFailed or onLoadingComplete, with this fragment as the listener.
        mPictureInfo.loadImageBitmap(this);
        progressBar.setVisibility(View.VISIBLE);
    }


    public boolean isCanPaint() {
        // Painting permission comes from a PictureGraffitiActivity host; any other host allows
        // painting.
        return getActivity() instanceof PictureGraffitiActivity ? ((PictureGraffitiActivity) getActivity()).isCanPaint : true;
    }

    public void setCanPaint(boolean b) {
        // Before the view exists this does nothing; onLoadingComplete applies isCanPaint when it
        // creates the view.
        if (mGraffitiView != null)
            mGraffitiView.setCanPaint(b);
    }

    public void setEraserModel(boolean b) {
        if (mGraffitiView != null) {
            mGraffitiView.setEraserModel(b);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaved(Bitmap bbb, Bitmap bf, int degree) {
        FileOutputStream fos = null;
        try {
            File file = new File(FileUtil.getGraffitiFilePath() + File.separator + System.currentTimeMillis() + ".png");
            fos = new FileOutputStream(file);
            bbb.compress(Bitmap.CompressFormat.PNG, 95, fos);
            ImageUtil.addImage(getActivity().getContentResolver(), file.getAbsolutePath());
            mPictureInfo.setGraffitiPath(file.getAbsolutePath());
            mPictureInfo.setRotateDegree(degree);
            // The saved rotation is now stored as the rotate degree, so local rotation goes back
            // to 0 and isPictureModified stops counting it.
            mPictureInfo.setLocalDegree(0);

            if (degree != 0) {
                bbb.recycle();
            }

            // The person id comes from the user object stored under "eyu.user".
            String userid = ((JyUser) EyuApplication.I.readObject("eyu.user")).getPersonid();
            uploadGraffitiManager = new UploadGraffitiManager(userid, mPictureInfo, this);

            // If the drawing changed, the picture is uploaded; otherwise upLoadPaint runs. When
            // reached through savaTuya, this else branch means only the local rotation changed.
            if (mGraffitiView.isModified()) {
                uploadGraffitiManager.uploadTuYaPicture();
            } else {
                uploadGraffitiManager.upLoadPaint();
            }
        } catch (Exception e) {
            // Any failure before this point, such as writing the file, is only printed, and no
            // upload is started.
            e.printStackTrace();
        } finally {
            // The stream is closed whether the steps above succeeded or failed; errors from
            // closing are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onReady() {
        // Once the view is ready, it gets the picture's total rotation so the image appears at its
        // stored orientation.
        mGraffitiView.rotate(mPictureInfo.getTotalDegree());
    }

    @Override
    public void onStartModified() {
        // When drawing starts, a PictureGraffitiActivity host refreshes its undo button.
        if (getActivity() instanceof PictureGraffitiActivity) {
            ((PictureGraffitiActivity) getActivity()).refreshUndoBtn();
        }
    }

    @Override
    public void onSelectedText(boolean isSelectedText) {

    }

    @Override
    public void onEditText(boolean isEdit, String text) {

    }

    public boolean isPictureGraffitied() {
        // Returns false before the view exists.
        return mGraffitiView != null ? mGraffitiView.isModified() : false;
    }

    public boolean isPictureModified() {
        // The picture counts as modified if the drawing changed or the local rotation is not 0.
        // For example, four rotations bring the local degree back to 0, so a picture that was only
        // rotated that way is not modified.
        return mGraffitiView != null && (mGraffitiView.isModified() || mPictureInfo.getLocalDegree() != 0);
    }

    public void undoTuYa() {
        if (isPictureGraffitied()) {
            mGraffitiView.undo();
        }
    }

    public void antiUndoTuYa() {
        if (isCanAntiUndo()) {
            mGraffitiView.antiUndo();
        }
    }

    public boolean isCanAntiUndo() {
        return mGraffitiView != null ? mGraffitiView.isCanAntiUndo() : false;
    }

    public void clearPath() {
        if (mGraffitiView != null) {
            mGraffitiView.clear();
        }
    }

    public void rotatePicture() {
        if (mGraffitiView != null) {
            int rotation = mPictureInfo.getLocalDegree();
            // Steps the local degree through 0, 90, 180 and 270; for example, 270 becomes 360 %
            // 360 = 0. The view is then given getTotalDegree, not the local step alone.
            rotation = (rotation + 90) % 360;
            mPictureInfo.setLocalDegree(rotation);
            mGraffitiView.rotate(mPictureInfo.getTotalDegree());
        }
    }

    public void savaTuya() {
        // Saves only when something changed; the result comes back through onSaved.
        if (isPictureModified()) {
            mGraffitiView.save();
        }
    }


    @Override
    public void OnStart() {

    }

    @Override
    public void OnError(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void OnEnd(String workResult) {
        try {
            JSONObject contentInfo = new JSONObject(workResult);
            // The upload reply counts as a success only when its integer "result" is 0.
            if (contentInfo.getInt("result") == 0) {
                ImageLoader.getInstance().removeGraffitiCache(mPictureInfo, EyuApplication.defaultGraffitiOptions(0)); //删除涂鸦缓存
                // On success, the graffiti cache entry is removed first, then the listener is
                // told, then the same object is posted on EventBus.
                if (onSaveSuccessListener != null) {
                    onSaveSuccessListener.onSaveSuccess(mPictureInfo);
                }
                EventBus.getDefault().post(mPictureInfo);

            } else {
                // On failure, the server's "desc" text is shown.
                ToastUtil.showToast(getContext(), contentInfo.optString("desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON is reported with a fixed toast.
            ToastUtil.showToast(getContext(), "上传失败");
        }
    }

    @Override
    public void onLoadingStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed() {
        ToastUtil.showToast(getContext(), "图片加载失败");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(Bitmap backBitmap, Bitmap frontBitmap) {
        // If the fragment is no longer attached to a running activity, both bitmaps are recycled
        // and dropped, because no view will take them.
        if (getActivity() == null || isDetached() || getActivity().isFinishing()) {
            if (backBitmap != null) backBitmap.recycle();
            if (frontBitmap != null) frontBitmap.recycle();
            return;
        }
        // Until this line mGraffitiView is null, so the null-guarded editing methods have no
        // effect.
        mGraffitiView = new GraffitiView(getContext(), backBitmap, frontBitmap, this);
        mGraffitiView.setCanPaint(isCanPaint());
        progressBar.setVisibility(View.GONE);
        parentLayout.addView(mGraffitiView);
    }

    /**
     * Shows a confirmation dialog; only the right button goes on to deletePaint, and the left
     * button just dismisses it.
     */
    public void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle("删除后不可撤销")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消").withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        deletePaint();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

    public void deletePaint() {
        JSONObject param = new JSONObject();
        try {
            // The request sends the picture's type and resourceId. If a put throws, the error is
            // printed and the request is still sent with whatever was set.
            param.put("type", mPictureInfo.getType());
            param.put("resourceId", mPictureInfo.getResourceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
        baseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String msg) {

            }

            @Override
            public void OnEnd(String workResult) {
                try {
                    JSONObject contentInfo = new JSONObject(workResult);
                    // Delete success is the string "000000" read with optString, unlike the upload
                    // reply, which reads an integer with getInt.
                    if ("000000".equals(contentInfo.optString("result"))) {
                        // On success, the view's drawing is cleared if the view exists, then the
                        // picture's graffiti data is cleared, then the listener and EventBus are
                        // told, in the same order as after a save.
                        if (mGraffitiView != null) {
                            mGraffitiView.deletePaint();
                        }
                        mPictureInfo.deleteGraffitiInfo();

                        if (onSaveSuccessListener != null) {
                            onSaveSuccessListener.onDeleteSuccess(mPictureInfo);
                        }

                        EventBus.getDefault().post(mPictureInfo);
                    }
                } catch (JSONException e) {
                }
            }
        });
        // Sends the request to WORK_DELETE_PAINT; the reply arrives in the listener above.
        baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.WORK_DELETE_PAINT, param);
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
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
