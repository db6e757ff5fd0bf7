/*
 * Binds DiscussMarkBean items into discuss_rank_item rows and toggles each row's divider based on
 * whether the row is the last one.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.BaseBindingViewHolder;
import net.cylalix.app.eyu.adapter.BaseDataBindingAdapter;
import net.cylalix.app.eyu.databinding.DiscussRankItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;

public class DiscussRankAdapter extends BaseDataBindingAdapter<DiscussMarkBean, DiscussRankItemBinding> {

    public DiscussRankAdapter(List<DiscussMarkBean> list) {
        super(R.layout.discuss_rank_item, list);
    }

    @Override
    protected void convert(BaseBindingViewHolder<DiscussRankItemBinding> helper, DiscussMarkBean item) {

        helper.getBinding().setMarkBean(item);
        // The flag is true for every row except the last. With three items, positions 0 and 1 pass
        // true and position 2 passes false, so the last row's item_line gets the other visibility
        // state.
        helper.setGone(R.id.item_line, helper.getLayoutPosition() != getData().size() - 1);
    }
}
