/*
 * Binds discussion chat records into discuss_msg_list_item rows through the generated binding.
 * Every row shares one observable category id, which setGroupCategoryId can change after binding.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ObservableField;
import android.support.annotation.Nullable;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.BaseBindingViewHolder;
import net.cylalix.app.eyu.adapter.BaseDataBindingAdapter;
import net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;

public class DiscussMsgListAdapter extends BaseDataBindingAdapter<DiscussChatRecord, DiscussMsgListItemBinding> {

    /**
     * A single instance is handed to every row binding, so setting it updates all visible rows.
     */
    public final ObservableField<String> groupCategoryId = new ObservableField<>();

    public DiscussMsgListAdapter(@Nullable List<DiscussChatRecord> data) {
        super(R.layout.discuss_msg_list_item, data);
    }

    @Override
    protected void convert(BaseBindingViewHolder<DiscussMsgListItemBinding> helper, DiscussChatRecord item) {
        DiscussMsgListItemBinding binding = helper.getBinding();
        binding.setDiscussChatMsg(item);
        // The observable itself is passed, not its current value, so the rows follow later
        // changes.
        binding.setGroupCategoryId(groupCategoryId);
    }

    public void setGroupCategoryId(String categoryId) {
        groupCategoryId.set(categoryId);
    }
}
