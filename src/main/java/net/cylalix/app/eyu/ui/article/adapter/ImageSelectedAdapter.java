package net.cylalix.app.eyu.ui.article.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.models.ImageItem;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Draws the cells of a three-column image picker grid and marks each selected image with its order
 * number in the selection list. The camera item shows a fixed camera icon and no selection mark.
 * Taps on the image and on the selection area go to the host's child-click listener, which keeps
 * mapList up to date. Because that list is shared by reference, rebinding a cell shows the current
 * order.
 */
public class ImageSelectedAdapter extends BaseQuickAdapter<ImageItem,BaseViewHolder> {

    /**
     * Selected images in order; each entry's "key" holds an image path, and the entry's index plus
     * one is the number shown on that image.
     */
    private List<Map<String, Object>> mapList;

    public ImageSelectedAdapter(@LayoutRes int layoutResId, @Nullable List<ImageItem> data, @Nullable List<Map<String, Object>> mapList) {
        super(layoutResId, data);
        this.mapList=mapList;

    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        ImageView imageView = helper.getView(R.id.image);
        TextView textView = helper.getView(R.id.image_checked);
        // A third of the screen width minus 4dp makes square cells; on a 1080px screen at density
        // 3 this is 360 - 12 = 348px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels/3 - DensityUtil.dp2px(mContext,4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        imageView.setLayoutParams(params);
        // Paths ending in ".gif", in any case, are loaded as animated GIFs, and only the source
        // data is cached on disk.
        if (!EmptyUtils.isEmpty(item.path) && item.path.toLowerCase().endsWith(".gif")) {
            GlideLoader.with(mContext)
                    .asGif()
                    .load(item.path)
                    .diskCacheStrategy(CacheStrategy.DATA)
                    .into(imageView);
        } else {
            GlideLoader.with(mContext)
                    .load(item.path)
                    .into(imageView);
        }
        // Registering both views lets the host tell a tap on the check area from a tap on the
        // image itself.
        helper.addOnClickListener(R.id.select_area);
        helper.addOnClickListener(R.id.image);
        if(item.isCamera()){
            // This load comes after the path load above, so the camera cell ends up showing the
            // camera icon.
            GlideLoader.with(mContext).load(R.drawable.article_btn_camera).into(imageView);
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
            // A path not found in mapList shows an empty unchecked box, and one at index 2 is
            // labelled "3".
            if (isExist(item.path) == -1) {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.image_unchecked);
            } else {
                textView.setBackgroundResource(R.drawable.bg_image_selector_checked);
                textView.setText(String.valueOf(isExist(item.path)+1));
            }
        }
    }

    /**
     * A linear scan that returns the index of the first entry whose "key" equals the path, or -1
     * when none does, so if a path appears twice the earlier position wins.
     */
    private int isExist(String path){
        for(int i=0;i<mapList.size();i++) {
            String path1 = mapList.get(i).get("key").toString();
            if (path.equals(path1))
            {
                return i;
            }
        }
        return -1;
    }

}
