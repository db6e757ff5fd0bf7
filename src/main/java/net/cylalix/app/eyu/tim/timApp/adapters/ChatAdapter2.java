/*
 * Binds chat messages in a RecyclerView through a multi-type quick adapter, in which layouts 11
 * (received), 12 (own), 1 (unread tip) and 2 (setting time) are chosen by each message's item
 * type. convert fills the shared parts of each type, such as avatars, click targets and the read
 * label, and then lets the message draw its content. Child clicks and long clicks are registered
 * by id in convert and delivered to this same adapter, which it set as both listeners in the
 * constructor. A long press becomes a screen rect for the pop-up listener, and an avatar tap opens
 * the sender's user info page.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Rect;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.TIMUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeStep1Activity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * ChatListView 适配器
 */
public class ChatAdapter2 extends BaseMultiItemQuickAdapter<Message, BaseViewHolder> implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private OnItemLongClickPopListener clickPopListener;
    /**
     * Taken from the application when the adapter is built; its person id builds the own-avatar
     * URL.
     */
    private JyUser jyUser = EyuApplication.I.getJyUser();

    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }

    public ChatAdapter2(List<Message> data) {
        super(data);
        // The number each Message reports as its item type selects one of these layouts; a type
        // with no entry here has no layout.
        addItemType(11, R.layout.adapter_message_item_left);
        addItemType(12, R.layout.adapter_message_item_right);
        addItemType(1, R.layout.chatting_item_unread);
        addItemType(2, R.layout.adapter_setting_time);
        // The adapter handles its own child events, so the ids registered in convert route back to
        // the two callbacks below.
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        switch (helper.getItemViewType()) {
            // A type 1 row opens the class work-time screen when tapped, while type 2 and any
            // other type fall through without any binding.
            case 1:
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        ClassWorkTimeStep1Activity.enterIn(mContext, null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                break;
            case 11:
                // Registering child ids makes the library call onItemChildLongClick and
                // onItemChildClick with this row's position.
                helper.addOnLongClickListener(R.id.leftMessage)
                        .addOnClickListener(R.id.leftAvatar);
                CircleImageView leftAvatar = helper.getView(R.id.leftAvatar);
                String sender = item.getSender();
                if (!EmptyUtils.isEmpty(sender) && sender.length() > 6) {
                    String personId = sender.substring(6);
                    GlideLoader.with(mContext)
                            .load(HttpActions.QUERYHEADBYID + personId)
                            .error(R.drawable.ico_user_default)
                            .into(leftAvatar);
                }else{
                    // The default icon is set explicitly so that a recycled holder does not keep
                    // the previous sender's avatar.
                    leftAvatar.setImageResource(R.drawable.ico_user_default);
                }
                item.showMessage(helper, mContext);
                break;
            case 12:
                // Own rows need a non-null underlying IM message; the read label is hidden in any
                // conversation that is not C2C.
                TIMMessageExt ext = new TIMMessageExt(item.getMessage());
                helper.addOnLongClickListener(R.id.rightMessage)
                        .addOnClickListener(R.id.rightAvatar)
                        .setGone(R.id.tv_read_status, item.getMessage().getConversation().getType() != TIMConversationType.C2C)
                        .setText(R.id.tv_read_status, ext.isPeerReaded() ? "已读" : "未读");
                CircleImageView rightAvatar = helper.getView(R.id.rightAvatar);
                {
                    //是自己的消息
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                            .error(R.drawable.ico_user_default)
                            .into(rightAvatar);
                }
                item.showMessage(helper, mContext);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        Message message = getItem(position);
        doNext(view, message);
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Message message = getItem(position);
        String sender = message.getSender();
        if (EmptyUtils.isEmpty(sender) || sender.length() <= 6){
            return;
        }
        // 进入用户信息页面
        TIMUserInfoActivity.launchSelf(mContext, sender.substring(6));
    }


    /**
     * Converts the view's local drawing rect into screen coordinates, as in the list adapter, and
     * does nothing when no listener is set.
     */
    private void doNext(View v, final Message data) {
        if (clickPopListener != null) {
            Rect rect = new Rect();
            v.getDrawingRect(rect);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right += location[0];
            rect.bottom += location[1];
            clickPopListener.onItemLongClickPopListener(data, v, rect, new ChatActivity.OnClickPopStatusListener() {
                @Override
                public void onClosePopListener() {
                }
            });

        }
    }
    /**
     * 长按监听接口
     */
    public interface OnItemLongClickPopListener {
        void onItemLongClickPopListener(Message data, View view, Rect rect, ChatActivity.OnClickPopStatusListener listener);
    }
}
