/*
 * Binds each leave-message entry to a list row and builds its nested replies as CommentTextView
 * children of the comment block. Each row shows the author, the time, the content with HTML tags
 * removed, and the avatar. Taps and long presses go to a LeaveMessageAdapterListener as the
 * message's layout position plus a reply index, and the host screen resolves them against its own
 * data. The logged-in user, read once at construction, decides for each reply whether it can be
 * deleted (own reply, long press) or answered (anyone else's, tap).
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.spatial.bean.LeaveMessageBean;
import net.cylalix.app.eyu.ui.spatial.view.widget.CommentTextView;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.util.EmptyUtils;

public class LeaveMessageAdapter extends BaseQuickAdapter<LeaveMessageBean, BaseViewHolder> {

    /**
     * Must be non-null for avatar taps, which call it directly; the reply and delete handlers skip
     * it when it is null.
     */
    LeaveMessageAdapterListener listener;
    JyUser jyUser;

    public LeaveMessageAdapter(List<LeaveMessageBean> data, LeaveMessageAdapterListener listener) {
        super(R.layout.leave_message_item, data);
        this.listener = listener;
        // Read only here, so a later change of the stored user has no effect on this adapter until
        // it is rebuilt.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    @Override
    protected void convert(BaseViewHolder helper, final LeaveMessageBean item) {
        // The comment block is shown only when the message has replies. The arrow is always shown,
        // and its clicks go to the adapter's child-click listener.
        helper.setText(R.id.tv_user_name, item.getUsername())
                .setText(R.id.tv_message_time, item.getPubdate1())
                .setText(R.id.tv_message_content, HTMLUtil.delHTMLTag(item.getContent()))
                .setGone(R.id.layout_comment, EmptyUtils.isNotEmpty(item.getReply()))
                .setGone(R.id.arraw, true)
                .addOnClickListener(R.id.arraw);

        AddressBookUtil.setContactHeadImgById(item.getUserid(),
                (RoundedImageView) helper.getView(R.id.iv_user_header));

        // A Contact carrying only id and name is what the host receives to open that user's space.
        final Contact contactItem = new Contact();
        contactItem.setPersonId(item.getUserid());
        contactItem.setName(item.getUsername());
        helper.getView(R.id.iv_user_header).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onGotoSpatial(contactItem);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        if (EmptyUtils.isNotEmpty(item.getReply())) {
            LinearLayout layout_comment_container = (LinearLayout) helper.getView(R.id.layout_comment_container);
            final LinearLayout layout_comment = (LinearLayout) helper.getView(R.id.layout_comment);
            // Rows are recycled, so reply views left from the previously bound message must be
            // cleared before this message's replies are added.
            layout_comment_container.removeAllViews();
            // Captured at bind time; every callback reports this position together with the reply
            // index i.
            final int position = helper.getLayoutPosition();
            for (int i = 0; i < item.getReply().size(); i++) {
                final int reply_pos = i;
                LeaveMessageBean reply_item = (LeaveMessageBean) item.getReply().get(i);
                CommentTextView textView = new CommentTextView(mContext);
                // Without a reply target the text shows only the author and the content; otherwise
                // it also names the user being replied to.
                if (EmptyUtils.isEmpty(reply_item.getReplyUsername())) {
                    textView.setCommentText(reply_item.getUsername(), reply_item.getContent());
                } else {
                    textView.setCommentText(reply_item.getUsername(), reply_item.getReplyUsername(), reply_item.getContent());
                }
                textView.setPadding(0, SizeUtils.dp2px(3), 0, 0);
                layout_comment_container.addView(textView);
                //如果是自己回复的消息则可以删除
                if (jyUser.getPersonid().equals(reply_item.getUserid())) {
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returns true only when a listener is present, so the long press is
                            // consumed only in that case.
                            boolean result = false;
                            if (listener != null) {
                                listener.onDeleteMessage(position, reply_pos);
                                result = true;
                            }
                            return result;
                        }
                    });
                } else {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (listener != null) {
                                // y is the tapped reply's bottom within its container, plus the
                                // comment block's top within the row, plus 5dp. For example, 60 +
                                // 200 + 10 gives 270px at density 2, an offset relative to the
                                // row.
                                listener.onReplyMessage(position, reply_pos,
                                        v.getBottom() + layout_comment.getTop() + ConvertUtils.dp2px(5));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * Implemented by the host screen; position is the adapter layout position and replyPosition
     * indexes the message's reply list.
     */
    public interface LeaveMessageAdapterListener {
        void onReplyMessage(int position, int replyPosition, int y);

        void onDeleteMessage(int position, int replyPosition);

        void onGotoSpatial(Contact contact);
    }
}
