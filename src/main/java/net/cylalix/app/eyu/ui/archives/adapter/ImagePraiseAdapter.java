/*
 * Supplies a ViewPager with one full-screen, zoomable picture page for each ArchivesPraiseItem in
 * the list handed to the constructor. instantiateItem inflates a page, puts a new ImageZoomView
 * beneath its progress bar and asks Universal Image Loader for the item's picture, whether it is a
 * local file or a remote URL. The loading listener drives the progress bar and, once a bitmap
 * arrives, gives the view the ImageZoomState and SimpleImageZoomListener built in the constructor.
 * Every page therefore receives the same zoom state object. Pages are plain Views, returned as the
 * pager key and removed again in destroyItem.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesPraiseItem;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.widget.zoom.ImageZoomState;
import net.cylalix.app.eyu.widget.zoom.ImageZoomView;
import net.cylalix.app.eyu.widget.zoom.SimpleImageZoomListener;

/**
 * 图片浏览查看Adapter
 *
 */
public class ImagePraiseAdapter extends PagerAdapter {
    private Context mContext;
    private List<ArchivesPraiseItem> mImages;
    private LayoutInflater mInflater;
    /**
     * Created once and given to every page's ImageZoomView. The constructor links it to
     * zoomListener, so touch handling on any page updates this same object.
     */
    private ImageZoomState zoomState;
    private SimpleImageZoomListener zoomListener;
    /**
     * Passed to ArchivesUtil.defaultOptions only for remote http paths; local files always load
     * with false.
     */
    private boolean mIsWebp;

    /**
     * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
     * it. The listener is bound to zoomState here, before any page can receive either object on
     * load completion.
     */
    public ImagePraiseAdapter(Context context, List<ArchivesPraiseItem> imgs, boolean isWebp) {
        mContext = context;
        mImages = imgs;
        mIsWebp = isWebp;
        mInflater = LayoutInflater.from(context);
        zoomState = new ImageZoomState();
        zoomListener = new SimpleImageZoomListener();
        zoomListener.setZoomState(zoomState);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated page View itself as the key, so a key matches its
        // view by identity.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is that same page View, so it is cast back and detached from the pager.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each item needs a non-null picture URL, since startsWith is called on it below.
        final ArchivesPraiseItem archivesPraiseItem = mImages.get(position);

        // Inflated without a parent; the page is attached with container.addView at the end of
        // this method.
        View view = mInflater.inflate(R.layout.item_archives_image, null);
        FrameLayout linearLayout = (FrameLayout) view.findViewById(R.id.item_layout);
        final ImageZoomView imageView = new ImageZoomView(mContext);
        // Index 0 makes the zoom view the first child of the FrameLayout, which draws later
        // children on top, so the layout's progress bar stays visible over it while loading.
        linearLayout.addView(imageView, 0);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        String path = archivesPraiseItem.getPicUrl();
        if (!path.startsWith("http")) {
            path = "file://" + path;
            // Local files always use defaultOptions(false), whatever mIsWebp is.
            ImageLoader.getInstance().loadImage(path, ArchivesUtil.defaultOptions(false),
                    new ImageLoadingListener() {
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
                            progressBar.setVisibility(View.GONE);
                            // The zoom state and touch listener are attached only once a bitmap
                            // exists, so touches on a page that is still loading or has failed
                            // never reach the zoom listener.
                            imageView.setImageZoomState(zoomState);
                            imageView.setOnTouchListener(zoomListener);
                            imageView.setImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Remote URLs are loaded unchanged, with options chosen by mIsWebp.
            ImageLoader.getInstance().loadImage(path, ArchivesUtil.defaultOptions(mIsWebp),
                    new ImageLoadingListener() {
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
                            progressBar.setVisibility(View.GONE);
                            imageView.setImageZoomState(zoomState);
                            imageView.setOnTouchListener(zoomListener);
                            imageView.setImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // PagerAdapter leaves attaching the page to instantiateItem, so without this line the page
        // would never appear.
        container.addView(view);
        return view;
    }

    private void showSaveDialog(final ArchivesPraiseItem archivesPraiseItem) {

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder
                .withTitle("提示")
                .withMessage("是否保存该图片？")
                .withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                savePicture(archivesPraiseItem);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();

    }

    private void savePicture(ArchivesPraiseItem archivesPraiseItem) {
        ImageLoader.getInstance().loadImage(
                archivesPraiseItem.getPicUrl(),
                EyuApplication.defaultOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        UIHelper.showDialog(mContext, "正在保存...");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View vie, FailReason failReason) {
                        UIHelper.dismissdialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        UIHelper.dismissdialog();
                        try {
                            String newname = android.text.format.DateFormat.format(
                                    "yyyy-MM-dd kk.mm.ss",
                                    System.currentTimeMillis()).toString();
                            MediaStore.Images.Media.insertImage(
                                    mContext.getContentResolver(),
                                    loadedImage, newname, "");
                            Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

}
