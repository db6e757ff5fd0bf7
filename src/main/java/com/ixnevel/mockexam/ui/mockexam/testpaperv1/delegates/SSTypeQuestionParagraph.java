/*
 * Binds an auxiliary passage title row. The title is rendered as HTML, and an optional picture is
 * shown and sized to the screen width less 40 dp. The text is tinted by whether the item is being
 * read.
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
 * Description: 辅助文章标题
 */
public class SSTypeQuestionParagraph implements ItemDataDelegates<SSTypeQuestionParagraphEntity> {


    @Override
    public int getItemType(List list, int position) {
        // The layout id is the view type, so every paragraph row shares this layout.
        return R.layout.view_test_pager_v1_question_paragraph;
    }

    @Override
    public void handlerWayForItem(SSTypeQuestionParagraphEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        // The title is parsed as HTML, so tags in it render as styled text rather than literally.
        holder.setText(R.id.id_tv_tp_question_paragraph, Html.fromHtml(data.title));
        Context ct = holder.itemView.getContext();
        String imageUrl = data.pic;
        SimpleDraweeView ivUrl = (SimpleDraweeView) holder.getView(R.id.id_tv_tp_question_paragraph_pic);
        // A null or empty pic hides the picture with GONE; only when a picture is shown is the row
        // background set to white.
        if (!TextUtils.isEmpty(imageUrl)) {
            ivUrl.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ct, R.color.white));
            ImageLoaderUtils.loadImage(ivUrl, imageUrl);
            // Width is screen width minus 40 dp in pixels, for example 1080 - 120 = 960 px at
            // density 3.
            TPViewController.setControllerListener(ivUrl, imageUrl, DeviceUtil.getScreenWidth(ct) - DisplayUtil.dip2px(ct, 40));
        } else {
            ivUrl.setVisibility(View.GONE);
        }
        // Reset on each bind so a recycled holder shows this item's reading state.
        holder.setTextColor(R.id.id_tv_tp_question_paragraph,
                ContextCompat.getColor(holder.getItemView().getContext(),
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));
    }
}
