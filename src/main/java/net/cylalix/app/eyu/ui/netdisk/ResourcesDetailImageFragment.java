/*
 * Shows one image resource in a zoomable preview and hides its progress bar when loading ends. The
 * bean comes from the fragment arguments in onCreate. onViewCreated finds the views, and
 * onActivityCreated attaches the PhotoViewAttacher before calling loadImage, so the image view and
 * attacher both exist before any load callback runs. The image comes from the downloaded local
 * file if it exists, else from the bean's download URL, else from the netdisk download endpoint
 * plus the resource id. Taps on the photo go to the host's onAttacher when the host is a
 * ResourcesDetailDefaultActivity.
 */
package net.cylalix.app.eyu.ui.netdisk;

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
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

public class ResourcesDetailImageFragment extends Fragment {
    private BaseActivity mActivity;
    private JyUser mJyUser;

    /**
     * Set in onCreate from the arguments. It stays null if no arguments were given, and loadImage
     * would then fail on its first dereference.
     */
    ResourcesBean resourceInfo;
    private View mParentView;

    private PhotoViewAttacher mAttacher; // PhotoView的属性控制
    private ImageView mImageView; // 预览图片容器
    private ProgressBar mProgressBar; // 加载进度条

    /**
     * Stores the bean as a Serializable under "resourceInfo", the same key onCreate reads back.
     * The bean class must therefore be Serializable.
     */
    public static ResourcesDetailImageFragment newInstance(ResourcesBean resourceInfo) {

        ResourcesDetailImageFragment fragment = new ResourcesDetailImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflated layout's own layout_* attributes are not applied. The
        // fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.resources_detail_image_fragment, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mActivity = (BaseActivity) getActivity();
        // These lookups must run before onActivityCreated, which wraps mImageView in the attacher
        // and starts the load that toggles mProgressBar.
        mImageView = (ImageView) view.findViewById(R.id.imgView_preview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_image);
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_image");
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 图片预览
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (mActivity instanceof ResourcesDetailDefaultActivity) {
                    ((ResourcesDetailDefaultActivity) mActivity).onAttacher();
                }
            }
        });
        // Returning true consumes every long press, so no other long-click handling runs on the
        // image.
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        loadImage();
    }

    /**
     * 判断本地是否有该文件
     */
    private boolean isFileExists() {
        // getDownLoadFilePath must not return null, because new File(null) throws a
        // NullPointerException.
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    private void loadImage() {
        String pathUrl = "";
        if (isFileExists()) {
            pathUrl = "file://" + resourceInfo.getDownLoadFilePath();
        } else if (!TextUtils.isEmpty(resourceInfo.getDownUrl())) {
            pathUrl = resourceInfo.getDownUrl();
        } else {
            pathUrl = HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId();
        }
        Log.d("HKX", pathUrl);
        ImageLoader.getInstance().displayImage(pathUrl, mImageView, EyuApplication.defaultOptions(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The listener can fire after the host has gone or is finishing. Returning early
                // skips any UI work on a dead screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                // Called after the bitmap is set, so the attacher works against the newly
                // displayed image.
                mAttacher.update();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                String message = null;
                // Any failure type not listed here leaves message as null when the toast is built.
                switch (failReason.getType()) {
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case IO_ERROR:
                        message = "下载错误";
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
            public void onLoadingCancelled(String imageUri, View view) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view hierarchy is torn down, while mImageView still refers to the view
        // from this instance.
        recycleImageView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void recycleImageView() {
        // Only a BitmapDrawable has its bitmap recycled. The view is cleared next, so it never
        // draws a recycled bitmap, and the drawable's callback is dropped so it no longer refers
        // back to the view.
        Drawable d = mImageView.getDrawable();
        if (d != null && (d instanceof BitmapDrawable)) {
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
