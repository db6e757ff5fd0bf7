/*
 * Abstract base for one chat row, wrapping an IM SDK TIMMessage that subclasses render through
 * showMessage and describe through getSummary. This class draws the parts every row shares: the
 * time header, the choice between the left and right bubble, the group sender label, the send
 * status and the revoked-message tip. Each of these comes in two overloads, one for
 * ChatAdapter.ViewHolder and one for the adapter library's BaseViewHolder. setHasTime must run
 * with the preceding message before binding, because getBubbleView reads the flag it sets.
 * getItemType hands the row's view type to the multi-type adapter.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public abstract class Message implements MultiItemEntity {
    protected final String TAG = "Message";
    /**
     * Package-private and never assigned in this class, so code in the package or a subclass must
     * set it before any method that reads it runs. Otherwise those methods throw
     * NullPointerException.
     */
    TIMMessage message;
    /**
     * Written only by setHasTime and read by getBubbleView to show or hide the time header.
     */
    private boolean hasTime;
    private String desc;
    private String identifier;
    /**
     * Zero means "derive from direction" in getItemType; any other value is returned unchanged.
     */
    public int viewType;

    public Message() {
    }

    public TIMMessage getMessage() {
        return this.message;
    }

    /**
     * 显示消息
     *
     * @param holder  ListView Adapter ViewHolder
     * @param context 显示消息的上下文
     */
    public abstract void showMessage(ChatAdapter.ViewHolder holder, Context context);

    public abstract void showMessage(BaseViewHolder holder, Context context);

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 消息预览
     *
     * @return 预览字符串
     */
    public abstract String getSummary();

    /**
     * 保存消息
     */
    public abstract void save();


    /**
     * 获取消息显示气泡
     *
     * @param holder ListView Adapter ViewHolder
     * @return 显示消息的Layout
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder holder) {
        // The time text is set in every case, including when the header is hidden.
        if (hasTime) {
            holder.systemMessage.setVisibility(View.VISIBLE);
        } else {
            holder.systemMessage.setVisibility(View.GONE);
        }
        // setHasTime treats timestamp() as seconds (the five-minute gap is 5 * 60), so it is
        // multiplied by 1000 here before formatting.
        holder.systemMessage.setText(DateUtil.getDateStr(EyuApplication.I, message.timestamp()*1000));
        // The tag marks which TIMMessage this holder currently shows, for the stale-result check
        // in the lookup callback.
        holder.sender.setTag(message);
        // Own messages use the right panel and never touch the sender label.
        if (message.isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            return holder.rightMessage;
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            if (message.getConversation().getType() == TIMConversationType.Group) {
                holder.sender.setVisibility(View.VISIBLE);
                // Stays empty when the SDK gives no group member profile.
                String sender = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    sender = message.getSenderGroupMemberProfile().getNameCard();
                    holder.sender.setText(sender);
                }
                // Clears text left over from a previous binding of this recycled holder when no
                // name card was found.
                if (sender.equals("")) {
                    holder.sender.setText(sender);
                }
                // Fallback when there is no name card: sender ids longer than six characters lose
                // their first six, and the rest is looked up as a user id. For example,
                // "abcdef123" becomes "123"; ids of six characters or fewer keep the empty label.
                if (sender.equals("") && !EmptyUtils.isEmpty(message.getSender()) && message.getSender().length()>6) {
                    String id = "";
                    id = message.getSender().substring(6);
                    holder.sender.setText("");
                    // The lookup is asynchronous, so the label is blanked first; if the holder was
                    // rebound meanwhile, the late result is discarded.
                    ChatUtils.getInstance().getUserInfo(id, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser user) {
                            if (holder.sender.getTag() != message) {
                                return;
                            }
                            if (user != null) {
                                holder.sender.setText(user.getName());
                            } else {
                                // A null user shows the raw sender id, including its first six
                                // characters.
                                holder.sender.setText(message.getSender());
                            }
                        }
                    });
                }

                // Group and one-to-one messages from others both use the left bubble and differ
                // only in whether the sender label shows.
                return holder.leftMessage;
            } else {
                holder.sender.setVisibility(View.GONE);
                return holder.leftMessage;
            }
        }
    }

    /**
     * BaseViewHolder counterpart. setGone(id, flag) shows the view when flag is true, so the
     * header appears exactly when hasTime is set. This overload passes the raw timestamp()
     * unscaled and does not switch the left and right panels.
     */
    public RelativeLayout getBubbleView(BaseViewHolder holder) {
        // A final alias captured by the lookup callback below, which writes to it with no tag
        // check.
        final BaseViewHolder viewHolder = holder;
        holder.setGone(R.id.systemMessage,hasTime).setText(R.id.systemMessage, TimeUtil.getChatTimeStr(message.timestamp()));
        RelativeLayout layout;
        if (message.isSelf()) {
            layout =  holder.getView(R.id.rightMessage);
        } else {
            if (message.getConversation().getType() == TIMConversationType.Group) {
                holder.setGone(R.id.sender,true);
                String sender = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    sender = message.getSenderGroupMemberProfile().getNameCard();
                    holder.setText(R.id.sender,sender);
                }
                if (sender.equals("")) {
                    holder.setText(R.id.sender,sender);
                }
                if (sender.equals("") && !EmptyUtils.isEmpty(message.getSender()) && message.getSender().length()>6) {
                    String id = "";
                    id = message.getSender().substring(6);
                    holder.setText(R.id.sender,"");
                    ChatUtils.getInstance().getUserInfo(id, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser user) {
                            if (user != null) {
                                viewHolder.setText(R.id.sender,user.getName());
                            } else {
                                viewHolder.setText(R.id.sender,message.getSender());
                            }
                        }
                    });
                }
            } else {
                holder.setGone(R.id.sender,false);
            }
            // Reached for every received message, whether group or one-to-one.
            layout = holder.getView(R.id.leftMessage);
        }
        return layout;
    }

    /**
     * Each getBubbleView call reruns the full binding, with its visibility changes and any user
     * lookup, before the bubble is emptied and its click listener removed.
     */
    protected void clearView(ChatAdapter.ViewHolder holder) {
        getBubbleView(holder).removeAllViews();
        getBubbleView(holder).setOnClickListener(null);
    }

    /**
     * Any status not listed leaves the three indicators as they were.
     */
    public void showStatus(ChatAdapter.ViewHolder holder) {
            switch (message.status()) {
                case Sending:
                    holder.error.setVisibility(View.GONE);
                    holder.sending.setVisibility(View.VISIBLE);
                    holder.tvReadStatus.setVisibility(View.GONE);
                    break;
                case SendSucc:
                    holder.error.setVisibility(View.GONE);
                    holder.sending.setVisibility(View.GONE);
                    // The read-status label is shown only for successfully sent one-to-one
                    // messages.
                    if (message.getConversation().getType() ==TIMConversationType.C2C){
                        holder.tvReadStatus.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvReadStatus.setVisibility(View.GONE);
                    }
                    break;
                case SendFail:
                    holder.error.setVisibility(View.VISIBLE);
                    holder.sending.setVisibility(View.GONE);
                    holder.tvReadStatus.setVisibility(View.GONE);
                    // A failed send also hides the left panel.
                    holder.leftPanel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    /**
     * Only own messages get send indicators here; for received rows sendError and sending are left
     * untouched.
     */
    public void showStatus(BaseViewHolder holder) {
         if (message.isSelf()) {
            switch (message.status()) {
                case Sending:
                    holder
                            .setGone(R.id.sendError,false)
                            .setGone(R.id.sending,true);
                    break;
                case SendSucc:
                    holder
                            .setGone(R.id.sendError,false)
                            .setGone(R.id.sending,false);
                    break;
                case SendFail:
                    holder
                            .setGone(R.id.sendError,true)
                            .setGone(R.id.sending,false);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 是否是撤回的消息
     * @param holder
     * @return
     */
    boolean checkRevoke(ChatAdapter.ViewHolder holder) {
        // Any revoked message, own or not, hides both panels and shows getSummary() in the system
        // line. A true result means the row has been replaced by the tip.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            String revokeTip = getSummary();
            holder.systemMessage.setText(revokeTip);
            return true;
        } else {
            return false;
        }
    }


    boolean checkRevoke(BaseViewHolder holder) {
        // Unlike the other overload, only own revoked messages are handled; a revoked message from
        // someone else returns false.
        if (message.status() == TIMMessageStatus.HasRevoked && message.isSelf()) {
            CircleImageView rightAvatar = holder.getView(R.id.rightAvatar);
            RelativeLayout rightMessage = holder.getView(R.id.rightMessage);
            LinearLayout showLinear = holder.getView(R.id.showLinear);
            TextView systemMessage = holder.getView(R.id.systemMessage);
            rightAvatar.setVisibility(View.GONE);
            rightMessage.setVisibility(View.GONE);
            // Both statements hide rightMessage; the left side is not changed.
            rightMessage.setVisibility(View.GONE);
            showLinear.setVisibility(View.VISIBLE);
            String revokeTip = getSummary();
            systemMessage.setText(revokeTip);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取判断是否是撤回消息
     *
     * @return 如果是自己撤回的消息，返回撤回提示，否则返回null
     */
    String getRevokeSummary() {
        // Others' revoked messages also yield null, the same as messages that were not revoked.
        if (message.status() == TIMMessageStatus.HasRevoked && message.isSelf()) {
            // 如果消息被撤回
            return "您撤回了一条消息";
        } else {
            return null;
        }
    }

    /**
     * 是否显示时间，由外部设置
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * With no previous message the header always shows.
     */
    public void setHasTime(TIMMessage prevMessage) {
        if (prevMessage == null) {
            hasTime = true;
            return;
        }
        // MessageFactory is consulted only for the instanceof test; a separate CustomMessage is
        // then built to read its type.
        if (MessageFactory.getMessage(prevMessage) instanceof CustomMessage){
            CustomMessage customMessage = new CustomMessage(prevMessage);
            // When the previous message is a custom message of one of these five types, the header
            // shows regardless of the time gap.
            if (customMessage.getType() == CustomMessage.Type.SETTIME || customMessage.getType() == CustomMessage.Type.CREATE || customMessage.getType() == CustomMessage.Type.PAUSE ||customMessage.getType() == CustomMessage.Type.RESOURCE ||customMessage.getType() == CustomMessage.Type.GROUP_NOTIFY){
                hasTime = true;
                return;
            }
                    }
        // The gap is in seconds and must exceed 300. If the previous message is at 1000, one at
        // 1301 shows the time and one at 1300 does not.
        hasTime = (message.timestamp() - prevMessage.timestamp()) > 5 * 60 ? true:false;
    }

    /**
     * 是否为发送失败
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public String getSender() {
        // A null sender becomes "", so callers can compare without a null check.
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder holder) {
        // Null or empty desc hides the right description view.
        if (desc == null || desc.equals("")) {
            holder.rightDesc.setVisibility(View.GONE);
        } else {
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(desc);
        }
    }

    @Override
    public int getItemType() {
        // An unset viewType yields 12 for own messages and 11 for others.
        return viewType == 0 ? (isSelf() ? 12 : 11) : viewType;
    }
}
