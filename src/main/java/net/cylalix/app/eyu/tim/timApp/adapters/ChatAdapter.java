/*
 * Backs a chat ListView with three row kinds (a chat bubble, a setting row and an unread tip),
 * chosen by each Message's viewType. getView inflates or reuses a row tagged with its kind, wires
 * click and long-click handlers, loads avatars and then lets the message draw its own content into
 * the holder. The current user, read once in the constructor, supplies the own-avatar URL, and the
 * conversation type set through setType decides whether read receipts show. lastMsgId and
 * animImage remember the voice message now playing, so that switching to another one stops the
 * previous playback. Long presses go through doNext, which hands the pressed view's screen bounds
 * to the registered listener.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import net.cylalix.app.eyu.tim.timApp.model.VoiceMessage;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeStep1Activity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * ChatListView 适配器
 */
public class ChatAdapter extends BaseAdapter {

    private final String TAG = "ChatAdapter";

    private Context context;

    /**
     * Held by reference, so changes made by the caller show up after notifyDataSetChanged; a null
     * list counts as empty in getCount.
     */
    private List<Message> objects = null;

    private OnItemLongClickPopListener clickPopListener;
    private TIMConversationType type;

    /**
     * These three values are what getItemViewType returns and what each row stores under the
     * R.id.view_holder_type tag, so recycled rows can be checked against the kind needed.
     */
    private final static int CHAT_TYPE = 0;
    private final static int SETTING_TYPE = 1;
    private final static int TIP_TYPE = 2;//消息提醒

    private int audioplayerState = PLAYER_STATE_STOP;
    public final static int PLAYER_STATE_PLAY = 1;
    public final static int PLAYER_STATE_STOP = 2;
    /**
     * Together with lastMsgId, this is the animation of the voice message that is currently
     * playing; setLastMsgId compares the ids to decide whether to stop it.
     */
    private AnimationDrawable animImage;
    private long lastMsgId;

    /**
     * Read once from application storage under the key "eyu.user"; its person id builds the URL of
     * the right-hand (own) avatar.
     */
    private JyUser jyUser;
    public ChatAdapter(Context context, List<Message> objects) {
        this.context = context;
        this.objects = objects;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * A new id releases the shared MediaUtil player and stops the old animation before the new
     * pair is stored, while repeating the same id keeps playback going. Example: with id 5
     * playing, a call with id 7 releases the player, stops 5's animation and stores 7.
     */
    public void setLastMsgId(long lastMsgId,AnimationDrawable animImage){
        if(this.lastMsgId != lastMsgId){
            MediaUtil.getInstance().release();
            if(this.animImage != null)
                this.animImage.stop();
        }
        this.animImage = animImage;
        this.lastMsgId = lastMsgId;
    }

    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }

