/*
 * Binds a list of chat Message records to a ListView. Each row gets one of twelve layouts, picked
 * from the message's type code and direction: received rows go on the left, all others on the
 * right. A view holder stored in the row's tag fills the layout, loads avatars and pictures
 * through the universal image loader, and wires taps that open detail screens, preview pictures,
 * play voice clips or report long presses with a screen rectangle. Voice playback goes through the
 * shared SpeechManager, whose callbacks reach voiceHandler to animate the one AnimImageView kept
 * in animImage. Picture-upload progress and results arrive as EventBus Bundles, are written onto
 * the matching Message, and appear when the list redraws.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.speech.AutoPlayListener;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.app.AppTeachDetailActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyDetailActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.GroupFileActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.work.GuidancePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.widget.AnimImageView;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.app.eyu.widget.FillProgressBar;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount, getItem and getDiffer. The constructor keeps the caller's
     * list object itself, so add and update change that same list, and every ListView position
     * indexes straight into it.
     */
    private List<Message> messages;
    private Context mContext;
    /**
     * Playback engine for voice rows. The constructor installs autoPlayListener on it, and
     * playVoice starts clips, stops them and asks whether a clip is still running before deciding
     * to start or stop.
     */
    public SpeechManager speech;
    /**
     * Single slot for the voice bubble whose animation voiceHandler starts and stops.
     * AnimImageClickListener seeds it and playVoice overwrites it whenever a new clip begins, so
     * speech callbacks always animate the most recently started row.
     */
    private AnimImageView animImage;
    private int isGroup = 0;// 是群聊还是单聊
    /**
     * Receiver for long presses. Every holder checks it for null first, so without a listener a
     * long press is still consumed but nothing happens.
     */
    private OnItemLongClickPopListener clickPopListener;
    /**
     * Obtained once in the constructor from the context's LAYOUT_INFLATER_SERVICE and reused by
     * getView for every new row.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Called by the outgoing picture row's state icon with the message to send again. When it is
     * null the tap only swaps the icon to the sending drawable.
     */
    private ResendCallback mResendCallback;

    /**
     * Field initialisers for autoPlayListener and voiceHandler run before this body, so the
     * listener handed to speech is already non-null. The no-argument Handler binds to the Looper
     * of the thread that builds the adapter.
     */
    public ChatAdapter(Context context, List<Message> messages, int isGroup,
                       SpeechManager speech) {
        this.mContext = context;
        this.messages = messages;
        this.isGroup = isGroup;
        this.speech = speech;
        // From here on speech's stop and playing callbacks are turned into handler messages that
        // drive animImage.
        speech.setPlayListener(autoPlayListener);
        // Registration is what lets onEventMainThread receive upload progress. EventBus looks for
        // the @Subscribe method at this point.
        EventBus.getDefault().register(this);

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }

    public void setResendCallback(ResendCallback callback){
        mResendCallback = callback;
    }

    /**
     * Appends only the part of msges beyond the current size. With 5 rows shown and msges holding
     * 8, the items at indexes 5, 6 and 7 are added. If msges is not longer, nothing is appended
     * but the list still redraws. The first messages.size() entries of msges are taken to be the
     * rows already shown.
     */
    public synchronized void add(List<Message> msges) {
        int addStart = msges.size();
        for (int i = messages.size(); i < addStart; i++) {
            messages.add(msges.get(i));
        }
        ChatAdapter.this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole contents but keeps the same list object, so anyone else holding that list
     * sees the new rows too.
     */
    public synchronized void update(List<Message> msges) {
        messages.clear();
        messages.addAll(msges);
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    /**
     * Returns the Message itself; getView and getItemViewType cast it back without checks.
     */
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * View-type ids returned by getItemViewType. ListView hands a recycled row back only for the
     * same id, which lets getView cast that row's tag to the matching holder class without
     * checking it.
     */
    public static final int TYPE_TEXT_L = 0;

    public static final int TYPE_TEXT_R = 1;

    public static final int TYPE_VOICE_L = 2;

    public static final int TYPE_VOICE_R = 3;

    public static final int TYPE_IMAGE_L = 4;

    public static final int TYPE_IMAGE_R = 5;

    public static final int TYPE_ARTICLE_L = 6;

    public static final int TYPE_ARTICLE_R = 7;

    /**
     * Centred tip row, used for both directions. It shows the content as plain text.
     */
    public static final int TYPE_TIP = 8;

    public static final int TYPE_FORWORD_FILE_L = 9;

    public static final int TYPE_FORWORD_FILE_R = 10;

    public static final int TYPE_UNREAD = 11;

    /**
     * Count passed to ListView. It must stay one more than the largest id above (11), because
     * ListView expects every view type in the range 0 to count minus one.
     */
    public static final int TYPE_MAX_COUNT = 12;

    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Direction picks the side: Constant.MsgWay.RECEIVE maps to the _L ids and every other value
     * to the _R ids. Type codes 0 and 18 share the text layout, 1 uses voice, 2 picture, 17
     * article and 82 the guidance-file layout, while 254 and 256 are the same on both sides. Any
     * other code falls back to that side's text layout, so a received message with type 5 renders
     * as TYPE_TEXT_L.
     */
    public int getItemViewType(int position) {
        Message message = (Message) getItem(position);
        int type = message.getType();
        // Initial value is always replaced, because both switches have a default branch.
        int type_item = TYPE_TEXT_L;
        int msgWay = message.getFromOrTo();
        if (msgWay == Constant.MsgWay.RECEIVE) {
            switch (type) {
                case 0:
                case 18:
                    type_item = TYPE_TEXT_L;
                    break;
                case 1:
                    type_item = TYPE_VOICE_L;
                    break;
                case 2:
                    type_item = TYPE_IMAGE_L;
                    break;
                case 17:
                    type_item = TYPE_ARTICLE_L;
                    break;
                case 82:
                    type_item = TYPE_FORWORD_FILE_L;
                    break;
                case 254:
                    type_item = TYPE_TIP;
                    break;
                case 256:
                    type_item = TYPE_UNREAD;
                    break;
                default:
                    type_item = TYPE_TEXT_L;
                    break;
            }
        } else {
            // Mirror of the switch above for messages that are not RECEIVE, which includes
            // outgoing messages in every send state.
            switch (type) {
                case 0:
                case 18:
                    type_item = TYPE_TEXT_R;
                    break;
                case 1:
                    type_item = TYPE_VOICE_R;
                    break;
                case 2:
                    type_item = TYPE_IMAGE_R;
                    break;
                case 17:
                    type_item = TYPE_ARTICLE_R;
                    break;
                case 82:
                    type_item = TYPE_FORWORD_FILE_R;
                    break;
                case 254:
                    type_item = TYPE_TIP;
                    break;
                case 256:
                    type_item = TYPE_UNREAD;
                    break;
                default:
                    type_item = TYPE_TEXT_R;
                    break;
            }
        }
        return type_item;
    }

    /**
     * Milliseconds between this message's createTime and the previous row's createTime; the first
     * row gets 0. Holders hide the time stamp only when the gap is strictly between 0 and 60000.
     * Times 100000 and 130000 give 30000, so the second row shows no stamp. Row 0 (gap 0) and rows
     * older than their predecessor (negative gap) always show one.
     */
    public long getDiffer(int position) {
        long differ = 0;
        if (position > 0) {
            Message cmms = messages.get(position);
            Message lastCmss = messages.get(position - 1);
            long curT = cmms.getCreateTime();
            long lastT = lastCmss.getCreateTime();
            differ = curT - lastT;
        }
        return differ;
    }

    /**
     * The position doubles as the id, so ids shift whenever rows are inserted above.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated and given a fresh holder stored as its tag. A recycled row of the same
     * view type reuses the holder in its tag. Either way setData rebinds the content and resets
     * the listeners, because the holder may have shown a different message before.
     */
    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        Message message = (Message) getItem(position);
        // The gap is stored on the Message before binding because every holder reads
        // getDifferTime() to decide on the time stamp. It is recomputed on each bind since the
        // previous row can change when rows are added.
        message.setDifferTime(getDiffer(position));
        int type = getItemViewType(position);
        // convertView is non-null only for a row of the same view type, which is what makes the
        // casts in the else branch hold.
        if (convertView == null) {
            switch (type) {
                case TYPE_TEXT_L:
                    // Inflating with a null root means the row's own root layout parameters are
                    // not applied; the ListView gives the row its own.
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_from, null);
                    ViewHolderTextL textHolderL = new ViewHolderTextL(
                            convertView);
                    textHolderL.setData(message);
                    convertView.setTag(textHolderL);
                    break;
                case TYPE_TEXT_R:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_to, null);
                    ViewHolderTextR textHolderR = new ViewHolderTextR(
                            convertView);
                    textHolderR.setData(message);
                    convertView.setTag(textHolderR);
                    break;
                case TYPE_VOICE_L:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_from_voice, null);
                    ViewHolderVoiceL voiceHolderL = new ViewHolderVoiceL(
                            convertView);
                    voiceHolderL.setData(message);
                    convertView.setTag(voiceHolderL);
                    break;
                case TYPE_VOICE_R:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_to_voice, null);
                    ViewHolderVoiceR voiceHolderR = new ViewHolderVoiceR(
                            convertView);
                    voiceHolderR.setData(message);
                    convertView.setTag(voiceHolderR);
                    break;
                case TYPE_IMAGE_L:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_from_picture, null);
                    ViewHolderImageL imageHolderL = new ViewHolderImageL(
                            convertView);
                    imageHolderL.setData(message);
                    convertView.setTag(imageHolderL);
                    break;
                case TYPE_IMAGE_R:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_to_picture, null);
                    ViewHolderImageR imageHolderR = new ViewHolderImageR(
                            convertView);
                    imageHolderR.setData(message);
                    convertView.setTag(imageHolderR);
                    break;
                case TYPE_ARTICLE_L:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_from_article, null);
                    ViewHolderArticleL articleHolderL = new ViewHolderArticleL(
                            convertView);
                    articleHolderL.setData(message);
                    convertView.setTag(articleHolderL);
                    break;
                case TYPE_ARTICLE_R:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_to_article, null);
                    ViewHolderArticleR articleHolderR = new ViewHolderArticleR(
                            convertView);
                    articleHolderR.setData(message);
                    convertView.setTag(articleHolderR);
                    break;
                case TYPE_TIP:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_tip, null);
                    ViewHolderTip tipHolder = new ViewHolderTip(convertView);
                    tipHolder.setData(message);
                    convertView.setTag(tipHolder);
                    break;
                case TYPE_FORWORD_FILE_L:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chat_guidance_file_from, null);
                    ViewHolderGuidanceFileL guidanceHolderL = new ViewHolderGuidanceFileL(
                            convertView);
                    guidanceHolderL.setData(message);
                    convertView.setTag(guidanceHolderL);
                    break;
                case TYPE_FORWORD_FILE_R:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chat_guidance_file_to, null);
                    ViewHolderGuidanceFileR guidanceHolderR = new ViewHolderGuidanceFileR(
                            convertView);
                    guidanceHolderR.setData(message);
                    convertView.setTag(guidanceHolderR);
                    break;
                case TYPE_UNREAD:
                    convertView = mLayoutInflater.inflate(
                            R.layout.chatting_item_unread, null);
                    ViewHolderUnRead unreadHolder = new ViewHolderUnRead(convertView);
                    unreadHolder.setData(message);
                    convertView.setTag(unreadHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TEXT_L:
                    // The cast relies on ListView recycling rows only within one view type, as
                    // reported by getItemViewType for the same position.
                    ViewHolderTextL textHolderL = (ViewHolderTextL) convertView
                            .getTag();
                    textHolderL.setData(message);
                    break;
                case TYPE_TEXT_R:
                    ViewHolderTextR textHolderR = (ViewHolderTextR) convertView
                            .getTag();
                    textHolderR.setData(message);
                    break;
                case TYPE_VOICE_L:
                    ViewHolderVoiceL voiceHolderL = (ViewHolderVoiceL) convertView
                            .getTag();
                    voiceHolderL.setData(message);
                    break;
                case TYPE_VOICE_R:
                    ViewHolderVoiceR voiceHolderR = null;
                    voiceHolderR = (ViewHolderVoiceR) convertView.getTag();
                    voiceHolderR.setData(message);
                    break;
                case TYPE_IMAGE_L:
                    ViewHolderImageL imageHolderL = (ViewHolderImageL) convertView
                            .getTag();
                    imageHolderL.setData(message);
                    break;
                case TYPE_IMAGE_R:
                    ViewHolderImageR imageHolderR = (ViewHolderImageR) convertView
                            .getTag();
                    imageHolderR.setData(message);
                    break;
                case TYPE_ARTICLE_L:
                    ViewHolderArticleL articleHolderL = (ViewHolderArticleL) convertView
                            .getTag();
                    articleHolderL.setData(message);
                    break;
                case TYPE_ARTICLE_R:
                    ViewHolderArticleR articleHolderR = (ViewHolderArticleR) convertView
                            .getTag();
                    articleHolderR.setData(message);
                    break;
                case TYPE_TIP:
                    ViewHolderTip tipHolder = (ViewHolderTip) convertView
                            .getTag();
                    tipHolder.setData(message);
                    break;
                case TYPE_FORWORD_FILE_L:
                    ViewHolderGuidanceFileL guidanceHolderL = (ViewHolderGuidanceFileL) convertView.getTag();
                    guidanceHolderL.setData(message);
                    break;
                case TYPE_FORWORD_FILE_R:
                    ViewHolderGuidanceFileR guidanceHolderR = (ViewHolderGuidanceFileR) convertView.getTag();
                    guidanceHolderR.setData(message);
                    break;
                case TYPE_UNREAD:
                    ViewHolderUnRead unreadHolderR = (ViewHolderUnRead) convertView.getTag();
                    unreadHolderR.setData(message);
                    break;
            }
        }
        return convertView;
    }

    class ViewHolderUnRead {
        public TextView chatting_tip;
        private boolean hasInit = false;

        public ViewHolderUnRead(View parent) {

        }

        public void setData(Message message) {
            if (hasInit) {

            }
        }
    }

    /**
     * Tip row: shows the message content as plain text in chatting_tip, with no avatar, time stamp
     * or listeners.
     */
    class ViewHolderTip {
        public TextView chatting_tip;
        private boolean hasInit = false;

        public ViewHolderTip(View parent) {
            if (parent != null) {
                chatting_tip = (TextView) parent
                        .findViewById(R.id.chatting_tip);
                hasInit = true;
            }
        }

        /**
         * Does nothing when the constructor got a null view, because hasInit then stays false.
         */
        public void setData(Message message) {
            if (hasInit) {
                String content = message.getContent();
                chatting_tip.setText(content);
            }
        }
    }

    /**
     * Outgoing article card. The content is a JSON object whose title, img and content fill the
     * card. On tap, the same object's artId, userType, url and img choose between an in-app detail
     * screen and a web view. The avatar is always the sender's, the sender label is hidden, and a
     * state icon shows sending or failure.
     */
    class ViewHolderArticleR {
        public FrameLayout chatting_frame;
        public LinearLayout chat_article_item;
        public TextView chatting_article_title;
        public ImageView chatting_article_iv;
        public TextView chatting_article_content;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        private boolean hasInit = false;

        public ViewHolderArticleR(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                chat_article_item = (LinearLayout) parent
                        .findViewById(R.id.chat_article_item);
                chatting_article_title = (TextView) parent
                        .findViewById(R.id.chatting_article_title);
                chatting_article_iv = (ImageView) parent
                        .findViewById(R.id.chatting_article_iv);
                chatting_article_content = (TextView) parent
                        .findViewById(R.id.chatting_article_content);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        /**
         * Every field is rebound on each call, and listeners are replaced, because the holder may
         * come from a recycled row that showed another message.
         */
        public void setData(final Message message) {
            if (hasInit) {
                String a_title = null;
                String a_img = null;
                String a_content = null;
                long createTime;
                int state = 1;
                String fromId;
                String fromName;
                String content = message.getContent();
                int isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                createTime = message.getCreateTime();
                state = message.getState();
                // Resets to the default picture first so a recycled row does not keep the previous
                // person's face while the new avatar loads.
                photoView.setImageResource(R.drawable.ico_user_default);
                // Empty content skips the card texts, leaving whatever the row showed before;
                // unparseable JSON is printed and handled the same way.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject != null) {
                            a_title = jsonObject.optString("title");
                            a_img = jsonObject.optString("img");
                            a_content = jsonObject.optString("content");
                            String a_url = jsonObject.optString("url");
                            // optString gives an empty string for a missing key, so a card without
                            // a title shows blank text.
                            chatting_article_title.setText(a_title.trim());
                            chatting_article_content.setText(a_content);
                            // The article picture goes through the app's display options with
                            // flags true and false; the avatar below uses the default options
                            // instead.
                            ImageLoader.getInstance().displayImage(a_img,
                                    chatting_article_iv, EyuApplication
                                            .displayOptions(true, false));

                            chat_article_item.setTag(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The avatar URL is the head-query endpoint with the person id appended. The id is
                // also stored as the view's tag so the avatar tap can read it back.
                ImageLoader.getInstance().displayImage(
                        HttpActions.QUERYHEADBYID + fromId, photoView,
                        EyuApplication.defaultOptions());
                photoView.setTag(fromId);
                // Outgoing rows never show a name label, but the avatar tap still reads its text
                // as the name.
                senderuser.setVisibility(View.GONE);
                long differ = message.getDifferTime();
                // Applies the one-minute rule from getDiffer: a gap of 1 to 59999 ms hides the
                // stamp, and anything else shows createTime formatted by DateUtil.getDateStr.
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }
                // State 0 shows the animated sending drawable, 2 the failure icon, and any other
                // value hides the icon. The animation is started on the drawable the view actually
                // holds after setImageDrawable.
                if (state == 0) {
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE); // 加载动画
                    Drawable drawable = iv_state.getDrawable();
                    // Starts the drawable only when sending_load is an AnimationDrawable; any
                    // other kind of drawable is simply shown still.
                    if (drawable != null
                            && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.start();
                    }
                } else if (iv_state != null
                        && state == 2) { // 发送失败
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ico_resending));
                    iv_state.setVisibility(View.VISIBLE);
                } else if (iv_state != null) {
                    iv_state.setVisibility(View.GONE);
                }
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getState() == 2) {
                            String msgId = message.getMsgId();
                            if (TextUtils.isEmpty(msgId)) {
                                Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            iv_state.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.sending_load));
                            long mMsgId = Long.valueOf(msgId);
                            Message msg = message.clone();
                            String to = message.getToId();
                            String me = EyuPreference.I().getPersonId();
                            if (to.equals(me)) {
                                // 获取to和from
                                String from = message.getFromId();
                                String fromName = message.getFromName();
                                String toName = message.getToId();
                                // 重新赋值
                                msg.setToId(from);
                                msg.setToName(fromName);
                                msg.setFromId(to);
                                msg.setFromName(toName);
                            }
                        }
                    }
                });

                // The long press reports the pressed frame to clickPopListener together with its
                // bounds on screen.
                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    // getDrawingRect gives the view's bounds in its own
                                    // coordinates, typically 0,0,width,height. The screen position
                                    // is then written into left and top and added to right and
                                    // bottom. A 200 by 80 frame at screen point 40,300 becomes the
                                    // rect 40,300,240,380.
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                // Returning true consumes the long press so the frame's click
                                // listener does not fire on release.
                                return true;
                            }
                        });
                // The content is parsed again at tap time rather than reused from binding, so the
                // tap always follows the message bound last.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String article_content = message.getContent();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    article_content);
                            String artId = jsonObject.optString("artId");
                            String userType = jsonObject.optString("userType");
                            String url = jsonObject.optString("url");
                            String img = jsonObject.optString("img");
                            // A non-empty artId opens the in-app article screen with id, type and
                            // picture extras. Otherwise the url opens in X5BrowserActivity with
                            // sharing turned on. Content that is not JSON throws into the empty
                            // catch, and the tap does nothing.
                            if (!TextUtils.isEmpty(artId)) {
                                Intent i = new Intent(mContext,
                                        AppTeachDetailActivity.class);
                                i.putExtra("id", artId);
                                i.putExtra("type", userType);
                                i.putExtra("img", img);
                                mContext.startActivity(i);
                            } else {
                                Intent i = new Intent(mContext,
                                        X5BrowserActivity.class);
                                i.putExtra("url", url);
                                i.putExtra("showShare", true);
                                mContext.startActivity(i);
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                // Dims the avatar while pressed (alpha 180 out of 255) and restores full opacity
                // on release. Returning false leaves the event to the click listener.
                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // The id comes from the tag set during binding and the name from the sender label,
                // so both belong to the message bound last. Tapping your own avatar opens
                // UserInfoActivity; any other id goes through the local contact lookup.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            gotoUserInfoActivity();
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Incoming article card, with the same JSON card and tap routing as the outgoing one. The
     * avatar and name depend on the group flag, there is no state icon, and tapping your own
     * avatar opens ArchivesGroupUpActivity with the id chosen by getChildId.
     */
    class ViewHolderArticleL {
        public FrameLayout chatting_frame;
        public LinearLayout chat_article_item;
        public TextView chatting_article_title;
        public ImageView iv_state;
        public ImageView chatting_article_iv;
        public TextView chatting_article_content;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;
        private boolean hasInit = false;

        public ViewHolderArticleL(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                chat_article_item = (LinearLayout) parent
                        .findViewById(R.id.chat_article_item);
                chatting_article_title = (TextView) parent
                        .findViewById(R.id.chatting_article_title);
                chatting_article_iv = (ImageView) parent
                        .findViewById(R.id.chatting_article_iv);
                chatting_article_content = (TextView) parent
                        .findViewById(R.id.chatting_article_content);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        public void setData(final Message message) {
            if (hasInit) {
                String a_title = null;
                String a_img = null;
                String a_content = null;
                long createTime;
                int state = 1;
                String fromId;
                int isGroup;
                String fromName;
                String toId;
                String toName;
                String content = message.getContent();
                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                toId = message.getToId();
                toName = message.getToName();
                createTime = message.getCreateTime();
                state = message.getState();
                // Cleared to the default picture before the id-specific avatar is requested, so
                // recycled rows do not flash the previous face.
                photoView.setImageResource(R.drawable.ico_user_default);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject != null) {
                            a_title = jsonObject.optString("title");
                            a_img = jsonObject.optString("img");
                            a_content = jsonObject.optString("content");
                            String a_url = jsonObject.optString("url");
                            chatting_article_title.setText(a_title.trim());
                            chatting_article_content.setText(a_content);
                            ImageLoader.getInstance().displayImage(a_img,
                                    chatting_article_iv, EyuApplication
                                            .displayOptions(true, false));

                            chat_article_item.setTag(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // In a group (flag 1) the row shows and names the sender, falling back to a name
                // looked up by id when the message carries none. Otherwise it uses the toId and
                // toName fields and hides the label. The label text is still set there because the
                // avatar tap reads it as the contact name.
                if (isGroup == 1) {
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = EyuApplication.I.getRealName(fromId);
                    }
                    senderuser.setText(fromName);
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + fromId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(fromId);
                    senderuser.setVisibility(View.VISIBLE);
                } else {
                    // Single-chat branch: both the avatar and the id kept for the tap come from
                    // toId, not fromId.
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + toId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(toId);
                    senderuser.setText(toName);
                    senderuser.setVisibility(View.GONE);
                }
                // Same one-minute rule as the other holders; row 0 of the list always gets a stamp
                // because its gap is 0.
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }

                // Long press on the card frame only. The avatar keeps its own click handling.
                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(message, v, rect);
                                }
                                return true;
                            }
                        });

                // Same routing as the outgoing card: artId first, url otherwise. Parse failures
                // are silently ignored.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String article_content = message.getContent();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    article_content);
                            String artId = jsonObject.optString("artId");
                            String userType = jsonObject.optString("userType");
                            String url = jsonObject.optString("url");
                            String img = jsonObject.optString("img");
                            if (!TextUtils.isEmpty(artId)) {
                                Intent i = new Intent(mContext,
                                        AppTeachDetailActivity.class);
                                i.putExtra("img", img);
                                i.putExtra("id", artId);
                                i.putExtra("type", userType);
                                mContext.startActivity(i);
                            } else {
                                Intent i = new Intent(mContext,
                                        X5BrowserActivity.class);
                                i.putExtra("url", url);
                                i.putExtra("showShare", true);
                                mContext.startActivity(i);
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                // Press feedback only; returning false keeps the click below working.
                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // The name handed on is whatever the label shows, including the fallback from
                // getRealName in groups.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            // Own avatar in an incoming row: opens the archive screen with the
                            // message's userType and the current child's id.
                            ArchivesGroupUpActivity.launch(mContext, fromId, message.getUserType(),fromName, getChildId());
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Outgoing picture row. Besides the picture it shows upload progress in picProgress and a
     * state icon. Both are driven by the picProgress and imgSendSuccess values that
     * onEventMainThread writes onto the Message before the list redraws.
     */
    class ViewHolderImageR {
        public FrameLayout chatting_frame;
        public RoundedImageView svgImageView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        /**
         * Progress overlay. onLoadingComplete sizes it to the scaled picture so it covers exactly
         * the picture area.
         */
        public FillProgressBar picProgress;
        public LinearLayout rootLayout;
        private boolean hasInit = false;

        public ViewHolderImageR(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                svgImageView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_content_iv);

                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                picProgress = (FillProgressBar) parent
                        .findViewById(R.id.progressBar2);
                rootLayout = (LinearLayout) parent
                        .findViewById(R.id.pic_item_root);
                hasInit = true;
            }
        }

        /**
         * Bind order matters: the state display is decided before the picture loads, and the
         * progress value is captured in a final local so the load callback uses the value current
         * at bind time.
         */
        public void setData(final Message message) {
            if (hasInit) {
                String content;
                int isGroup;
                String fromId;
                String fromName;
                long createTime;
                int state;
                final float progress;
                int uploadSuccess = 1;
                // A non-empty oldContent takes priority over content; both branches end with the
                // same value. The picture source below is taken from this chosen string.
                content = message.getOldContent();
                if (TextUtils.isEmpty(content)) {
                    content = message.getContent();
                } else {
                    content = message.getOldContent();
                }

                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                createTime = message.getCreateTime();
                state = message.getState();
                progress = message.getPicProgress();
                // A null imgSendSuccess keeps the default 1, which the code below treats as
                // finished.
                try {
                    if (message.isImgSendSuccess() != null) {
                        uploadSuccess = message.isImgSendSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                photoView.setImageResource(R.drawable.ico_user_default);
                // 1 hides both the progress bar and the icon, 2 shows the failure icon, and any
                // other value, such as an upload still running, shows the progress bar with the
                // animated sending icon.
                if (uploadSuccess == 1) {
                    picProgress.setVisibility(View.GONE);
                    iv_state.setVisibility(View.GONE);
                } else if (uploadSuccess == 2) {
                    picProgress.setVisibility(View.GONE);
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setImageDrawable(
                            mContext.getResources().getDrawable(R.drawable.ico_resending));
                } else {
                    picProgress.setVisibility(View.VISIBLE);
                    iv_state.setImageDrawable(
                            mContext.getResources().getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE);
                    Drawable drawable = iv_state.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.start();
                    }
                }

                // A remote content may carry its size as url,width,height. With three or more
                // comma-separated parts, the first is the address and the next two are pixel
                // sizes, so a content ending in ,640,480 gives img_w 640 and img_h 480.
                String imgUrl = content;
                int img_w = 0, img_h = 0;
                if (imgUrl.startsWith("http")) {
                    String[] urls = imgUrl.split(",");
                    if (urls.length > 2) {
                        if (urls.length > 0) {
                            imgUrl = urls[0];
                        }
                        if (urls.length > 1) {
                            img_w = Integer.parseInt(urls[1]);
                        }
                        if (urls.length > 2) {
                            img_h = Integer.parseInt(urls[2]);
                        }
                    } else {
                        // A bare remote address is looked up in the loader's disk cache. When a
                        // cached file exists, the picture is loaded from it through a file URI and
                        // its real size is measured. A cache miss leaves the sizes at 0.
                        File imageFile = ImageLoader.getInstance()
                                .getDiskCache().get(imgUrl);
                        if (imageFile != null && imageFile.exists()) {
                            ImageSize localSize = ImageUtil
                                    .getLocalImgSize(imageFile
                                            .getAbsolutePath());
                            imgUrl = "file://" + imageFile.getAbsolutePath();
                            if (localSize != null) {
                                img_w = localSize.getWidth();
                                img_h = localSize.getHeight();
                            }
                        }
                    }
                } else {
                    // Content that does not start with http is a local path. It is measured
                    // directly and loaded through a file URI.
                    ImageSize localSize = ImageUtil.getLocalImgSize(imgUrl);
                    imgUrl = "file://" + content;
                    if (localSize != null) {
                        img_w = localSize.getWidth();
                        img_h = localSize.getHeight();
                    }
                }

                // The scaler turns the raw pixel size into the on-screen size. The layout is fixed
                // only when both dimensions are known and a size came back; otherwise the view
                // keeps its current layout parameters.
                final ImageSize scaleSize = ImageUtil.getRealScaleSize(img_w,
                        img_h, false);
                if (img_w != 0 && img_h != 0 && scaleSize != null) {
                    svgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                            scaleSize.getWidth(), scaleSize.getHeight()));
                }

                // Display options for chat pictures take three flags; this outgoing row passes
                // true for the third, the incoming row false.
                ImageLoader.getInstance().displayImage(imgUrl,
                        svgImageView,
                        EyuApplication.displayOptionsForChatImg(true, true,
                                true), new ImageLoadingListener() {
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    // Once the picture is shown, the progress overlay gets the same scaled size
                    // and then the progress captured at bind time. Later progress events trigger a
                    // new bind, and with it a new callback, rather than updating this one.
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (scaleSize != null) {
                            picProgress
                                    .setLayoutParams(new FrameLayout.LayoutParams(
                                            scaleSize.getWidth(), scaleSize
                                            .getHeight()));
                        }
                        picProgress.setProgress(progress);

                    }

                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });

                // Always the sender's avatar, since this row is never a received message.
                ImageLoader.getInstance().displayImage(
                        HttpActions.QUERYHEADBYID + fromId, photoView,
                        EyuApplication.defaultOptions());
                photoView.setTag(fromId);
                senderuser.setVisibility(View.GONE);
                // 显示时间
                long differ = message.getDifferTime();
                // One-minute rule again, so the stamp appears only on rows whose gap to the
                // previous row is 0, negative, or at least 60000 ms.
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }

                // Tapping the state icon switches it to the sending drawable and hands the message
                // to mResendCallback when one is set. An empty msgId also shows a short toast.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msgId = message.getMsgId();
                        if (TextUtils.isEmpty(msgId)) {
                            Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        iv_state.setImageDrawable(
                                mContext.getResources().getDrawable(R.drawable.sending_load));
                        if (mResendCallback != null) {
                            mResendCallback.sendMessage(message);
                        }
                    }
                });

                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });

                // Tap opens the gallery that previewPhoto builds from every picture in this
                // conversation, starting at this one.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        previewPhoto(message);
                    }
                });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            gotoUserInfoActivity();
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Incoming picture row, with the same address and size handling as the outgoing one but no
     * progress or state. When the size cannot be learned before loading, it is measured from the
     * cached file after the picture arrives.
     */
    class ViewHolderImageL {
        public FrameLayout chatting_frame;
        public RoundedImageView svgImageView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;
        public ImageView iv_state;
        private boolean hasInit = false;

        public ViewHolderImageL(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                svgImageView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_content_iv);

                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        public void setData(final Message message) {
            if (hasInit) {
                String content;
                int isGroup;
                String fromId;
                String fromName;
                String toId;
                String toName;
                String userType;
                long createTime;
                int state;
                content = message.getContent();
                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                toId = message.getToId();
                toName = message.getToName();
                userType = message.getUserType();
                createTime = message.getCreateTime();
                state = message.getState();

                photoView.setImageResource(R.drawable.ico_user_default);

                // The content is split, looked up in the cache, or treated as a local path exactly
                // as in the outgoing row. The local-path branch measures the raw path but loads
                // the file URI.
                String imgUrl = content;
                int img_w = 0, img_h = 0;
                if (imgUrl.startsWith("http")) {
                    String[] urls = imgUrl.split(",");
                    if (urls.length > 2) {
                        if (urls.length > 0) {
                            imgUrl = urls[0];
                        }
                        if (urls.length > 1) {
                            img_w = Integer.parseInt(urls[1]);
                        }
                        if (urls.length > 2) {
                            img_h = Integer.parseInt(urls[2]);
                        }
                    } else {
                        File imageFile = ImageLoader.getInstance()
                                .getDiskCache().get(imgUrl);
                        if (imageFile != null && imageFile.exists()) {
                            ImageSize localSize = ImageUtil
                                    .getLocalImgSize(imageFile
                                            .getAbsolutePath());
                            imgUrl = "file://" + imageFile.getAbsolutePath();
                            if (localSize != null) {
                                img_w = localSize.getWidth();
                                img_h = localSize.getHeight();
                            }
                        }
                    }
                } else {
                    imgUrl = "file://" + content;
                    ImageSize localSize = ImageUtil.getLocalImgSize(content);
                    if (localSize != null) {
                        img_w = localSize.getWidth();
                        img_h = localSize.getHeight();
                    }
                }
                // Records whether the size was fixed before loading, so the load callback knows
                // whether it still has to measure.
                boolean havesetLayoutParams = false;
                if (img_w != 0 && img_h != 0) {
                    ImageSize scaleSize = ImageUtil.getRealScaleSize(img_w,
                            img_h, false);
                    // When both sizes are known but the scaler returns null, setData stops here,
                    // so none of the binding below runs for this message.
                    if (scaleSize == null)
                        return;
                    havesetLayoutParams = true;
                    svgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                            scaleSize.getWidth(), scaleSize.getHeight()));
                }
                // Copied into a final local so the anonymous loading listener can read it.
                final boolean havesetLayoutParams_temp = havesetLayoutParams;
                ImageLoader.getInstance().displayImage(imgUrl,
                        svgImageView,
                        EyuApplication.displayOptionsForChatImg(true, true,
                                false), new ImageLoadingListener() {
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Runs only when no size was set before loading. The file the loader has
                        // just cached for this address is measured and scaled, and the view is
                        // resized after the first display.
                        if (!havesetLayoutParams_temp) {
                            File imageFile = ImageLoader.getInstance()
                                    .getDiskCache().get(imageUri);
                            if (imageFile != null && imageFile.exists()) {
                                ImageSize localSize = ImageUtil
                                        .getLocalImgSize(imageFile
                                                .getAbsolutePath());
                                ImageSize scaleSize = ImageUtil
                                        .getRealScaleSize(
                                                localSize.getWidth(),
                                                localSize.getHeight(), false);
                                if (scaleSize != null) {
                                    svgImageView
                                            .setLayoutParams(new FrameLayout.LayoutParams(
                                                    scaleSize.getWidth(),
                                                    scaleSize.getHeight()));
                                }
                            }
                        }
                    }

                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });

                // Group rows name and show the sender, filling a missing name from getRealName.
                // Single-chat rows use the toId and toName fields and keep the label hidden.
                if (isGroup == 1) {
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = EyuApplication.I.getRealName(fromId);
                    }

                    // A userType of "1" adds the suffix " 老师" to the shown name; any other or
                    // empty value shows the bare name.
                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(fromName + " 老师");
                    else {
                        senderuser.setText(fromName);
                    }
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + fromId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(fromId);
                    senderuser.setVisibility(View.VISIBLE);
                } else {
                    // The label is set even though it is hidden here, because the avatar tap uses
                    // its text as the contact name.
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + toId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(toId);
                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(toName + " 老师");
                    else {
                        senderuser.setText(toName);
                    }

                    senderuser.setVisibility(View.GONE);
                }

                // Same time-stamp rule as the other rows.
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }

                // Long press on the picture frame reports the frame's screen bounds, computed as
                // in the other rows.
                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });

                // Tap opens the shared conversation gallery through previewPhoto.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        previewPhoto(message);
                    }
                });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            // Own avatar opens ArchivesGroupUpActivity with the message's
                            // userType, the label text and the selected child's id.
                            ArchivesGroupUpActivity.launch(mContext, fromId, message.getUserType(), fromName, getChildId());
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Outgoing voice row. It shows the clip length and send state and binds the play toggle; the
     * unread dot is always hidden.
     */
    class ViewHolderVoiceR {
        public FrameLayout chatting_frame;
        public AnimImageView animImageView;
        public TextView timespanTextView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        public View voiceRead;
        private boolean hasInit = false;

        public ViewHolderVoiceR(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                animImageView = (AnimImageView) parent
                        .findViewById(R.id.chatting_voice_play_anim_tv);
                timespanTextView = (TextView) parent
                        .findViewById(R.id.chatting_content_timspan);
                voiceRead = (View) parent.findViewById(R.id.voice_read_flag);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);

                hasInit = true;
            }
        }

        /**
         * Rebinds text, tag, listeners and state on each call, because voice rows are recycled
         * between clips.
         */
        public void setData(final Message message) {
            if (hasInit) {
                String content;
                String fromId;
                String fromName;
                long createTime;
                int state;
                long timespan;// ms
                content = message.getContent();
                fromId = message.getFromId();
                fromName = message.getFromName();
                createTime = message.getCreateTime();
                state = message.getState();
                // getMetaData holds the clip length in milliseconds; 2600 renders as 3" through
                // getVoicetimeDesc.
                timespan = message.getMetaData();
                photoView.setImageResource(R.drawable.ico_user_default);
                if (null != timespanTextView) {
                    timespanTextView.setText(getVoicetimeDesc(timespan));
                }
                if (null != animImageView) {
                    // The tag carries the content, which the tap listener reads back and passes to
                    // speech as the file to play.
                    animImageView.setTag(content);
                    int baseLenth = DisplayUtil.dip2px(mContext, 50);
                    int contentLength = 0;
                    if (timespan > 60 * 1000) {
                        contentLength = baseLenth
                                + (DisplayUtil.getScreenWidth(mContext) / 3);
                    } else {
                        contentLength = (int) (baseLenth + (timespan
                                * DisplayUtil.getScreenWidth(mContext) / 3 / (60 * 1000)));
                    }

                    // A new listener on every bind so the tap refers to this row's current
                    // Message.
                    animImageView
                            .setOnClickListener(new AnimImageClickListener(
                                    message));
                }

                // Sender avatar and its id tag for the avatar tap; outgoing rows always use
                // fromId.
                ImageLoader.getInstance().displayImage(
                        HttpActions.QUERYHEADBYID + fromId, photoView,
                        EyuApplication.defaultOptions());
                photoView.setTag(fromId);

                // The name label is hidden on outgoing rows; its text is whatever this view had
                // before.
                senderuser.setVisibility(View.GONE);
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }
                // Outgoing clips never show the unread dot.
                voiceRead.setVisibility(View.GONE);

                // Same state display as the outgoing text row: 0 shows the animated sending icon,
                // 2 the failure icon, anything else hides it.
                if (state == 0) {
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE); // 加载动画
                    Drawable drawable = iv_state.getDrawable();
                    if (drawable != null
                            && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.start();
                    }
                } else if (iv_state != null
                        && state == 2) { // 发送失败
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ico_resending));
                    iv_state.setVisibility(View.VISIBLE);
                } else if (iv_state != null) {
                    iv_state.setVisibility(View.GONE);
                }

                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getState() == 2) {
                            String msgId = message.getMsgId();
                            if (TextUtils.isEmpty(msgId)) {
                                Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            iv_state.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.sending_load));
                            long mMsgId = Long.valueOf(msgId);
                            Message msg = message.clone();
                            String to = message.getToId();
                            String me = EyuPreference.I().getPersonId();
                            if (to.equals(me)) {
                                // 获取to和from
                                String from = message.getFromId();
                                String fromName = message.getFromName();
                                String toName = message.getToId();
                                // 重新赋值
                                msg.setToId(from);
                                msg.setToName(fromName);
                                msg.setFromId(to);
                                msg.setFromName(toName);
                            }
                        }
                    }
                });

                // The long press is attached to the voice bubble rather than the frame, so it is
                // the bubble's screen bounds that get reported.
                animImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // Own id opens UserInfoActivity; any other id opens the contact detail with the
                // label text as the name.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            gotoUserInfoActivity();
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Incoming voice row. Like the outgoing one, it shows the clip length and binds the play
     * toggle. It also shows an unread dot until the clip is played, and picks the avatar and name
     * by the group flag.
     */
    class ViewHolderVoiceL {
        public FrameLayout chatting_frame;
        public AnimImageView animImageView;
        public TextView timespanTextView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        public View voiceRead;
        private boolean hasInit = false;

        public ViewHolderVoiceL(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                animImageView = (AnimImageView) parent
                        .findViewById(R.id.chatting_voice_play_anim_tv);
                timespanTextView = (TextView) parent
                        .findViewById(R.id.chatting_content_timspan);
                voiceRead = (View) parent.findViewById(R.id.voice_read_flag);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        public void setData(final Message message) {
            if (hasInit) {
                String content;
                int isGroup;
                String fromId;
                String fromName;
                String toId;
                String toName;
                long createTime;
                int state;
                boolean flag;
                long timespan;// ms
                String userType;
                content = message.getContent();
                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                toId = message.getToId();
                toName = message.getToName();
                createTime = message.getCreateTime();
                state = message.getState();
                // Read once per bind. After a play, the redraw from AnimImageClickListener brings
                // the new value here.
                flag = message.getVoiceRead();
                timespan = message.getMetaData();
                userType = message.getUserType();

                photoView.setImageResource(R.drawable.ico_user_default);

                // Clip length is formatted the same way as outgoing clips: rounded seconds, capped
                // at 60".
                if (null != timespanTextView) {
                    timespanTextView.setText(getVoicetimeDesc(timespan));
                }
                if (null != animImageView) {
                    animImageView.setTag(content);
                    int baseLenth = DisplayUtil.dip2px(mContext, 50);
                    int contentLength = 0;
                    if (timespan > 60 * 1000) {
                        contentLength = baseLenth
                                + (DisplayUtil.getScreenWidth(mContext) / 3);
                    } else {
                        contentLength = (int) (baseLenth + (timespan
                                * DisplayUtil.getScreenWidth(mContext) / 3 / (60 * 1000)));
                    }

                    animImageView
                            .setOnClickListener(new AnimImageClickListener(
                                    message));
                }

                // Group rows show the sender with the optional " 老师" suffix. Single-chat rows take
                // the avatar and name from the to fields and hide the label.
                if (isGroup == 1) {
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = EyuApplication.I.getRealName(fromId);
                    }

                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(fromName + " 老师");
                    else {
                        senderuser.setText(fromName);
                    }
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + fromId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(fromId);
                    senderuser.setVisibility(View.VISIBLE);
                } else {
                    // toId is used for the avatar and tag here, matching the other incoming
                    // holders' single-chat branch.
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + toId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(toId);
                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(toName + " 老师");
                    else {
                        senderuser.setText(toName);
                    }

                    senderuser.setVisibility(View.GONE);
                }

                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }
                // The dot is visible while getVoiceRead() is false. AnimImageClickListener sets it
                // to true and redraws, which hides it.
                voiceRead.setVisibility(flag ? View.GONE : View.VISIBLE);
                // Long press on the bubble reports the bubble's screen rectangle to
                // clickPopListener.
                animImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // Own id goes to ArchivesGroupUpActivity with the current child; others go to the
                // contact lookup.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            ArchivesGroupUpActivity.launch(mContext, fromId, message.getUserType(), fromName, getChildId());
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Outgoing text row. It shows emoji text, the sender's avatar and send state, and for type 18
     * a tap that opens the group's file list.
     */
    class ViewHolderTextR {
        public FrameLayout chatting_frame;
        public EmojiTextView emojiTextView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        private boolean hasInit = false;

        public ViewHolderTextR(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                emojiTextView = (EmojiTextView) parent
                        .findViewById(R.id.chatting_content_itv);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        /**
         * The content goes into the EmojiTextView, with optional colouring for group upload
         * notices.
         */
        public void setData(final Message message) {
            if (hasInit) {
                String content;
                int isGroup;
                String fromId;
                String fromName;
                long createTime;
                int state;
                content = message.getContent();
                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                createTime = message.getCreateTime();
                state = message.getState();
                // A group message starting with the five-character prefix 上传文件： is drawn from
                // index 5 to the end in blue_light. A 12-character content colours characters 5 to
                // 11, and the prefix keeps the default colour.
                if (isGroup == 1 && content.startsWith("上传文件：")) {
                    SpannableString spannableString = new SpannableString(
                            content);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_light)),
                            5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emojiTextView.setEmojiText(spannableString);
                } else {
                    emojiTextView.setEmojiText(content);
                }
                // Default avatar first, then the sender's head image by id, which the tag keeps
                // for the avatar tap.
                photoView.setImageResource(R.drawable.ico_user_default);
                ImageLoader.getInstance().displayImage(
                        HttpActions.QUERYHEADBYID + fromId, photoView,
                        EyuApplication.defaultOptions());
                photoView.setTag(fromId);
                senderuser.setVisibility(View.GONE);
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }
                // 0 starts the sending animation, 2 shows the failure icon, and anything else
                // hides the icon.
                if (state == 0) {
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE); // 加载动画
                    Drawable drawable = iv_state.getDrawable();
                    if (drawable != null
                            && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        animationDrawable.start();
                    }
                } else if (state == 2) { // 发送失败
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ico_resending));
                    iv_state.setVisibility(View.VISIBLE);
                } else {
                    iv_state.setVisibility(View.GONE);
                }
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getState() == 2) {
                            String msgId = message.getMsgId();
                            if (TextUtils.isEmpty(msgId)) {
                                Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            iv_state.setImageDrawable(mContext.getResources()
                                    .getDrawable(R.drawable.sending_load));
                            long mMsgId = Long.valueOf(msgId);
                            Message msg = message.clone();
                            String to = message.getToId();
                            String me = EyuPreference.I().getPersonId();
                            if (to.equals(me)) {
                                // 获取to和from
                                String from = message.getFromId();
                                String fromName = message.getFromName();
                                String toName = message.getToId();
                                // 重新赋值
                                msg.setToId(from);
                                msg.setToName(fromName);
                                msg.setFromId(to);
                                msg.setFromName(toName);
                            }
                        }
                    }
                });
                // The long press reports the text frame's screen bounds so a popup can be placed
                // over it.
                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only type 18 rows react to a tap. The group id passed as chatId is the
                        // message's toId.
                        if (message.getType() == 18) {
                            Intent intent = new Intent(mContext,
                                    GroupFileActivity.class);
                            intent.putExtra("chatId", message.getToId());
                            mContext.startActivity(intent);
                        }
                    }
                });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // Tapping your own avatar opens UserInfoActivity; any other id opens the contact
                // detail.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            gotoUserInfoActivity();
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Incoming text row, with the same text colouring and type-18 tap as the outgoing row. The
     * avatar and name follow the group flag, and tapping your own avatar opens
     * ArchivesGroupUpActivity.
     */
    class ViewHolderTextL {
        public FrameLayout chatting_frame;
        public EmojiTextView emojiTextView;
        public RoundedImageView photoView;
        public TextView senderuser;
        public ImageView iv_state;
        public TextView timetv;
        private boolean hasInit = false;

        public ViewHolderTextL(View parent) {
            if (parent != null) {
                chatting_frame = (FrameLayout) parent
                        .findViewById(R.id.chatting_frame);
                emojiTextView = (EmojiTextView) parent
                        .findViewById(R.id.chatting_content_itv);
                photoView = (RoundedImageView) parent
                        .findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) parent
                        .findViewById(R.id.chatting_user_tv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) parent
                        .findViewById(R.id.chatting_state_iv);
                hasInit = true;
            }
        }

        /**
         * No state icon handling here; iv_state is looked up but left as the layout defines it.
         */
        public void setData(final Message message) {
            if (hasInit) {
                String content;
                int isGroup;
                String fromId;
                String fromName;
                String toId;
                String toName;
                String userType;
                long createTime;
                content = message.getContent();
                isGroup = message.getIsGroup();
                fromId = message.getFromId();
                fromName = message.getFromName();
                toId = message.getToId();
                toName = message.getToName();
                userType = message.getUserType();
                createTime = message.getCreateTime();
                photoView.setImageResource(R.drawable.ico_user_default);
                // Same 上传文件： colouring as the outgoing row, applied only in groups.
                if (isGroup == 1 && content.startsWith("上传文件：")) {
                    SpannableString spannableString = new SpannableString(
                            content);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_light)),
                            5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emojiTextView.setEmojiText(spannableString);
                } else {
                    emojiTextView.setEmojiText(content);
                }

                // In groups the label shows the sender, with getRealName filling a blank name and
                // " 老师" added for userType "1". Otherwise the to fields are used and the label
                // stays hidden.
                if (isGroup == 1) {
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = EyuApplication.I.getRealName(fromId);
                    }

                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(fromName + " 老师");
                    else {
                        senderuser.setText(fromName);
                    }
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + fromId, photoView,
                            EyuApplication.defaultOptions());
                    senderuser.setVisibility(View.VISIBLE);
                    photoView.setTag(fromId);
                } else {
                    // Single-chat branch: the avatar and tag come from toId, and the hidden label
                    // still carries toName for the avatar tap.
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + toId, photoView,
                            EyuApplication.defaultOptions());
                    if (!TextUtil.isEmpty(userType) && userType.equals("1"))
                        senderuser.setText(toName + " 老师");
                    else {
                        senderuser.setText(toName);
                    }

                    photoView.setTag(toId);
                    senderuser.setVisibility(View.GONE);
                }

                // The stamp appears unless the previous row is less than a minute older.
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }

                chatting_frame
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickPopListener != null) {
                                    Rect rect = new Rect();
                                    v.getDrawingRect(rect);
                                    int xy[] = new int[2];
                                    v.getLocationOnScreen(xy);
                                    rect.left = xy[0];
                                    rect.top = xy[1];
                                    rect.right += xy[0];
                                    rect.bottom += xy[1];

                                    clickPopListener.onItemLongClickPopListener(
                                            message, v, rect);
                                }
                                return true;
                            }
                        });
                // A tap on a type-18 row opens GroupFileActivity for the chat in toId; other types
                // ignore the tap.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (message.getType() == 18) {
                            Intent intent = new Intent(mContext,
                                    GroupFileActivity.class);
                            intent.putExtra("chatId", message.getToId());
                            mContext.startActivity(intent);
                        }
                    }
                });

                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // The tag id and label text are read at tap time, so they match the message bound
                // last.
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = senderuser.getText().toString();
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            ArchivesGroupUpActivity.launch(mContext, fromId, message.getUserType(), fromName, getChildId());
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Incoming shared-file row. Its content is a JSON object read key by key through getKeyValue
     * and convertToGuidanceExtraBean. The icon depends on fileType, and tapping the card opens an
     * article or the resource detail screen. This holder has no hasInit flag, so setData uses the
     * looked-up views directly.
     */
    class ViewHolderGuidanceFileL {
        public TextView title;
        public TextView size;
        public TextView timetv;
        public ImageView icon;
        public RoundedImageView photoView;
        public RelativeLayout fromLayout;

        public ViewHolderGuidanceFileL(View parent) {
            if (parent != null) {
                icon = (ImageView) parent.findViewById(R.id.iv_image);
                title = (TextView) parent.findViewById(R.id.tv_title);
                size = (TextView) parent.findViewById(R.id.size);
                photoView = (RoundedImageView) parent.findViewById(R.id.chatting_avatar_iv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                fromLayout = (RelativeLayout) parent.findViewById(R.id.file_layout);
            }
        }

        public void setData(final Message message) {
            String content = message.getContent();
            // When content is not JSON, getKeyValue returns the content itself, so extName is then
            // the raw text rather than a type.
            String extName = getKeyValue(content, "fileType");
            String downloadUrl = getKeyValue(content, "fileDownUrl");
            // Resources.getResourceIcon turns the fileType string into a drawable id for the
            // card's icon background.
            icon.setBackgroundDrawable(mContext.getResources().getDrawable(
                    Resources.getResourceIcon(extName)));
            // The bean is null only for empty content. In that case only the icon is set, and
            // title, size, avatar, time and listeners keep their previous values.
            final GuidanceExtraBean bean = convertToGuidanceExtraBean(content);
            if (bean != null) {
                title.setText(bean.getResourceName());
                // Type url shows the word 链接 in place of a byte size; other types show fileSize
                // formatted by WorkExtraUtil.
                if ("url".equals(extName)) {
                    size.setText("链接");
                } else {
                    size.setText(WorkExtraUtil.formetFileSize(bean.getResourceSize()));
                }
                int isGroup = message.getIsGroup();
                String fromId;
                String fromName;
                String toId;
                String toName;
                fromId = message.getFromId();
                fromName = message.getFromName();
                toId = message.getToId();
                toName = message.getToName();
                long createTime = message.getCreateTime();
                photoView.setImageResource(R.drawable.ico_user_default);
                // Groups use the sender's avatar and fill a blank name from getRealName. Single
                // chats use toId and toName.
                if (isGroup == 1) {
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = EyuApplication.I.getRealName(fromId);
                    }
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + fromId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(fromId);
                } else {
                    ImageLoader.getInstance().displayImage(
                            HttpActions.QUERYHEADBYID + toId, photoView,
                            EyuApplication.defaultOptions());
                    photoView.setTag(toId);
                    // In single chats the name handed to the avatar tap is the to side's name.
                    fromName = toName;
                }

                // Same one-minute rule for the time stamp as every other row.
                long differ = message.getDifferTime();
                if (differ < 60000 && differ > 0) {
                    timetv.setVisibility(View.GONE);
                } else {
                    timetv.setVisibility(View.VISIBLE);
                    timetv.setText(DateUtil.getDateStr(mContext, createTime));
                }

                // Builds a ResourcesBean from the parsed fields for whichever screen opens.
                fromLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String extName = bean.getResourceExt();
                        ResourcesBean rb = new ResourcesBean();
                        rb.setFileExt(bean.getResourceExt());
                        rb.setTitle(bean.getResourceName());
                        rb.setResId(bean.getResourceId());
                        rb.setFid(bean.getFileFid());
                        rb.setFileLength(bean.getResourceSize());
                        rb.setDownUrl(bean.getDownloadUrl());
                        if ("url".equals(extName)) {
                            String url = bean.getFileUrl();
                            // A url whose address contains /article_normal_others.html opens as an
                            // in-app article only when both articleid and platformcode are in its
                            // query; if either is missing the tap does nothing. Other urls go to
                            // the resource detail screen.
                            if (url.contains("/article_normal_others.html")) {
                                Map<String, String> maps = NetUtil.URLRequest(url);
                                String articleId = maps.get("articleid");
                                String platformCode = maps.get("platformcode");
                                if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
                                    ArticleDetailActivity.launchSelf(mContext, articleId, platformCode);
                                }
                            } else {
                                // Non-article links and every file type end up in
                                // ResourcesDetailDefaultActivity with the same bean.
                                ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
                            }
                        } else {
                            ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
                        }
                    }
                });

                // Press feedback for the avatar; returning false leaves the tap to the click
                // listener.
                photoView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            photoView.setAlpha(180);
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }

                });

                // The name is frozen into a final local because this layout has no sender label to
                // read at tap time.
                final String lastFromName = fromName;
                photoView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fromId = (String) photoView.getTag();
                        String fromName = lastFromName;
                        if (fromId.equals(EyuPreference.I().getPersonId())) {
                            gotoUserInfoActivity();
                        } else {
                            gotoContactDetailById(fromId, fromName);
                        }
                    }
                });
            }
        }
    }

    /**
     * Outgoing shared-file row. It uses the same parsing as the incoming row, always shows the
     * sender's avatar, and on tap dispatches on the file extension.
     */
    class ViewHolderGuidanceFileR {
        public TextView title;
        public TextView size;
        public TextView timetv;
        public ImageView icon;
        public RoundedImageView photoView;
        public RelativeLayout toLayout;

        public ViewHolderGuidanceFileR(View parent) {
            if (parent != null) {
                icon = (ImageView) parent.findViewById(R.id.iv_image);
                title = (TextView) parent.findViewById(R.id.tv_title);
                size = (TextView) parent.findViewById(R.id.size);
                photoView = (RoundedImageView) parent.findViewById(R.id.chatting_avatar_iv);
                timetv = (TextView) parent.findViewById(R.id.chatting_time_tv);
                toLayout = (RelativeLayout) parent.findViewById(R.id.file_layout);
            }
        }

        /**
         * No hasInit guard and no null check on the bean; the views and parsed fields are used
         * directly.
         */
        public void setData(final Message message) {
            String content = message.getContent();
            String extName = getKeyValue(content, "fileType");
            String downloadUrl = getKeyValue(content, "fileDownUrl");
            icon.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(Resources.getResourceIcon(extName)));
            // convertToGuidanceExtraBean returns null only for empty content.
            final GuidanceExtraBean bean = convertToGuidanceExtraBean(content);
            title.setText(bean.getResourceName());
            if ("url".equals(extName)) {
                size.setText("链接");
            } else {
                size.setText(WorkExtraUtil.formetFileSize(bean.getResourceSize()));
            }
            int isGroup = message.getIsGroup();
            String fromId;
            final String fromName;
            String toId;
            String toName;
            fromId = message.getFromId();
            fromName = message.getFromName();
            toId = message.getToId();
            toName = message.getToName();
            long createTime = message.getCreateTime();
            photoView.setImageResource(R.drawable.ico_user_default);
            // Always the sender's head image, and its id kept in the tag for the avatar tap.
            ImageLoader.getInstance().displayImage(
                    HttpActions.QUERYHEADBYID + fromId, photoView,
                    EyuApplication.defaultOptions());
            photoView.setTag(fromId);
            long differ = message.getDifferTime();
            if (differ < 60000 && differ > 0) {
                timetv.setVisibility(View.GONE);
            } else {
                timetv.setVisibility(View.VISIBLE);
                timetv.setText(DateUtil.getDateStr(mContext, createTime));
            }

            // Dispatch is on resourceExt, the same fileType value, compared case-sensitively.
            toLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String extName = bean.getResourceExt();
                    ResourcesBean rb = new ResourcesBean();
                    rb.setFileExt(bean.getResourceExt());
                    rb.setTitle(bean.getResourceName());
                    rb.setResId(bean.getResourceId());
                    rb.setFid(bean.getFileFid());
                    rb.setFileLength(bean.getResourceSize());
                    rb.setDownUrl(bean.getDownloadUrl());
                    // Video extensions (see isVideo) get format FMT04, png, bmp, gif, jpg and jpeg
                    // get FMT02, and mp3 gets FMT03. All three open ResourcesDetailDefaultActivity
                    // with that format set on the bean.
                    if (isVideo(extName)) {
                        rb.setFormat("FMT04");
                        ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
                    } else if (extName.equals("png") || extName.equals("bmp") || extName.equals("gif")
                            || extName.equals("jpg") || extName.equals("jpeg")) {
                        rb.setFormat("FMT02");
                        ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
                    } else if ("mp3".equals(extName)) {
                        rb.setFormat("FMT03");
                        ResourcesDetailDefaultActivity.launchActivity(mContext, rb);
                    } else if ("url".equals(extName)) {
                        String url = bean.getFileUrl();
                        // For article links only articleid is required here; platformcode may be
                        // empty when ArticleDetailActivity is launched.
                        if (url.contains("/article_normal_others.html")) {
                            Map<String, String> maps = NetUtil.URLRequest(url);
                            String articleId = maps.get("articleid");
                            String platformCode = maps.get("platformcode");
                            if (TextUtil.isEmpty(platformCode)) {
                            }
                            if (!TextUtil.isEmpty(articleId)) {
                                ArticleDetailActivity.launchSelf(mContext, articleId, platformCode);
                            }
                        } else {
                            // Any other link opens in the browser activity with sharing on, using
                            // the fileUrl that convertToGuidanceExtraBean took from fileViewUrl.
                            Intent i = new Intent(mContext, X5BrowserActivity.class);
                            i.putExtra("url", bean.getFileUrl());
                            i.putExtra("showShare", true);
                            mContext.startActivity(i);
                        }
                    } else {
                        // Remaining types open GuidancePreviewActivity, told whether a local copy
                        // already exists.
                        String workGuidanceFilePath = FileUtil.getWorkGuidanceFilePath();
                        // The expected local path is the guidance directory, a separator, then
                        // resourceId immediately followed by resourceName; id 42 with name a.pdf
                        // gives the file 42a.pdf in that directory.
                        String filePath = workGuidanceFilePath + File.separator + bean.getResourceId() + bean.getResourceName();
                        boolean isExist = FileUtil.checkFileExist(filePath);
                        GuidancePreviewActivity.launch(mContext, bean, isExist, true, "chartshare", rb);
                    }
                }
            });

            photoView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        photoView.setAlpha(180);
                    } else if (MotionEvent.ACTION_UP == event.getAction()) {
                        photoView.setAlpha(255);
                    }
                    return false;
                }

            });

            // fromName is the final local assigned from the message, captured for the contact
            // lookup.
            photoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String fromId = (String) photoView.getTag();
                    if (fromId.equals(EyuPreference.I().getPersonId())) {
                        gotoUserInfoActivity();
                    } else {
                        gotoContactDetailById(fromId, fromName);
                    }
                }
            });
        }
    }

    class ViewHolderNotice {
        public LinearLayout layoutMain;
        public RoundedImageView appIcon;
        public View divide;
        public View leftBlank;
        public TextView time;
        public TextView appName;
        public TextView notifyTitle;
        public ImageView img;
        public TextView notifyContent;
        public TextView tail;
        public LinearLayout lookdetail;

        public ViewHolderNotice(View parent) {
            layoutMain = (LinearLayout) parent.findViewById(R.id.layout_main);
            appIcon = (RoundedImageView) parent.findViewById(R.id.img_appicon);
            divide = parent.findViewById(R.id.view_divide);
            leftBlank = parent.findViewById(R.id.view_leftblank);
            time = (TextView) parent.findViewById(R.id.text_time);
            appName = (TextView) parent.findViewById(R.id.text_appname);
            notifyTitle = (TextView) parent.findViewById(R.id.text_title);
            img = (ImageView) parent.findViewById(R.id.img_pic);
            notifyContent = (TextView) parent.findViewById(R.id.text_content);
            tail = (TextView) parent.findViewById(R.id.text_tail);
            lookdetail = (LinearLayout) parent.findViewById(R.id.layout_lookdetail);
        }

        public void setData(final Message message) {
            String content = message.getContent();
            final String title = getKeyValue(content, "title");
            String des = getKeyValue(content, "content");
            String name = getKeyValue(content, "senderName");
            final String notifyId = getKeyValue(content, "classnotificationid");
            long createTime = message.getCreateTime();
            long differ = message.getDifferTime();
            if (differ < 60000 && differ > 0) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(DateUtil.getDateStr(mContext, createTime));
            }
            appName.setText("班级通知");
            notifyTitle.setText(title);
            notifyContent.setText(des);
            tail.setText(name + "   " + WorkUtil.formatDate(message.getCreateTime(), WorkUtil.format3));

            layoutMain.setOnLongClickListener(new View.OnLongClickListener() {

                public boolean onLongClick(View v) {
                    if (clickPopListener != null) {
                        layoutMain.setBackgroundResource(R.drawable.bg_new_notify_item_gray);
                        Rect rect = new Rect();
                        v.getDrawingRect(rect);
                        int xy[] = new int[2];
                        v.getLocationOnScreen(xy);
                        rect.left = xy[0];
                        rect.top = xy[1];
                        rect.right += xy[0];
                        rect.bottom += xy[1];
                    }
                    return true;
                }
            });

            layoutMain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ClassNotifyDetailActivity.class);
                    i.putExtra("from_type", 0);
                    i.putExtra("id", notifyId);
                    i.putExtra("message", message);
                    mContext.startActivity(i);
                }
            });

            lookdetail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ClassNotifyDetailActivity.class);
                    i.putExtra("from_type", 0);
                    i.putExtra("id", notifyId);
                    i.putExtra("message", message);
                    mContext.startActivity(i);
                }
            });

        }

    }

    /**
     * Tap handler for a voice bubble. It toggles playback through playVoice with the clip path
     * from the view's tag, then marks received clips as heard.
     */
    private class AnimImageClickListener implements View.OnClickListener {
        /**
         * The message bound when the listener was created; getView makes a new listener on each
         * bind, so this is never stale for its row.
         */
        private Message message;

        public AnimImageClickListener(Message message) {
            this.message = message;
        }

        public void onClick(View view) {
            // Seeds animImage on the first tap ever; playVoice assigns it again when a clip
            // actually starts.
            if (animImage == null) {
                animImage = (AnimImageView) view;
            }
            // The view's tag is the content set during binding, passed on as the file to play.
            playVoice((AnimImageView) view,
                    view.getTag().toString());
            if (message != null) {
                int way = message.getFromOrTo();
                // Only received clips carry a read flag worth updating; outgoing ones skip the
                // database work.
                if (way == Constant.MsgWay.RECEIVE) {
                    // doInBackground sets the flag on the same Message object held in the list and
                    // writes it with insertOrReplaceInTx. onPostExecute then redraws, so the
                    // incoming row's unread dot disappears. This runs on every tap of a received
                    // clip, even one already heard.
                    new AsyncTask<Message, Integer, Boolean>() {
                        @Override
                        protected Boolean doInBackground(
                                Message... params) {
                            DaoSession daoSession = EyuApplication.I
                                    .getDaoSession();
                            MessageDao messageDao = daoSession
                                    .getMessageDao();
                            if (params != null && params.length > 0) {
                                params[0].setVoiceRead(true);
                                messageDao.insertOrReplaceInTx(params[0]);
                            }
                            return true;
                        }

                        protected void onPostExecute(Boolean result) {
                            if (result) {
                                ChatAdapter.this.notifyDataSetChanged();
                            }
                        }

                    }.execute(message);
                }
            }
        }

    }

    /**
     * Formats a clip length in milliseconds as whole seconds followed by ". Anything under 1000
     * shows 1". Up to 59999 the seconds are rounded up only when the remainder exceeds 500: 2600
     * gives 3", 2500 gives 2", and 59800 gives 60". Anything at or above 60000 is capped at 60".
     */
    public String getVoicetimeDesc(long timespan) {
        String value = "1\"";
        if (timespan < 1000) {
            return value;
        } else if (timespan < 60 * 1000) {
            int sec = (int) (timespan / 1000);
            if (timespan % 1000 > 500) {
                sec++;
            }
            value = sec + "\"";
            return value;
        } else {
            return "60\"";
        }
    }

    /**
     * Exact, case-sensitive match against ten extensions, so MP4 or .mp4 do not count as video.
     */
    private boolean isVideo(String extName) {
        boolean isVideo = false;
        if (extName.equals("mp4") || extName.equals("avi")
                || extName.equals("rmvb") || extName.equals("rm")
                || extName.equals("asf") || extName.equals("mpg")
                || extName.equals("mpeg") || extName.equals("wmv")
                || extName.equals("mkv") || extName.equals("vob")) {
            isVideo = true;
        }
        return isVideo;
    }

    /**
     * Maps the shared-file JSON onto a GuidanceExtraBean. Missing keys become empty strings and a
     * missing size becomes 0. The result is null only for empty content; content that is not JSON
     * still yields a bean whose text fields all hold the raw content.
     */
    private GuidanceExtraBean convertToGuidanceExtraBean(String content) {
        GuidanceExtraBean bean = null;
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        bean = new GuidanceExtraBean();
        String fileName = getKeyValue(content, "fileName");
        // The size goes through getFileSize so it is a number, 0 when absent or unparseable.
        long fileSize = getFileSize(content, "fileSize");
        String fileViewUrl = getKeyValue(content, "fileViewUrl");
        String fileDownUrl = getKeyValue(content, "fileDownUrl");
        String fileType = getKeyValue(content, "fileType");
        String resourceId = getKeyValue(content, "reSourceId");
        String fileFid = getKeyValue(content, "fileFid");
        bean.setResourceId(resourceId);
        bean.setResourceName(fileName);
        bean.setResourceSize(fileSize);
        // Links (fileType url) use the view address as fileUrl; files use the download address.
        // downloadUrl is always the download address.
        if (!"url".equals(fileType))
            bean.setFileUrl(fileDownUrl);
        else
            bean.setFileUrl(fileViewUrl);
        bean.setDownloadUrl(fileDownUrl);
        bean.setResourceExt(fileType);
        bean.setFileFid(fileFid);
        // Debug trace under the tag T9 listing the parsed fields.
        Log.d("T9", " fileName = " + fileName + " fileSize = " + fileSize + " fileViewUrl =" + fileViewUrl
                + " fileDownUrl = " + fileDownUrl + " fileType = " + fileType);
        return bean;
    }

    /**
     * Reads one string field from a JSON text. Empty or null input is returned unchanged. A
     * missing or empty field gives "". Text that is not JSON is returned whole: a content of abc
     * asked for fileType returns abc.
     */
    private String getKeyValue(String string, String key) {
        String keyValue = string;
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject jsonobject = new JSONObject(string);
                if (jsonobject != null) {
                    // optString never returns null, so only the empty case needs mapping to "".
                    String value = jsonobject.optString(key);
                    keyValue = TextUtils.isEmpty(value) ? "" : value;
                }
            } catch (org.json.JSONException e) {
                // Parse failures are logged only; keyValue still holds the original string at this
                // point.
                net.cylalix.app.eyu.log.Log.d("消息json异常");
            }
        }
        return keyValue;
    }

    /**
     * Reads one numeric field as a long, returning 0 for empty input, text that is not JSON, or a
     * missing key.
     */
    private long getFileSize(String params, String key) {
        long size = 0;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonobject = new JSONObject(params);
                if (jsonobject != null) {
                    // optLong falls back to 0 when the key is absent or cannot be read as a
                    // number.
                    size = jsonobject.optLong(key);
                }
            } catch (org.json.JSONException e) {
                net.cylalix.app.eyu.log.Log.d("消息json异常");
            }
        }
        return size;
    }

    /**
     * Turns speech callbacks into animation changes on the Looper this adapter was built on. It
     * only ever touches animImage, so it animates whichever bubble started last.
     */
    private Handler voiceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // what 2 (PLAYER_STATE_STOP) stops the animation; every other code, including
            // PLAYER_STATE_PLAY, starts it.
            switch (msg.what) {
                case 2:
                    if (animImage != null) {
                        animImage.stopAnim();
                    }
                    break;
                default:
                    if (animImage != null) {
                        animImage.startAnim();
                    }
                    break;
            }
        }

    };

    /**
     * Playback toggle state: 2 means idle and 1 means a clip was started. It is read and written
     * only inside the synchronized playVoice.
     */
    private int audioplayerState = 2;

    /**
     * Each tap either starts a clip or stops the current one. Tapping a different bubble while one
     * plays stops the old clip and then starts the new one.
     */
    private synchronized void playVoice(AnimImageView aniv, String content) {
        // If speech reports no clip running, the state is reset to idle first, so a clip that
        // ended on its own is started again rather than treated as a stop request.
        if (!speech.getAudioTrackRunState()) {
            audioplayerState = 2;
        }
        if (audioplayerState == 2) {
            audioplayerState = 1;
            // The new bubble becomes the one voiceHandler animates once speech reports playing.
            animImage = aniv;
            String pcmFile = content;
            // An empty path, null, or the text "null" cancels the start with a toast and returns
            // the state to idle.
            if (pcmFile == null || pcmFile.equals("")
                    || pcmFile.equals("null")) {
                audioplayerState = 2;
                Toast.makeText(mContext, "正在加载语音，请稍后重试...", Toast.LENGTH_SHORT).show();
            } else {
                EyuPreference.I().getInt("streamType",
                        AudioManager.STREAM_MUSIC);
                // Playback is started through speech; the animation begins later, when the playing
                // callback reaches voiceHandler.
                speech.startAudioTrack(pcmFile);
            }
        } else {
            // Stop branch: back to idle, audio stopped, and the current bubble's animation stopped
            // at once instead of waiting for the callback.
            audioplayerState = 2;
            speech.stopAudioTrack();
            if (animImage != null) {
                animImage.stopAnim();
            }
            // A tap on a different bubble than the one playing waits 200 ms and calls itself.
            // Because the state is now 2, that call takes the start branch, so the recursion is
            // only one level deep. A tap on the playing bubble only stops it.
            if (animImage != aniv) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playVoice(aniv, content);
            }
        }
    }

    /**
     * Message code for speech's playing callback; voiceHandler starts the animation for it.
     */
    public static final int PLAYER_STATE_PLAY = 1;
    /**
     * Forwards speech callbacks through voiceHandler, so the animation always changes on the
     * handler's thread, whichever thread speech calls from.
     */
    public AutoPlayListener autoPlayListener = new AutoPlayListener() {

        // The code constant is defined further down, but as a static final it is available here.
        public void stop() {
            android.os.Message msg = voiceHandler.obtainMessage();
            msg.what = PLAYER_STATE_STOP;
            voiceHandler.sendMessage(msg);
        }

        public void playing() {
            android.os.Message msg = voiceHandler.obtainMessage();
            msg.what = PLAYER_STATE_PLAY;
            voiceHandler.sendMessage(msg);
        }
    };
    /**
     * Message code for speech's stop callback; the only value voiceHandler uses to stop the
     * animation.
     */
    public static final int PLAYER_STATE_STOP = 2;

    /**
     * Opens the contact screen for a person id. The contact comes from the org database when one
     * matches; otherwise a bare Contact holding only the id and the given name is built. Any
     * exception ends the call silently, with no screen shown.
     */
    private void gotoContactDetailById(String personId, String fromName) {
        try {
            ContactDao mContactsDao = DbManager.getOrgDaoSession().getContactDao();
            QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
            qb.where(ContactDao.Properties.PersonId.eq(personId));
            List<Contact> contacts = qb.list();

            Contact contact = null;
            if (contacts.size() == 0) {
                contact = new Contact();
                contact.setPersonId(personId);
                contact.setName(fromName);
            } else {
                // With several matches for the id, the first one returned by the query is used.
                contact = contacts.get(0);
            }

            AddressBookUtil.gotoSpatial(mContext, contact);
        } catch (Exception e) {

        }
    }

    /**
     * Opens a gallery of every type-2 message with the same toId and group flag, oldest first.
     * Each address is stripped of any ,width,height suffix by getActUrl, and the gallery starts at
     * the tapped picture.
     */
    private void previewPhoto(Message message) {
        ImagePackage imagePackage = new ImagePackage();
        List<String> urls = new ArrayList<String>();
        int position = 0;
        int isGroup = message.getIsGroup();
        String toId = message.getToId();
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        // The filters match on toId only, so they select messages addressed to the same
        // conversation id.
        mQb.where(MessageDao.Properties.ToId.eq(toId));
        mQb.where(MessageDao.Properties.Type
                .eq(2));
        mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
        mQb.orderAsc(MessageDao.Properties.CreateTime);
        List<Message> mList = mQb.list();
        // Messages with empty content are skipped and add nothing to the list.
        if (mList != null && mList.size() > 0) {
            int count = mList.size();
            for (int i = 0; i < count; i++) {
                Message m = mList.get(i);
                String content = m.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // position ends as the index in the query results of the last message whose
                    // content equals the tapped one; it stays 0 when nothing matches.
                    if (content.equals(message.getContent())) {
                        position = i;
                    }
                    urls.add(getActUrl(content));
                }
            }
        }
        imagePackage.setUrls(urls);
        // The URL list and start index are handed to WorkExtraUtil.openPic, even when the list is
        // empty.
        WorkExtraUtil.openPic(mContext, imagePackage, position);
    }

    private void previewPhotoWhitExt(Message message, String imgPath) {
        ImagePackage imagePackage = new ImagePackage();
        List<String> urls = new ArrayList<String>();
        int position = 0;
        int isGroup = message.getIsGroup();
        String toId = message.getToId();
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.ToId.eq(toId));
        mQb.where(MessageDao.Properties.Type
                .eq(2));
        mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
        mQb.orderAsc(MessageDao.Properties.CreateTime);
        List<Message> mList = mQb.list();
        if (mList != null && mList.size() > 0) {
            int count = mList.size();
            for (int i = 0; i < count; i++) {
                Message m = mList.get(i);
                String content = m.getContent();
                if (!TextUtils.isEmpty(content)) {
                    if (content.equals(imgPath)) {
                        position = i;
                    }
                    urls.add(getActUrl(content));
                }
            }
        } else {
            urls.add(imgPath);
        }
        imagePackage.setUrls(urls);
        WorkExtraUtil.openPic(mContext, imagePackage, position);
    }

    // 内容形如 "url,宽,高" 时只取 url
    private String getActUrl(String imgContent) {
        String act_url = !TextUtils.isEmpty(imgContent) && imgContent.contains(",")
                ? imgContent.split(",")[0] : imgContent;
        return act_url;
    }

    private class PhotoTask extends AsyncTask<Message, Integer, List<String>> {
        int position = 0;
        int total = 0;

        @Override
        protected List<String> doInBackground(Message... params) {
            List<String> urls = new ArrayList<String>();
            if (params == null || params.length == 0)
                return urls;
            Message message = params[0];
            int isGroup = message.getIsGroup();
            String toId = message.getToId();
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.ToId.eq(toId));
            mQb.where(MessageDao.Properties.Type
                    .eq(2));
            mQb.where(MessageDao.Properties.IsGroup.eq(isGroup));
            mQb.orderAsc(MessageDao.Properties.CreateTime);
            List<Message> mList = mQb.list();
            if (mList != null && mList.size() > 0) {
                total = mList.size();
                for (int i = 0; i < total; i++) {
                    Message m = mList.get(i);
                    String content = m.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // 如果是网络图片，则优先显示网络图片
                        String pic = content.startsWith("http") ? content
                                : "file://" + content;
                        urls.add(pic);
                        if (content.equals(message.getContent())) {
                            position = i;
                        }
                    }
                }
            }
            return urls;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (result != null && result.size() > 0) {
                Gson gson = new Gson();
                Intent intent = new Intent(mContext,
                        ArchivesImagePraiseActivity.class);
                ArchivesShow arShow = new ArchivesShow();
                arShow.setPicUrl(gson.toJson(result));
                intent.putExtra("index", position);
                intent.putExtra(ArchivesShow.class.getSimpleName(), arShow);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Picks the child id passed to the archive screen: the first child's id by default, replaced
     * by the id of any child flagged as selected, with the last flagged one winning. Returns ""
     * when the stored user has no parseable children.
     */
    private String getChildId() {
        JyUser childJyUser = null;
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
        String childId = "";
        if (jyUsers != null && jyUsers.size() != 0) {
            int cnt = jyUsers.size();
            JyUser judge = null;
            // Default choice, kept when no child is flagged as selected.
            childJyUser = jyUsers.get(0);
            childId = childJyUser.getPersonid();
            // With children A, B and C where B and C are both flagged, the loop ends with C's id.
            for (int i = 0; i < cnt; i++) {
                judge = jyUsers.get(i);
                if (judge.isChildIsSelect()) {
                    childId = judge.getPersonid();
                }
            }
        }
        return childId;
    }

    private void gotoUserInfoActivity() {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Receives Bundles posted on EventBus and runs on the main thread as the annotation asks. A
     * tag of onLoading updates a picture's upload progress and loadend its final status. Bundles
     * with any other tag, or none, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String tag = bundle.getString("upload_img_progress");
            // onLoading carries cmsId and progress. The progress is written onto the matching
            // Message and shown by ViewHolderImageR at the next bind.
            if (!TextUtils.isEmpty(tag) && tag.equals("onLoading")) {
                long cmsId = bundle.getLong("cmsId");
                float progress = bundle.getFloat("progress");
                // Rows are scanned in list order; each event updates at most one message.
                if (messages != null) {
                    int count = messages.size();
                    for (int i = 0; i < count; i++) {
                        Message message = messages.get(i);
                        String msgId = message.getMsgId();
                        // msgId is compared with the decimal text of cmsId, so cmsId 1234 matches
                        // only a message whose msgId is "1234".
                        if (msgId.equals(String.valueOf(cmsId))) {
                            message.setPicProgress(progress);
                            // The redraw rebinds the outgoing picture row, and its load callback
                            // applies the new progress to the overlay.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(tag) && tag.equals("loadend")) {
                // loadend carries cmsId and status; the status becomes the message's
                // imgSendSuccess.
                long cmsId = bundle.getLong("cmsId");
                int status = bundle.getInt("status");
                if (messages != null) {
                    int count = messages.size();
                    for (int i = 0; i < count; i++) {
                        Message message = messages.get(i);
                        String msgId = message.getMsgId();
                        if (msgId.equals(String.valueOf(cmsId))) {
                            // The stored status is the value ViewHolderImageR tests: 1 hides
                            // progress and icon, 2 shows the failure icon, and any other value
                            // keeps the upload display.
                            message.setImgSendSuccess(status);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    //调用弹窗监听事件
    private void doNext(View v, Message data) {
        if (clickPopListener != null) {
            Rect rect = new Rect();
            v.getDrawingRect(rect);
            int xy[] = new int[2];
            v.getLocationOnScreen(xy);
            rect.left = xy[0];
            rect.top = xy[1];
            rect.right += xy[0];
            rect.bottom += xy[1];

            clickPopListener.onItemLongClickPopListener(data, v, rect);
        }
    }

    /**
     * Hook the outgoing picture row uses to hand a message back to the owner for sending again.
     */
    public interface ResendCallback{
        void sendMessage(Message message);
    }

    //弹窗监听事件接口
    public interface OnItemLongClickPopListener {
        /**
         * rect holds the pressed view's bounds in screen coordinates, as built by the long-press
         * handlers, and View is the pressed view itself.
         */
        void onItemLongClickPopListener(Message data, View View, Rect rect);
    }
}
