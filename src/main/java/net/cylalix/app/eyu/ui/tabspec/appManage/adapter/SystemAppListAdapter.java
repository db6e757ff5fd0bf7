/*
 * Shows apps with a logo, a name and a check box, and keeps the checked rows as a list of
 * positions. The toggle, add, clear and drag-select methods all edit that list. convert binds only
 * the logo and name; onBindViewHolder then sets the check box from whether the bound position is
 * in the list, so each rebind shows the current selection. Toggle and setSelected refresh one row,
 * while add and clear refresh the whole list.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.OtherAppListInfo;
import net.cylalix.app.eyu.views.recyclerView.IDragSelectAdapter;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SystemAppListAdapter extends BaseQuickAdapter<OtherAppListInfo.DataBean, BaseViewHolder>
        implements IDragSelectAdapter{

    /**
     * The context is used only to start the Glide logo load.
     */
    private Context context;
    /** 存放选中的index **/
    private List<Integer> selectedIndices;

    public SystemAppListAdapter(int layoutResId,Context context) {
        super(layoutResId);
        this.context = context;
        // Starts empty; positions enter only through the methods below.
        selectedIndices = new ArrayList<Integer>();
    }

    /**
     toggle the index to the selected or unselected state.
     if it is selected, then set it unselected, and vice versa

     @param index
     */
    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            // Boxing selects List.remove(Object), so the position value is removed, not the
            // element stored at that index.
            selectedIndices.remove((Integer)index);
        } else {
            selectedIndices.add(index);
        }
        // The rebind runs onBindViewHolder, which redraws this row's check box.
        notifyItemChanged(index);
    }

    /**
     add  the index to the selected state
     @param index
     */
    public void addSelected(int index) {
        if (!selectedIndices.contains(index)) {
            selectedIndices.add(index);
        }
        // Unlike toggle and setSelected, adding refreshes every row, even when the position was
        // already present.
        notifyDataSetChanged();
    }

    /**
     remove all the indices from the selected
     */
    public void clearSelected() {
        selectedIndices.clear();
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so the caller sees later changes and can edit it directly.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // The base bind runs convert first; the check box is set after it.
        super.onBindViewHolder(holder, positions);

        // The check box follows list membership. With [0, 3], rows 0 and 3 are checked and every
        // other row is unchecked, which also resets a recycled row.
        if (selectedIndices.contains(positions)) {
            ((CheckBox)holder.getView(R.id.item_check)).setChecked(true);
        } else {
            ((CheckBox)holder.getView(R.id.item_check)).setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherAppListInfo.DataBean item) {

        // The logo is cropped to fill the view. It shows the placeholder while loading and the
        // error image on failure, and is cached on disk.
        GlideLoader.with(context).load(item.getThumbnailimage())
                .centerCrop()
                .placeholder(R.drawable.ic_default_app_logo)
                .error(R.drawable.ic_default_app_logo_error)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into(((RoundedImageView)helper.getView(R.id.item_app_logo)));
        helper.setText(R.id.item_app_name,item.getAppName());

    }

    @Override
    public void setSelected(int index, boolean selected) {
        if (!selected) {
            // Removing a position that isn't in the list changes nothing, but the row is still
            // refreshed.
            selectedIndices.remove((Integer)index);
        } else {
            if (!selectedIndices.contains(index)) {
                selectedIndices.add(index);
            }
        }
        notifyItemChanged(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Any row can be selected by dragging.
        return true;
    }
}
