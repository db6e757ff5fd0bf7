/*
 * Binds group join and quit request entries, letting BaseMultiItemQuickAdapter pick the layout
 * from each entry's own item type. The separate type field chooses which GroupApply fields supply
 * the avatar id and the name. Button taps are not handled here: their ids are registered for the
 * host's child-click listener.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class RemindAdapter extends BaseMultiItemQuickAdapter<GroupApplyListResp.GroupApply,BaseViewHolder> {

    /**
     * Fixed at construction: 0 reads personid and name, and any other value reads personId and
     * displayName.
     */
    private int type;//0申请 1 退出

    public RemindAdapter(int type, List<GroupApplyListResp.GroupApply> data) {
        super(data);
        this.type = type;
        // Item type 0 uses the join layout and 1 the quit layout.
        addItemType(0, R.layout.item_class_join);
        addItemType(1, R.layout.item_class_quit);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupApplyListResp.GroupApply item) {
        if(type == 0){
            GlideLoader.with(mContext)
                    .load(HttpActions.QUERYHEADBYID + item.personid)
                    .error(R.drawable.ic_user_default_avatar)
                    .placeholder(R.drawable.ic_user_default_avatar)
                    .into(helper.getView(R.id.iv_icon));
            // The empty-string concatenation turns a null name into the text "null" instead of
            // throwing.
            helper.setText(R.id.tv_name,""+item.name);
        }else {
            GlideLoader.with(mContext)
                    .load(HttpActions.QUERYHEADBYID + item.personId)
                    .error(R.drawable.ic_user_default_avatar)
                    .placeholder(R.drawable.ic_user_default_avatar)
                    .into(helper.getView(R.id.iv_icon));
            helper.setText(R.id.tv_name,""+item.displayName);
        }

        // This branch follows the entry's view type, not the type field, so the two can differ.
        if(helper.getItemViewType()==0){
            helper.addOnClickListener(R.id.tv_out_class);
        }else {
            helper.addOnClickListener(R.id.tv_refuse).addOnClickListener(R.id.tv_agree);
        }
    }
}
