/*
 * Binds a title-tips row in a multi-type recycler list. The entity's flag and title are joined and
 * rendered as HTML. An optional image is shown and sized to the screen width less 40 dp, and the
 * text is tinted by whether the item is being read.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.testpaper.TPViewController;

import java.util.List;

/**
 * Description:模考标题
 */

public class SSTypeDryTips implements ItemDataDelegates<SSTypeDryTipsEntity> {

    @Override
    public int getItemType(List list, int position) {
        // The layout resource id serves as the view type, so every row handled here shares one
        // layout whatever the list or position.
        return R.layout.view_test_pager_v1_title_dry_tips;
    }

    @Override
    public void handlerWayForItem(SSTypeDryTipsEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        //数据分为,第一部分是flag，后面是content
        holder.setText(R.id.id_tv_tp_paper_content, Html.fromHtml(data.flag + data.title));
        // Flag and title are joined before parsing, so a tag may span both; a null flag or title
        // is appended as the text null.
        Context ct = holder.itemView.getContext();
        String imageUrl = data.imageUrl;
        SimpleDraweeView ivUrl = (SimpleDraweeView) holder.getView(R.id.id_tv_tp_paper_pic_content);
        // A null or empty URL hides the image with GONE so it takes no space; the white background
        // is set only when an image is shown.
        if (!TextUtils.isEmpty(imageUrl)) {
            ivUrl.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ct, R.color.white));
            ImageLoaderUtils.loadImage(ivUrl, imageUrl);
            // Target width is the screen width less 40 dp in pixels: on a 1080 px screen at
            // density 3 that is 1080 - 120 = 960 px.
            TPViewController.setControllerListener(ivUrl, imageUrl, DeviceUtil.getScreenWidth(ct) - DisplayUtil.dip2px(ct, 40));
        } else {
            ivUrl.setVisibility(View.GONE);
        }
        // Colour is set on every bind, so a reused holder does not keep the reading colour of an
        // earlier item.
        holder.setTextColor(R.id.id_tv_tp_paper_content,
                ContextCompat.getColor(holder.getItemView().getContext(),
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));
    }
}