    /**
     * While this is null or not C2C, the read-status label stays hidden, because the visibility
     * check compares against C2C only.
     */
    public void setType(TIMConversationType type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exactly one of these is filled, depending on the row kind: chat rows use ViewHolder,
        // while setting and tip rows share ViewHolder1, which keeps only the root view.
        ViewHolder viewHolder = null;
        ViewHolder1 viewHolder1 = null;
        switch (getItemViewType(position)) {
            case CHAT_TYPE: {
                // A recycled row is reused only if its kind tag matches; otherwise a fresh layout
                // is inflated, so a tip row is never bound as a chat bubble.
                if (convertView == null||(Integer.parseInt(convertView.getTag(R.id.view_holder_type).toString())!= CHAT_TYPE)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
                    viewHolder = new ViewHolder();
                    bindToViewHolder(viewHolder, convertView);
                    // Two tags are kept: the default tag holds the holder, and the keyed tag holds
                    // the row kind that is read back on reuse.
                    convertView.setTag(viewHolder);
                    convertView.setTag(R.id.view_holder_type,CHAT_TYPE);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                break;
            }
            case SETTING_TYPE: {
                if (convertView == null||(Integer.parseInt(convertView.getTag(R.id.view_holder_type).toString())!= SETTING_TYPE)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_setting_time, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.item = convertView;
                    convertView.setTag(viewHolder1);
                    convertView.setTag(R.id.view_holder_type,SETTING_TYPE);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }
                break;
            }
            case TIP_TYPE: {
                if (convertView == null||(Integer.parseInt(convertView.getTag(R.id.view_holder_type).toString())!= TIP_TYPE)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_unread, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.item = convertView;
                    convertView.setTag(viewHolder1);
                    convertView.setTag(R.id.view_holder_type,TIP_TYPE);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }
                break;
            }
        }
        // If no holder was made (an unknown kind) or the position is past the end, the row is
        // returned without binding.
        if((viewHolder == null && viewHolder1 == null) || position >= getCount()){
            return convertView;
        }
        if (viewHolder != null) {
            ViewHolder vh = viewHolder;
            final Message data = getItem(position);
            // Listeners are set again on every bind so that a recycled row acts on the message it
            // now shows, which is captured as the final local data.
            vh.leftMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    doNext(v, data);
                    return true;
                }
            });
            vh.rightMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    doNext(v, data);
                    return true;
                }
            });
            // The first six characters of the sender id are dropped and the rest is opened as the
            // user id, so "ABCDEF42" opens "42"; senders of six characters or fewer open nothing.
            // The click is reported to the analytics helper either way.
            vh.leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String sender = data.getSender();
                    if (!EmptyUtils.isEmpty(sender) && sender.length() > 6){
                        ClassUserInfoActivity.enterIn(context, sender.substring(6));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            vh.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String sender = data.getSender();
                    if (!EmptyUtils.isEmpty(sender) && sender.length() > 6){
                        ClassUserInfoActivity.enterIn(context, sender.substring(6));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Voice messages are given a reference to this adapter before they are drawn.
            if(data instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage)data;
                voiceMessage.setAdapter(ChatAdapter.this);
            }
            // The read/unread label applies only to own messages that have an underlying IM
            // message, and it is visible only in one-to-one (C2C) conversations.
            if (data.getMessage() != null && data.isSelf()) {
                TIMMessageExt ext = new TIMMessageExt(data.getMessage());
                vh.tvReadStatus.setText(ext.isPeerReaded() ? "已读" : "未读");
                vh.tvReadStatus.setVisibility(type == TIMConversationType.C2C ? View.VISIBLE : View.GONE);
            } else {
                vh.tvReadStatus.setVisibility(View.GONE);
            }
            if (!EmptyUtils.isEmpty(data)){
                // The own avatar uses the stored user's person id with disk caching turned off, so
                // a changed photo is fetched again; other senders use the id left after dropping
                // the six-character prefix.
                if (data.isSelf()){
                    //是自己的消息
                    GlideLoader.with(context).asBitmap()
                            .load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                            .diskCacheStrategy(CacheStrategy.NONE)
                            .placeholder(R.drawable.ico_user_default)
                            .error(R.drawable.ico_user_default)
                            .into(vh.rightAvatar);
                }else {
                    String sender = data.getSender();
                    if (!EmptyUtils.isEmpty(sender) && sender.length() > 6) {
                        String personId = sender.substring(6);
                        GlideLoader.with(context).asBitmap()
                                .load(HttpActions.QUERYHEADBYID + personId)
                                .diskCacheStrategy(CacheStrategy.NONE)
                                .placeholder(R.drawable.ico_user_default)
                                .error(R.drawable.ico_user_default)
                                .into(vh.leftAvatar);
                    }
                }
            }
            // The message draws its own content last, after the shared parts of the row have been
            // set up.
            data.showMessage(viewHolder, context);
        } else if (viewHolder1 != null){
            ViewHolder1 vh = viewHolder1;
            // Setting rows and tip rows both open the first step of the class work-time screen,
            // passing null.
            vh.item.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClassWorkTimeStep1Activity.enterIn(context,null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * 绑定控件
     *
     * @param viewHolder
     * @param convertView
     */
    private void bindToViewHolder(ViewHolder viewHolder, View convertView) {
        // Looks up the views once for each inflated row, so that later binds reuse these
        // references instead of searching the layout again.
        viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.leftMessage);
        viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.rightMessage);
        viewHolder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.leftPanel);
        viewHolder.rightPanel = (RelativeLayout) convertView.findViewById(R.id.rightPanel);
        viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
        viewHolder.error = (ImageView) convertView.findViewById(R.id.sendError);
        viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
        viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
        viewHolder.tvReadStatus = (TextView) convertView.findViewById(R.id.tv_read_status);
        viewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.leftAvatar);
        viewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.rightAvatar);
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Message getItem(int position) {
        // A null list gives a null item, which getItemViewType treats as a chat row; a position
        // out of range throws from the list itself.
        return objects == null ? null : objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids shift when messages are inserted above.
        return position;
    }

    /**
     * getDrawingRect gives the view's size at its own origin, and adding the on-screen location
     * moves the rect to screen coordinates. Example: a 200x80 view at (30,500) becomes
     * (30,500,230,580). Without a listener, nothing happens, and the close callback passed along
     * is empty.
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
                public void onClosePopListener() {}
            });
        }
    }

    /**
     * 文本显示ViewHolder
     */
    public class ViewHolder {
        /**
         * The left side is used for other people's messages and the right side for the user's own;
         * these two bubbles are the long-press targets.
         */
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;

        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public TextView tvReadStatus;
        public TextView tvUnreadCount;
        public TextView rightDesc;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
    }

    /**
     * Holds only the row root, so that its click listener can be set again on each bind.
     */
    public class ViewHolder1 {
        public View item;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType 1 maps to a setting row and 2 to a tip row; any other value, or a null message,
        // gives a chat row.
        Message message = getItem(position);
        int type = 0;
        if (message != null) {
            switch (message.viewType) {
                case 1: {
                    type = SETTING_TYPE;
                    break;
                }
                case 2: {
                    type = TIP_TYPE;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 长按监听接口
     */
    public interface OnItemLongClickPopListener {
        /**
         * Receives the message, the pressed view, its on-screen rect and a callback for when the
         * pop-up closes.
         */
        void onItemLongClickPopListener(Message data, View view, Rect rect, ChatActivity.OnClickPopStatusListener listener);
    }
}
