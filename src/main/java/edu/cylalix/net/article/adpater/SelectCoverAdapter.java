/*
 * Shows cover images in square cells sized to a third of the screen width, loading each from its
 * URL through GlideLoader as a bitmap. A check overlay is shown or hidden from each Cover's check
 * flag.
 */
package edu.cylalix.net.article.adpater;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.Cover;
import edu.cylalix.net.article.tools.ABTextUtil;

import java.util.List;

import net.cylalix.edu.common.imageloader.GlideLoader;

public class SelectCoverAdapter extends BaseQuickAdapter<Cover, BaseViewHolder> {


    public SelectCoverAdapter(@LayoutRes int layoutResId, @Nullable List<Cover> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cover item) {
        ImageView checked = helper.getView(R.id.image_checked);
        ImageView imageView = helper.getView(R.id.image_drawee);
        // Cell side is screen width divided by three, minus 4dp converted to pixels; a 1080 px
        // wide screen gives 360 px minus that margin.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 3 - ABTextUtil.dip2px(mContext, 4.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
        // The overlay is set on every bind, so a recycled cell never keeps the previous item's
        // state.
        if (item.check) {
            checked.setVisibility(View.VISIBLE);
        } else {
            checked.setVisibility(View.GONE);
        }
        GlideLoader.with(mContext).load(item.imageUrl).asBitmap().into(imageView);
    }
}
