/*
 * Shows each chosen app in a list whose rows can be dragged. For every row, the delete view is
 * registered as a child click target, the logo is loaded into the row's rounded image, and the app
 * name is set. Row order is the order of the data list passed to the constructor.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectAppListInfo;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SelectAppListAdapter extends BaseItemDraggableAdapter<SelectAppListInfo, BaseViewHolder> {

    /**
     * The context is used only to start the Glide load in convert.
     */
    private Context context;

    public SelectAppListAdapter(int layoutResId, List<SelectAppListInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;

    }

    /**
     *
     * @param helper A fully initialized helper instance
     * @param item the item that needs to be displayed
     */

    @Override
    protected void convert(BaseViewHolder helper, SelectAppListInfo item) {

        // Registering the delete view sends taps on it to the child click listener that the
        // adapter's owner sets, not to the row click.
        helper.addOnClickListener(R.id.item_delete_app);

        // The logo is cropped to fill the view. The placeholder shows while it loads, the error
        // image shows if the load fails, and results are cached on disk.
        GlideLoader.with(context).load(item.getLogo())
                .centerCrop()
                .placeholder(R.drawable.ic_default_app_logo)
                .error(R.drawable.ic_default_app_logo_error)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(((RoundedImageView)helper.getView(R.id.item_app_logo)));
        helper.setText(R.id.item_app_name,item.getName());

    }
}
