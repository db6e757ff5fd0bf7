/*
 * Binds the apps of one group as a draggable list, each row showing a Glide-loaded logo, the app
 * name and a delete button. The row list is passed in at construction, and taps on the delete
 * button reach the host through the adapter's child-click listener.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupAppListInfo;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class GroupAppListAdapter extends BaseItemDraggableAdapter<GroupAppListInfo.DataBean, BaseViewHolder> {
    private Context context;

    public GroupAppListAdapter(int layoutResId, List<GroupAppListInfo.DataBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupAppListInfo.DataBean item) {

        // Registering the id lets BaseQuickAdapter pass delete taps, with the row position, to the
        // OnItemChildClickListener set by the host.
        helper.addOnClickListener(R.id.item_delete_app);
        // The placeholder shows while loading and the error drawable on failure; item_app_logo
        // must be a RoundedImageView.
        GlideLoader.with(context)
                .load(item.getThumbnailimage())
                .centerCrop()
                .placeholder(R.drawable.ic_default_app_logo)
                .error(R.drawable.ic_default_app_logo_error)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into((RoundedImageView) helper.getView(R.id.item_app_logo));
        helper.setText(R.id.item_app_name, item.getAppName());
    }
}
