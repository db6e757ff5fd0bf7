/*
 * Shows one resource image in a zoomable view, picking its source in order: a downloaded local
 * file, the resource's download URL, or a URL from the resource-detail endpoint, with a fixed
 * download URL plus the resource id as the fallback. Arguments are read in onCreate and views are
 * bound in onViewCreated. onActivityCreated then attaches the PhotoViewAttacher and starts
 * loading, so the attacher exists before any load callback calls update on it. A tap goes to the
 * host when it is a ResourcesDetailDefaultActivity, and a long press opens the resource menu. The
 * shown bitmap is recycled when the view is destroyed.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesDetailImageFragment extends Fragment {

    ResourcesBean resourceInfo;
    private JyUser mJyUser;
    String userId;

    private ImageView mImageView;

    private PhotoViewAttacher mAttacher;

    private View mParentView;

    private ProgressBar mProgressBar;


    private BaseActivity mActivity;


    /**
     * Packs the resource and user id into the arguments bundle under the keys "resourceInfo" and
     * "userId". onCreate reads them back by the same keys, so a fragment the system recreates gets
     * the same values.
     */
    public static ResourcesDetailImageFragment newInstance(ResourcesBean resourceInfo, String userId) {
        ResourcesDetailImageFragment fragment = new ResourcesDetailImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public ResourcesDetailImageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances must be built through newInstance, because loadImage reads resourceInfo
        // without a null check.
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the fragment manager adds it
        // to the container.
        return inflater.inflate(R.layout.resources_detail_image_fragment, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mActivity = (BaseActivity) getActivity();
        mImageView = (ImageView) view.findViewById(R.id.imgView_preview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_image);
        // Records a browse-image event each time the view is created.
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_image");
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onViewCreated has bound mImageView and before loadImage, so that
        // onLoadingComplete can call mAttacher.update().
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Taps reach the host only when it is a ResourcesDetailDefaultActivity; with any
                // other host they do nothing.
                if (mActivity instanceof ResourcesDetailDefaultActivity) {
                    ((ResourcesDetailDefaultActivity) mActivity).onAttacher();
                }
            }
        });

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FileMenuUtil.showOpenResourceDetailDialog(getActivity(), userId, resourceInfo, false);
                // Returning true consumes the long press, so no other click handling follows it.
                return true;
            }
        });
        loadImage();
    }

    /**
     * Precondition: getDownLoadFilePath must not return null, since new File(null) throws
     * NullPointerException.
     */
    private boolean isFileExists() {
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Sends a GET for the resource detail to the gateway and opens whichever image URL it yields.
     * Every outcome ends in openImage except a parse failure or a result code other than "000000".
     */
    private void getResDetail(String resId) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnError(String error) {
                mProgressBar.setVisibility(View.GONE);
                // On a network error the image is still tried from the fixed download URL built
                // from the resource id.
                openImage(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId());
            }

            @Override
            public void OnEnd(String result) {
                mProgressBar.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // Only the result code "000000" goes on. Any other code, or malformed JSON
                        // caught below, leaves the view with no image and the progress bar hidden.
                        if ("000000".equals(resultCode)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String downloadUrl = data != null ? data.optString("downloadUrl") : null;
                            //下载文件路径
                            String imagePath = downloadUrl;
                            // A missing data object or an empty downloadUrl falls back to the
                            // fixed URL; for example, resId "42" gives NETDISK_FILEDOWNLOAD_URL +
                            // "42".
                            if (TextUtils.isEmpty(imagePath)) {
                                imagePath = HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId();
                            }
                            openImage(imagePath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    openImage(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId());
                }
            }
        });
        manager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + resId, null);
    }

    /**
     * Uses the first source available: the local file, then getDownUrl, then the asynchronous
     * detail request. Only the first two set imagePath before the log line, so the request branch
     * logs the initial "".
     */
    private void loadImage() {
        String imagePath = "";
        if (isFileExists()) {
            //打开本地文件路径 （本地文件路径需要使用file://开始
            imagePath = "file://" + resourceInfo.getDownLoadFilePath();
            openImage(imagePath);
        } else if (!TextUtils.isEmpty(resourceInfo.getDownUrl())) {
            imagePath = resourceInfo.getDownUrl();
            openImage(imagePath);
        } else {
            getResDetail(resourceInfo.getResId());
        }
        Log.d("HKX", imagePath);
    }

    /**
     * Passes the URI to the shared ImageLoader with the application's default options. The
     * listener drives the progress bar and refreshes the attacher once the bitmap is set.
     */
    private void openImage(String imagePath) {
        ImageLoader.getInstance().displayImage(imagePath, mImageView, EyuApplication.defaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Callbacks can arrive after the host has gone, so returning early keeps the Toast
                // and view updates from running against a missing or finishing activity.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                String message = null;
                // Maps each FailReason type to a user-facing message shown as a short Toast.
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

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                mProgressBar.setVisibility(View.GONE);
                // The attacher must recompute its matrix for the new drawable's size; otherwise
                // its zoom and pan bounds stay based on the drawable it saw before.
                mAttacher.update();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                mProgressBar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the bitmap when the view goes away instead of waiting for garbage collection.
        recycleImageView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void recycleImageView() {
        // The drawable is captured before setImageBitmap(null) so its bitmap can still be reached
        // and recycled, and its callback is cleared afterwards so it no longer refers to the view.
        Drawable d = mImageView.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            bmp.recycle();
        }
        mImageView.setImageBitmap(null);
        if (d != null)
            d.setCallback(null);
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
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
