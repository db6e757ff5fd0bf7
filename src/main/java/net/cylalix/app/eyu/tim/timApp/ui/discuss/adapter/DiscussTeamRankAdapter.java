/*
 * Binds each DiscussMarkBean into the team-rank item layout through BaseDataBindingAdapter. It
 * passes true to setGone for the item_line divider on every row except the last, whose position
 * equals the data size minus one.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.BaseBindingViewHolder;
import net.cylalix.app.eyu.adapter.BaseDataBindingAdapter;
import net.cylalix.app.eyu.databinding.DiscussTeamRankItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;

public class DiscussTeamRankAdapter extends BaseDataBindingAdapter<DiscussMarkBean, DiscussTeamRankItemBinding> {
    public DiscussTeamRankAdapter(List<DiscussMarkBean> data) {
        super(R.layout.discuss_team_rank_item, data);
    }

    @Override
    protected void convert(BaseBindingViewHolder<DiscussTeamRankItemBinding> helper, DiscussMarkBean item) {
        helper.getBinding().setMarkBean(item);
        helper.setGone(R.id.item_line, helper.getLayoutPosition() != getData().size() - 1);
    }
}
