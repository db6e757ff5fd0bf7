/*
 * Binds a question-text row. An optional picture is shown and sized to the screen width less 40
 * dp. The question name is then rendered as HTML and tinted with the reading or default colour.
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
 * Description:问题文字
 */

public class SSTypeOriginal implements ItemDataDelegates<SSTypeOriginalEntity> {

    @Override
    public int getItemType(List list, int position) {
        // The layout id doubles as the view type, so all question-text rows share this layout.
        return R.layout.view_test_pager_v1_question_original;
    }

    @Override
    public void handlerWayForItem(final SSTypeOriginalEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        Context ct = holder.itemView.getContext();
        String imageUrl = data.pic;
        SimpleDraweeView ivUrl = (SimpleDraweeView) holder.getView(R.id.id_tv_tp_question_original_pic);
        // A null or empty pic hides the picture with GONE so the text moves up; only the picture
        // branch sets a white row background.
        if (!TextUtils.isEmpty(imageUrl)) {
            ivUrl.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ct, R.color.white));
            ImageLoaderUtils.loadImage(ivUrl, imageUrl);
            // Width passed is screen width minus 40 dp in pixels, for example 1080 - 120 = 960 px
            // at density 3.
            TPViewController.setControllerListener(ivUrl, imageUrl, DeviceUtil.getScreenWidth(ct) - DisplayUtil.dip2px(ct, 40));
        } else {
            ivUrl.setVisibility(View.GONE);
        }
        holder.setText(R.id.id_tv_tp_question_original, Html.fromHtml(data.qName));
        // Recoloured on every bind so the reading highlight follows the entity rather than the
        // recycled holder.
        holder.setTextColor(R.id.id_tv_tp_question_original,
                ContextCompat.getColor(ct,
                        data.isReading
                                ? R.color.colorMockExamReading
                                : R.color.colorMockExamDefault));

    }
}
