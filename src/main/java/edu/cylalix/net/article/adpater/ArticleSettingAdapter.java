/*
 * Renders rows of an article settings list and forwards row taps to a listener. convert picks each
 * row's layout from the item: an arrow-style image with a selected state, or a value label.
 * Viewing-permission keys are mapped to localized strings; any other key shows the item's own
 * value. The listener is stored in this class's own field by the overridden setter. Each tap
 * passes this adapter, the clicked view and the row's current adapter position to it, then records
 * the click with the analytics helper.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ArticleSetting;

import java.util.List;

public class ArticleSettingAdapter extends BaseQuickAdapter<ArticleSetting, BaseViewHolder> {

    /**
     * This field holds the listener set through the overridden setter, and only the row click
     * handler in convert reads it.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * These four key values are compared against ArticleSetting.key to choose a localized label
     * for the value column.
     */
    public static final String LOOK_PERMISSION_FOLLOW = "follow";
    public static final String LOOK_PERMISSION_FRIEND = "friend";
    public static final String LOOK_PERMISSION_PRIVATE = "private";
    public static final String LOOK_PERMISSION_PUBLIC = "public";

    public ArticleSettingAdapter(@LayoutRes int layoutResId, @Nullable List<ArticleSetting> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ArticleSetting item) {
        RelativeLayout itemLayout = helper.getView(R.id.linear);
        ImageView imageView = helper.getView(R.id.image);
        TextView nameView = helper.getView(R.id.name);
        TextView valueView = helper.getView(R.id.value);
        TextView desc = helper.getView(R.id.desc);

        //如果跳转到下一页，隐藏图片右箭头，显示值
        if (item.goNextPage) {
            imageView.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }

        // The image's selected state drives its drawable, so the check or arrow look follows
        // item.selected.
        imageView.setSelected(item.selected);
        nameView.setText(item.name);

        // Calling equals on the constant stays null-safe when item.key is null; a null key falls
        // to the else branch and shows item.value.
        if (LOOK_PERMISSION_PUBLIC.equals(item.key)) {
            valueView.setText(context.getResources().getString(R.string.look_permission_public));
        } else if (LOOK_PERMISSION_FOLLOW.equals(item.key)) {
            valueView.setText(context.getResources().getString(R.string.look_permission_follow));
        } else if (LOOK_PERMISSION_FRIEND.equals(item.key)) {
            valueView.setText(context.getResources().getString(R.string.look_permission_friend));
        } else if (LOOK_PERMISSION_PRIVATE.equals(item.key)) {
            valueView.setText(context.getResources().getString(R.string.look_permission_private));
        } else {
            valueView.setText(item.value);
        }

        desc.setText(item.desc);

        // A new listener is attached on every bind, so it replaces the one left on a recycled row.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // matches the row's current place in the list.
                    onItemClickListener.onItemClick(ArticleSettingAdapter.this, v, helper.getAdapterPosition());
                }
                // The analytics call runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

}
