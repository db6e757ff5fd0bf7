/*
 * Shows the attachments chosen in the discussion input area, and the adapter acts as its own
 * child-click listener. convert loads each thumbnail and registers clicks on the logo and the
 * delete button. A logo tap opens the attachment through DataBindUtil, and a delete tap removes
 * that entry from the list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class InputFileAdapter extends BaseQuickAdapter<MsgAttachmentBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    public InputFileAdapter(List<MsgAttachmentBean> data) {
        super(R.layout.discuss_input_file_item, data);
        // Registering itself here is what sends the child clicks added in convert to
        // onItemChildClick.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgAttachmentBean item) {
        DataBindingAdapter.loadImage((ImageView) helper.getView(R.id.iv_logo), item);
        helper.addOnClickListener(R.id.iv_logo).addOnClickListener(R.id.btn_delete);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_logo) {
            // Passes the whole data list plus the tapped position, so the handler receives the
            // full set of attachments and the index of the tapped one.
            DataBindUtil.attachmentItemClick(view.getContext(), getData(), position);
        } else if (view.getId() == R.id.btn_delete) {
            // Removes the item through the base adapter, which updates both the backing list and
            // the displayed rows.
            adapter.remove(position);
        }
    }


}
