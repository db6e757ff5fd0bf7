/*
 * Binds a selectable list of apps: each row shows a Glide-loaded logo, the app name and a CheckBox
 * whose state comes from a list of selected adapter positions. Selection changes come in through
 * toggleSelected, addSelected, clearSelected and setSelected from IDragSelectAdapter. Each of
 * these updates the list and then notifies the adapter, so onBindViewHolder redraws the
 * checkboxes. Callers read the result through getSelectedIndices.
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

public class ApprovalTemplateListAdapter extends BaseQuickAdapter<OtherAppListInfo.DataBean, BaseViewHolder> implements IDragSelectAdapter {

    private Context context;
    /**
     * Holds adapter positions, not items, in the order they were picked; nothing here shifts them
     * when the data changes.
     */
    private List<Integer> selectedIndices;

    public ApprovalTemplateListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
        selectedIndices = new ArrayList<>();
    }

    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            // Integer.valueOf makes this List.remove(Object), which removes the value; remove(int)
            // would drop whatever entry sits at that slot or throw.
            selectedIndices.remove(Integer.valueOf(index));
        } else selectedIndices.add(index);
        notifyItemChanged(index);
    }

    public void addSelected(int index) {
        if (!selectedIndices.contains(index)) {
            selectedIndices.add(index);
        }
        // Unlike toggleSelected, this redraws every row, even when the index was already present.
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedIndices.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedIndices() {
        // Returns the live list, so edits by the caller change the selection without any redraw.
        return selectedIndices;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // Runs after the base binding so convert fills the row first; the CheckBox is set in both
        // branches because recycled rows keep their previous checked state.
        super.onBindViewHolder(holder, positions);
        if (selectedIndices.contains(positions)) {
            ((CheckBox) holder.getView(R.id.item_check)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.item_check)).setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherAppListInfo.DataBean item) {

        GlideLoader.with(context)
                .load(item.getThumbnailimage())
                .centerCrop()
                .placeholder(R.drawable.ic_default_app_logo)
                .error(R.drawable.ic_default_app_logo_error)
                .diskCacheStrategy(CacheStrategy.ALL)
                .into((RoundedImageView) helper.getView(R.id.item_app_logo));
        helper.setText(R.id.item_app_name, item.getAppName());
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // Repeated calls are harmless: deselecting an absent index removes nothing, and selecting
        // twice keeps a single entry.
        if (!selected) {
            selectedIndices.remove(Integer.valueOf(index));
        } else {
            if (!selectedIndices.contains(index)) selectedIndices.add(index);
        }
        notifyItemChanged(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every row can be selected.
        return true;
    }
}
