/*
 * Binds chat-record search results, setting the title, the emoji-aware content text and an icon.
 * Group results get a composite group image; other results get a user avatar built from the
 * conversation id, whose first six characters form the login code and the rest the person id.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class ChatRecordListAdapter extends BaseQuickAdapter<SearchResultBean,BaseViewHolder> {

    public ChatRecordListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean item) {
        helper.setText(R.id.title,item.name);
        CircleImageView iv = (CircleImageView) helper.getView(R.id.image);
        EmojiTextView tv = (EmojiTextView) helper.getView(R.id.content);
        tv.setEmojiText(item.content);
        String conId = item.id;
        if (item.isGroup) {
            // The group image is built at 50dp square with 1dp padding over a transparent
            // background, falling back to the group icon.
            int wh = DensityUtil.dp2px(iv.getContext(), 50);
            int padding = DensityUtil.dp2px(iv.getContext(), 1);
            GroupImageUtils.getGroupImageResource(iv.getContext(), null, conId, iv, wh, wh, padding,
                    R.drawable.ico_group, Color.parseColor("#00000000"));
        } else {
            // Non-group ids must be at least six characters long; for example, "ABCDEF42" splits
            // into login code "ABCDEF" and person id "42".
            String personId = conId.substring(6);
            String loginCode = conId.substring(0, 6);
            GlideLoader.with(iv.getContext())
                    .load(ChatUtils.getUserHeadUrl(personId, loginCode))
                    .placeholder(R.drawable.icon_default_user)
                    .error(R.drawable.icon_default_user)
                    .into(iv);
        }
    }
}
