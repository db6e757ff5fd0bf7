/*
 * Renders a list of CustomServerBean messages as ListView rows of eleven kinds: plain and image
 * bubbles on either side, activity cards, consult cards, suggestion lists, answers with votes,
 * rating cards and tips. getItemViewType maps each bean's msgType and direction to a row type.
 * getView inflates that type's layout once, keeps a holder in the view tag, and on every bind
 * calls the holder's setData with the current bean. The holders read HTML or JSON from
 * getContent() and pick avatars by the ordinary flag and the bean's model. User actions leave
 * through RequestFeedBackListener and MsgReSenderCallBack, which are fields read only when a tap
 * happens, so they can be set or swapped at any time.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ExcitingActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.views.ExpandableTextView;
import net.cylalix.app.eyu.widget.FillProgressBar;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * Must be used with a ListView that honours getViewTypeCount, because getView casts each recycled
 * tag to the holder class of the row's type.
 */
public class ReplyAdapter extends BaseAdapter {

    /**
     * ListView requires every getItemViewType result to lie between 0 and this count minus one;
     * the types run 0 to 10, so this must stay one above the largest TYPE_ constant whenever a
     * type is added.
     */
    private static final int TYPE_MAX_COUNT = 11;

    public static final int TYPE_TEXT_L = 0;// 文本消息
    public static final int TYPE_TEXT_R = 1;// 文本消息
    public static final int TYPE_IMAGE_L = 2;// 图片消息
    public static final int TYPE_IMAGE_R = 3;// 图片消息

    public static final int TYPE_ACTIVITY = 4;// 活动消息
    public static final int TYPE_CONSULT = 5;// 询问提示消息
    public static final int TYPE_AUTO_REPLY = 6;// 机器人回复
    public static final int TYPE_REPLY_FEED = 7;// 回复及反馈
    public static final int TYPE_APPRAISE = 8;// 评价
    public static final int TYPE_TIP = 9;// 提示
    public static final int TYPE_TIP_AND_KNOWLEDGE = 10;// 提示及知识


    /**
     * Holds the caller's list itself, not a copy; getCount and getItem read it on every call, so
     * the caller changes it in place and then calls notifyDataSetChanged.
     */
    private List<CustomServerBean> messages;// 消息对象数组

    private Context mContext;

    /**
     * Invoked only from the state icon of outgoing text, image and consult rows, and only when the
     * message's state is 2 at the moment of the tap.
     */
    private MsgReSenderCallBack callBack;

    private int isGroup;

    /**
     * Receives every user action that leaves the adapter; each use is guarded by a null check, so
     * rows still bind and those taps simply do nothing while no listener is set.
     */
    private RequestFeedBackListener listener;

    /**
     * True shows bundled server avatars chosen by the bean's model; false loads each sender's
     * avatar from HttpActions.QUERYHEADBYID followed by getFromId(). Set only in the constructor.
     */
    private boolean ordinary = true;

    public void setCallBack(MsgReSenderCallBack callBack) {
        this.callBack = callBack;
    }

    public void setListener(RequestFeedBackListener listener) {
        this.listener = listener;
    }

    /**
     * Gates suggestion picks, checked at tap time, and feedback votes, checked at bind time, so
     * after a change the answer rows follow it only once they are bound again.
     */
    private boolean clickable = true;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * ordinary fixes the avatar source for the adapter's lifetime; listener and callBack are
     * attached afterwards through their setters and may stay null.
     */
    public ReplyAdapter(Context context, List<CustomServerBean> messages, boolean ordinary) {
        this.mContext = context;
        this.messages = messages;
        this.ordinary = ordinary;
    }

    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * Positions double as ids, so an id is not stable across inserts; hasStableIds keeps
     * BaseAdapter's default of false.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes not matched below fall back to this starting value: a received 888 or a sent 889
        // both render as an outgoing text bubble.
        int type = TYPE_TEXT_R;
        CustomServerBean message = (CustomServerBean) getItem(position);
        int msgType = message.getMsgType();
        int msgWay = message.getFromOrTo();

        // Direction is tested first: only the RECEIVE way can reach the codes 889 to 893, and only
        // the other way can reach 888.
        if (msgWay == Constant.MsgWay.RECEIVE) {
            switch (msgType) {
                case 0:
                    type = TYPE_TEXT_L;
                    break;
                case 2:
                    type = TYPE_IMAGE_L;
                    break;
                // Code 21 maps to TYPE_ACTIVITY in both directions, so activity cards look the
                // same whichever side they came from.
                case 21:
                    type = TYPE_ACTIVITY;
                    break;
                case 889:
                    type = TYPE_AUTO_REPLY;
                    break;
                case 890:
                    type = TYPE_REPLY_FEED;
                    break;
                case 891:
                    type = TYPE_APPRAISE;
                    break;
                case 892:
                    type = TYPE_TIP;
                    break;
                case 893:
                    type = TYPE_TIP_AND_KNOWLEDGE;
                    break;
            }
        } else {
            switch (msgType) {
                case 0:
                    type = TYPE_TEXT_R;
                    break;
                case 2:
                    type = TYPE_IMAGE_R;
                    break;
                case 21:
                    type = TYPE_ACTIVITY;
                    break;
                case 888:
                    type = TYPE_CONSULT;
                    break;
            }
        }
        return type;
    }

    /**
     * Must exceed every value getItemViewType can return; see TYPE_MAX_COUNT.
     */
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Inflates and tags a holder only when ListView offers no recycled view, and otherwise reuses
     * the tagged one. Both paths end in setData, so each holder must set every visible field on
     * every call or a field from an earlier row stays on screen.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomServerBean message = (CustomServerBean) getItem(position);
        // Gives the bean its predecessor, or null for row 0, before any holder runs, because each
        // holder's setData reads isHasTime() to show or hide its time label.
        message.setHasTime(position == 0 ? null : messages.get(position - 1));
        ViewHolderAutoReply viewHolderAutoRely = null;
        ViewHolderImageL imageHolderL = null;
        ViewHolderImageR imageHolderR = null;
        ViewHolderTextL textHolderL = null;
        ViewHolderTextR textHolderR = null;
        ViewHolderConsult viewHolderConsult = null;
        ViewHolderReplyFeed viewHolderReplyFeed = null;
        ViewHolderAppraise viewHolderAppraise = null;
        ViewHolderTip viewHolderTip = null;
        ViewHolderTipKnowledge viewHolderTipKnowledge = null;
        ViewActivityHolder activityHolder = null;
        // The type decides both the layout that is inflated and the holder class the tag is cast
        // to in the reuse branch.
        int type = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_TEXT_L:
                    // Inflating with a null parent means the row root's layout_ attributes are not
                    // applied against the list.
                    convertView = inflater.inflate(R.layout.chatting_item_from, null);
                    textHolderL = new ViewHolderTextL(convertView);
                    textHolderL.setData(message);
                    convertView.setTag(textHolderL);
                    break;
                case TYPE_TEXT_R:
                    convertView = inflater.inflate(R.layout.chatting_item_to, null);
                    textHolderR = new ViewHolderTextR(convertView);
                    textHolderR.setData(message);
                    convertView.setTag(textHolderR);
                    break;
                case TYPE_IMAGE_L:
                    convertView = inflater.inflate(R.layout.chatting_item_from_picture, null);
                    imageHolderL = new ViewHolderImageL(convertView);
                    imageHolderL.setData(message);
                    convertView.setTag(imageHolderL);
                    break;
                case TYPE_IMAGE_R:
                    convertView = inflater.inflate(R.layout.chatting_item_to_picture, null);
                    imageHolderR = new ViewHolderImageR(convertView);
                    imageHolderR.setData(message);
                    convertView.setTag(imageHolderR);
                    break;
                case TYPE_ACTIVITY:
                    convertView = inflater.inflate(R.layout.excitingactivity_item_content, null);
                    activityHolder = new ViewActivityHolder(convertView);
                    activityHolder.setData(message);
                    convertView.setTag(activityHolder);
                    break;
                case TYPE_CONSULT:
                    convertView = inflater.inflate(R.layout.chatting_item_to_consult, null);
                    viewHolderConsult = new ViewHolderConsult(convertView);
                    viewHolderConsult.setData(message);
                    convertView.setTag(viewHolderConsult);
                    break;
                case TYPE_AUTO_REPLY:
                    convertView = inflater.inflate(R.layout.chatting_item_from_auto_reply, null);
                    viewHolderAutoRely = new ViewHolderAutoReply(convertView);
                    viewHolderAutoRely.setData(message);
                    convertView.setTag(viewHolderAutoRely);
                    break;
                case TYPE_REPLY_FEED:
                    convertView = inflater.inflate(R.layout.chatting_item_from_reply_feed, null);
                    viewHolderReplyFeed = new ViewHolderReplyFeed(convertView);
                    viewHolderReplyFeed.setData(message);
                    convertView.setTag(viewHolderReplyFeed);
                    break;
                case TYPE_APPRAISE:
                    convertView = inflater.inflate(R.layout.chatting_item_from_appraise, null);
                    viewHolderAppraise = new ViewHolderAppraise(convertView);
                    viewHolderAppraise.setData(message);
                    convertView.setTag(viewHolderAppraise);
                    break;
                case TYPE_TIP:
                    convertView = inflater.inflate(R.layout.chatting_item_from_custom_tip, null);
                    viewHolderTip = new ViewHolderTip(convertView);
                    viewHolderTip.setData(message);
                    convertView.setTag(viewHolderTip);
                    break;
                case TYPE_TIP_AND_KNOWLEDGE:
                    convertView = inflater.inflate(R.layout.chatting_item_from_custom_tip_knowledge, null);
                    viewHolderTipKnowledge = new ViewHolderTipKnowledge(convertView);
                    viewHolderTipKnowledge.setData(message);
                    convertView.setTag(viewHolderTipKnowledge);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.chatting_item_to, null);
                    break;
            }
        } else {
            // ListView only passes back a convertView created for the same view type, which is why
            // each tag can be cast to the holder class of this type.
            switch (type) {
                case TYPE_TEXT_L:
                    textHolderL = (ViewHolderTextL) convertView.getTag();
                    textHolderL.setData(message);
                    break;
                case TYPE_TEXT_R:
                    textHolderR = (ViewHolderTextR) convertView.getTag();
                    textHolderR.setData(message);
                    break;
                case TYPE_IMAGE_L:
                    imageHolderL = (ViewHolderImageL) convertView.getTag();
                    imageHolderL.setData(message);
                    break;
                case TYPE_IMAGE_R:
                    imageHolderR = (ViewHolderImageR) convertView.getTag();
                    imageHolderR.setData(message);
                    break;
                case TYPE_ACTIVITY:
                    activityHolder = (ViewActivityHolder) convertView.getTag();
                    activityHolder.setData(message);
                    break;
                case TYPE_CONSULT:
                    viewHolderConsult = (ViewHolderConsult) convertView.getTag();
                    viewHolderConsult.setData(message);
                    break;
                case TYPE_AUTO_REPLY:
                    viewHolderAutoRely = (ViewHolderAutoReply) convertView.getTag();
                    viewHolderAutoRely.setData(message);
                    break;
                case TYPE_REPLY_FEED:
                    viewHolderReplyFeed = (ViewHolderReplyFeed) convertView.getTag();
                    viewHolderReplyFeed.setData(message);
                    break;
                case TYPE_APPRAISE:
                    viewHolderAppraise = (ViewHolderAppraise) convertView.getTag();
                    viewHolderAppraise.setData(message);
                    break;
                case TYPE_TIP:
                    viewHolderTip = (ViewHolderTip) convertView.getTag();
                    viewHolderTip.setData(message);
                    break;
                case TYPE_TIP_AND_KNOWLEDGE:
                    viewHolderTipKnowledge = (ViewHolderTipKnowledge) convertView.getTag();
                    viewHolderTipKnowledge.setData(message);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Builds the gallery from the database rather than the adapter list: each stored row with Type
     * 22 and MsgType 2, oldest first, contributes its content as an image URL, and the index of
     * the row whose msgId equals the tapped message's becomes the start page.
     */
    private void previewPhoto(CustomServerBean message) {
        ArrayList<String> urls = new ArrayList<>();
        CustomServerBeanDao serverBeanDao = DbManager.getDaoSession(mContext).getCustomServerBeanDao();
        List<CustomServerBean> mList = serverBeanDao.queryBuilder()
                .where(CustomServerBeanDao.Properties.Type.eq(22),
                        CustomServerBeanDao.Properties.MsgType.eq(2)
                ).orderAsc(CustomServerBeanDao.Properties.CreateTime)
                .list();
        // Stays 0 when the tapped id is not among the results; with duplicate ids the last match
        // wins. Example: three rows with the tapped id at index 1 open the preview on the second
        // of three URLs.
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            CustomServerBean msg = mList.get(i);
            // The tapped bean's getMsgId() is dereferenced here whenever the query returns rows,
            // so it needs a non-null id.
            if (message.getMsgId().equals(msg.getMsgId())) {
                position = i;
            }
            urls.add(msg.getContent());
        }
        SpatialImagePreviewActivity.launch(mContext, urls, position);
    }

    /**
     * Clickable span whose url is either a web address or one of the tokens %zrg% and %zznzs% that
     * the text and tip holders attach over their markers; onClick dispatches on which it holds.
     */
    private class MyClickSpan extends ClickableSpan {
        private String url;

        public MyClickSpan(String url) {
            this.url = url;
        }

        /**
         * Overrides without calling super, so neither the underline nor the default link colour is
         * applied; the ForegroundColorSpan set over the same range supplies the colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            // Web addresses are tested first, so a URL that also contains a token still opens the
            // browser. When EmptyUtils reports the url empty, only the tracking call runs.
            if (!EmptyUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    X5BrowserActivity.launchSelf(mContext, url);
                } else if (url.contains("%zrg%")) {
                    if (listener != null) {
                        listener.toRG();
                    }
                } else if (url.contains("%zznzs%")) {
                    if (listener != null) {
                        listener.toAuto();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Holder for incoming text bubbles; it looks up its views once, and hasInit stays false only
     * when built with a null view, in which case setData does nothing.
     */
    class ViewHolderTextL {
        public FrameLayout chatting_frame;
        public TextView emojiTextView;
        public TextView emojiTextDes;
        public View line;
        public RoundedImageView photoView;

        public TextView senderuser;
        public TextView timetv;

        private boolean hasInit = false;

        public ViewHolderTextL(View v) {
            if (v != null) {
                chatting_frame = (FrameLayout) v.findViewById(R.id.chatting_frame);
                emojiTextView = (TextView) v.findViewById(R.id.chatting_content_itv);
                emojiTextDes = (TextView) v.findViewById(R.id.chatting_content_des);
                line = v.findViewById(R.id.line);
                photoView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) v.findViewById(R.id.chatting_user_tv);
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);

                hasInit = true;
            }
        }

        /**
         * Renders content as HTML, then reads the displayed text back as a plain string to search
         * it for clickable markers.
         */
        public void setData(CustomServerBean message) {
            if (hasInit) {
                String content = message.getContent();
                emojiTextView.setText(Html.fromHtml(content));

                if ("MANUAL".equalsIgnoreCase(message.getModel())) {
                    senderuser.setText(message.getFromName());
                    senderuser.setVisibility(View.VISIBLE);
                } else {
                    senderuser.setVisibility(View.GONE);
                }

                // Searching the rendered text means HTML tags are already gone, so marker offsets
                // count only what the user sees. A quoted “转人工” is rewritten to the bracketed form
                // so one search covers both spellings.
                String text = emojiTextView.getText().toString();
                String targetW = "“转人工”";
                String target = "【转人工】";
                if (text.contains(targetW)) {
                    text = text.replace(targetW, target);
                }
                // Spans run from start + 1 to start + length - 1 and so leave out the two bracket
                // characters. Example: in 请点击【转人工】 start is 3 and the target length is 5, giving
                // the end-exclusive range 4 to 7, which is the three characters inside the
                // brackets.
                int start = text.indexOf(target);
                if (start > -1) {
                    SpannableString spannableString = new SpannableString(text);
                    // Colour and click share the same range, so the tinted characters are exactly
                    // the tappable ones.
                    ForegroundColorSpan what = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_color));
                    spannableString.setSpan(what, start + 1, start + target.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    MyClickSpan clickableSpan = new MyClickSpan("%zrg%");
                    spannableString.setSpan(clickableSpan, start + 1, start + target.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emojiTextView.setText(spannableString);
                }

                // Second marker, handled the same way with token %zznzs%, which MyClickSpan routes
                // to listener.toAuto().
                String target2 = "【转智能助手】";
                int start2 = text.indexOf(target2);
                if (start2 > -1) {
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan what2 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_color));
                    spannableString.setSpan(what2, start2 + 1, start2 + target2.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    MyClickSpan clickableSpan2 = new MyClickSpan("%zznzs%");
                    spannableString.setSpan(clickableSpan2, start2 + 1, start2 + target2.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emojiTextView.setText(spannableString);
                }

                senderuser.setVisibility(View.GONE);
                emojiTextDes.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

                // The time text is always set but shown only when isHasTime() allows it, as
                // prepared in getView.
                timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
                // Bundled avatars depend on model: exactly "AUTO" picks icon_custom_server and any
                // other value, including a lowercase auto, picks icon_custom_server_rg. The MANUAL
                // test above ignores case; this one does not.
                if (ordinary) {
                    if ("AUTO".equals(message.getModel())) {
                        GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                    } else {
                        GlideLoader.with(mContext).load(R.drawable.icon_custom_server_rg).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                    }
                } else {
                    // Outside ordinary mode the avatar URL is QUERYHEADBYID followed by the
                    // sender's id.
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                }

            }
        }
    }

    /**
     * Holder for activity cards whose message content is an ExcitingActivity serialised as JSON.
     */
    class ViewActivityHolder {
        TextView time;
        TextView title;
        ImageView pic;
        TextView text;
        TextView more;

        private boolean hasInit = false;

        public ViewActivityHolder(View v) {
            if (v != null) {
                time = (TextView) v.findViewById(R.id.exciting_item_time_tv);
                title = (TextView) v.findViewById(R.id.exciting_item_title);
                pic = (ImageView) v.findViewById(R.id.exciting_item_pic);
                text = (TextView) v.findViewById(R.id.exciting_item_text);
                more = (TextView) v.findViewById(R.id.exciting_item_more);

                hasInit = true;
            }
        }

        public void setData(CustomServerBean message) {
            if (hasInit) {
                final String content = message.getContent();
                // Content that is empty or has no "{" is not parsed at all, and no view is
                // updated.
                if (TextUtils.isEmpty(content) || !content.contains("{")) {
                    return;
                }
                try {
                    // Parse errors and any later failure fall into the catch below, which returns
                    // and skips whatever views were not yet set.
                    final ExcitingActivity ea = new Gson().fromJson(content, ExcitingActivity.class);
                    // The card's time comes from the message rather than the JSON, and is copied
                    // into the activity object that is later handed to the browser.
                    ea.setCreateTime(message.getCreateTime());
                    time.setText(DateUtil.getDateStr(mContext, ea.getCreateTime()));
                    time.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
                    title.setText(ea.getTitle());
                    GlideLoader.with(mContext).load(ea.getActivityBigImgUrl()).error(R.drawable.zone_learn_bg)
                            .diskCacheStrategy(CacheStrategy.RESOURCE).into(pic);
                    text.setText(ea.getContent());
                    // The click captures ea, so each bind replaces the listener with one for the
                    // current card.
                    more.setOnClickListener(new View.OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(mContext, X5BrowserActivity.class);
                            String url = ea.getUrl();
                            if (!url.startsWith("http")) {
                                url = "http://" + url;
                            }
                            if (url.contains("?")) {
                                url += "&personid=" + EyuPreference.I().getPersonId();
                            } else {
                                url += "?personid=" + EyuPreference.I().getPersonId();
                            }
                            // The browser receives the augmented url plus the unmodified original,
                            // the title, an isExciting flag and the activity object itself.
                            intent.putExtra("url", url);
                            intent.putExtra("originalurl", ea.getUrl());
                            intent.putExtra("title", ea.getTitle());
                            intent.putExtra("isExciting", true);
                            intent.putExtra("excitingActivity", ea);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Holder for outgoing text bubbles, with a send-state icon and the current user's avatar.
     */
    class ViewHolderTextR {
        public FrameLayout chatting_frame;// 聊天内容布局
        public TextView emojiTextView;// 聊天的内容
        public RoundedImageView photoView;// 头像

        public TextView timetv;// 时间
        public ImageView iv_state; // 发送失败

        private boolean hasInit = false;

        public ViewHolderTextR(View v) {
            if (v != null) {
                chatting_frame = (FrameLayout) v.findViewById(R.id.chatting_frame);
                emojiTextView = (TextView) v.findViewById(R.id.chatting_content_itv);
                // Caps the bubble at the screen width minus DensityUtil.dp2px(mContext, 117).
                // Example: on a 1080-pixel-wide screen where that call returns 351, text wraps at
                // 729 pixels. Computed once per holder.
                int widthPx = mContext.getResources().getDisplayMetrics().widthPixels;
                int maxWidthDp = DensityUtil.dp2px(mContext, 117);
                int maxWidthPx = widthPx - maxWidthDp;
                emojiTextView.setMaxWidth(maxWidthPx);
                photoView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);

                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) v.findViewById(R.id.chatting_state_iv);

                hasInit = true;
            }
        }

        public void setData(final CustomServerBean message) {
            if (hasInit) {
                String content = message.getContent();
                // Empty or null content shows as an empty string instead of being passed to
                // Html.fromHtml.
                emojiTextView.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));

                timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
                // State drives the icon: 0 shows sending_load and starts it when it is an
                // AnimationDrawable, 1 hides it with INVISIBLE so the icon's space is kept, and
                // any other value shows ico_resending.
                if (message.getState() == 0) {
                    iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE);
                    Drawable drawable = iv_state.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                        frameAnim.start();
                    }
                } else if (message.getState() == 1) {
                    iv_state.setVisibility(View.INVISIBLE);
                } else {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ico_resending));
                }
                // getState() is read when tapped, not when bound, so the bean is passed to
                // callBack.doSend only if its state is 2 at that moment; taps in any other state
                // do nothing.
                iv_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (message.getState() == 2 && callBack != null) {
                            callBack.doSend(message);
                        }
                    }
                });
                // Outgoing rows always show the current user's avatar, taken from
                // getJyUser().getPersonid(), whatever the ordinary flag says.
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + EyuApplication.I.getJyUser().getPersonid())
                        .error(R.drawable.ico_user_default).into(photoView);

            }
        }
    }

    /**
     * Holder for incoming images; a tap on the bubble opens the gallery that previewPhoto builds.
     */
    class ViewHolderImageL {
        public FrameLayout chatting_frame;// 聊天内容布局
        public RoundedImageView svgImageView;// 聊天的图片
        public RoundedImageView photoView;// 头像
        public TextView senderuser;// 用户名
        public TextView timetv;// 时间
        public LinearLayout rootLayout;

        private boolean hasInit = false;

        public ViewHolderImageL(View v) {
            if (v != null) {
                chatting_frame = (FrameLayout) v.findViewById(R.id.chatting_frame);
                svgImageView = (RoundedImageView) v.findViewById(R.id.chatting_content_iv);
                photoView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) v.findViewById(R.id.chatting_user_tv);
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                rootLayout = (LinearLayout) v.findViewById(R.id.pic_item_root);

                hasInit = true;
            }
        }

        public void setData(final CustomServerBean message) {

            if (hasInit) {
                long createTime = message.getCreateTime();
                timetv.setText(DateUtil.getDateStr(mContext, createTime));
                timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
                if ("MANUAL".equalsIgnoreCase(message.getModel())) {
                    senderuser.setText(message.getFromName());
                    senderuser.setVisibility(View.VISIBLE);
                } else {
                    senderuser.setVisibility(View.GONE);
                }

                String imageUrl = message.getContent();
                // The image view is sized from the bean's width and height before the load starts,
                // so the row already has its final size while Glide works, and a recycled view
                // does not keep the previous image's size.
                svgImageView.setLayoutParams(new FrameLayout.LayoutParams(message.getWidth(),
                        message.getHeight()));
                // content holds the image URL; a failed load shows icon_img_fail.
                GlideLoader.with(mContext).load(imageUrl)
                        .error(R.drawable.icon_img_fail).diskCacheStrategy(CacheStrategy.RESOURCE).into(svgImageView);

                senderuser.setVisibility(View.GONE);

                // Each bind replaces the click listener so it captures the current message.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        previewPhoto(message);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                });
                if (ordinary) {
                    if ("AUTO".equals(message.getModel())) {
                        GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                    } else {
                        GlideLoader.with(mContext).load(R.drawable.icon_custom_server_rg).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                    }
                } else {
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                }
            }
        }
    }

    /**
     * Holder for outgoing images, combining the image bubble of ViewHolderImageL with the
     * send-state icon and resend tap of ViewHolderTextR.
     */
    class ViewHolderImageR {
        public FrameLayout chatting_frame;// 聊天内容布局
        public RoundedImageView svgImageView;// 聊天的图片
        public RoundedImageView photoView;// 头像

        public TextView senderuser;// 用户名
        public TextView timetv;// 时间
        public ImageView iv_state; // 发送失败
        public FillProgressBar picProgress;
        public LinearLayout rootLayout;

        private boolean hasInit = false;

        public ViewHolderImageR(View v) {
            if (v != null) {
                chatting_frame = (FrameLayout) v.findViewById(R.id.chatting_frame);
                svgImageView = (RoundedImageView) v.findViewById(R.id.chatting_content_iv);
                photoView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) v.findViewById(R.id.chatting_user_tv);
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                iv_state = (ImageView) v.findViewById(R.id.chatting_state_iv);
                picProgress = (FillProgressBar) v.findViewById(R.id.progressBar2);
                rootLayout = (LinearLayout) v.findViewById(R.id.pic_item_root);

                hasInit = true;
            }
        }

        public void setData(final CustomServerBean message) {

            if (hasInit) {
                long createTime = message.getCreateTime();
                // Same state mapping as the outgoing text bubble, except that state 1 uses GONE
                // and releases the icon's space.
                if (message.getState() == 0) {
                    iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
                    iv_state.setVisibility(View.VISIBLE);
                    Drawable drawable = iv_state.getDrawable();
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                        frameAnim.start();
                    }
                } else if (message.getState() == 1) {
                    iv_state.setVisibility(View.GONE);
                } else {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ico_resending));
                }
                timetv.setText(DateUtil.getDateStr(mContext, createTime));
                timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                String imageUrl = message.getContent();
                svgImageView.setLayoutParams(new FrameLayout.LayoutParams(message.getWidth(),
                        message.getHeight()));
                GlideLoader.with(mContext).load(imageUrl)
                        .error(R.drawable.icon_img_fail).diskCacheStrategy(CacheStrategy.RESOURCE).into(svgImageView);

                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + EyuApplication.I.getJyUser().getPersonid())
                        .error(R.drawable.ico_user_default).into(photoView);
                senderuser.setVisibility(View.GONE);
                iv_state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (message.getState() == 2 && callBack != null) {
                            callBack.doSend(message);
                        }
                    }
                });

                // Outgoing images open the same database-backed gallery, so one shows there only
                // if it is stored with Type 22 and MsgType 2; otherwise the preview starts at
                // index 0.
                chatting_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewPhoto(message);
                    }
                });
                // Dims the avatar while pressed and restores it on release; returning false leaves
                // the event to the view's other handlers.
                photoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // setAlpha(int) takes 0 to 255, so 180 is partly transparent and 255
                            // fully opaque.
                            photoView.setAlpha(180);
                        } else if (android.view.MotionEvent.ACTION_UP == event.getAction()) {
                            photoView.setAlpha(255);
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Receives the bean to send again; the adapter only reads its state, so the implementer must
     * update the state and refresh the list before the icon changes.
     */
    public interface MsgReSenderCallBack {
        void doSend(CustomServerBean message);
    }

    /**
     * Holder for outgoing consult cards whose content is a JSON object with headUrl, title, desc
     * and redirectUrl.
     */
    class ViewHolderConsult {
        public FrameLayout container;
        public TextView time;
        public ImageView icon;
        public ImageView state;
        public TextView title;
        public TextView desc;
        public RoundedImageView head;

        private boolean hasInit = false;

        public ViewHolderConsult(View v) {
            if (v != null) {
                container = (FrameLayout) v.findViewById(R.id.chatting_frame);
                time = (TextView) v.findViewById(R.id.chatting_time_tv);
                icon = (ImageView) v.findViewById(R.id.icon);
                state = (ImageView) v.findViewById(R.id.chatting_state_iv);
                title = (TextView) v.findViewById(R.id.title);
                desc = (TextView) v.findViewById(R.id.desc);
                head = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                hasInit = true;
            }
        }

        public void setData(final CustomServerBean message) {
            if (hasInit) {
                // Send state and time are applied before the JSON is parsed, so content that fails
                // to parse still updates those two before the catch prints the error.
                try {
                    long createTime = message.getCreateTime();
                    if (message.getState() == 0) {
                        state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sending_load));
                        state.setVisibility(View.VISIBLE);
                        Drawable drawable = state.getDrawable();
                        if (drawable != null && drawable instanceof AnimationDrawable) {
                            AnimationDrawable frameAnim = (AnimationDrawable) drawable;
                            frameAnim.start();
                        }
                    } else if (message.getState() == 1) {
                        state.setVisibility(View.GONE);
                    } else {
                        state.setVisibility(View.VISIBLE);
                        state.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.ico_resending));
                    }
                    time.setText(DateUtil.getDateStr(mContext, createTime));
                    time.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
                    String content = message.getContent();
                    // optString returns an empty string for missing keys, so absent fields give
                    // blank text and an empty redirect instead of an exception.
                    final JSONObject contentJS = new JSONObject(content);
                    GlideLoader.with(mContext).load(contentJS.optString("headUrl")).diskCacheStrategy(CacheStrategy.RESOURCE).into(icon);
                    GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + EyuApplication.I.getJyUser().getPersonid()).into(head);
                    this.title.setText(contentJS.optString("title"));
                    desc.setText(Html.fromHtml(contentJS.optString("desc")));
                    // The whole card opens redirectUrl through X5BrowserActivity.launchSelf, while
                    // the state icon keeps its own resend listener below.
                    container.setOnClickListener(new View.OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            X5BrowserActivity.launchSelf(mContext, contentJS.optString("redirectUrl"));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    state.setOnClickListener(new View.OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (message.getState() == 2 && callBack != null) {
                                callBack.doSend(message);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for received suggestion lists: content is a JSON array of objects shown in a
     * NoScrollListView between a fixed header row and a fixed closing row.
     */
    class ViewHolderAutoReply {
        public TextView time;
        public RoundedImageView head;
        public NoScrollListView listView;
        private boolean hasInit = false;

        public ViewHolderAutoReply(View v) {
            if (v != null) {
                time = (TextView) v.findViewById(R.id.chatting_time_tv);
                head = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                listView = (NoScrollListView) v.findViewById(R.id.listview);
                hasInit = true;
            }
        }

        public void setData(final CustomServerBean message) {
            if (hasInit) {
                try {
                    long createTime = message.getCreateTime();
                    time.setText(DateUtil.getDateStr(mContext, createTime));
                    time.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                    if (ordinary) {
                        if ("AUTO".equals(message.getModel())) {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(head);
                        } else {
                            GlideLoader.with(mContext)
                                    .load(R.drawable.icon_custom_server_rg)
                                    .diskCacheStrategy(CacheStrategy.RESOURCE).into(head);
                        }
                    } else {
                        GlideLoader.with(mContext)
                                .load(HttpActions.QUERYHEADBYID
                                        + message.getFromId()).diskCacheStrategy(CacheStrategy.RESOURCE).into(head);
                    }
                    String content = message.getContent();
                    // Parsed with a TypeToken so Gson builds a List of Map; the inserts below need
                    // the returned list to accept add, and any parse or insert failure ends the
                    // bind in the catch.
                    final List<Map<String, Object>> datas = MGson.newGson().fromJson(content, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());

                    // Row 0 becomes the header and the last row the closing option, so n server
                    // items give n + 2 rows. Example: three items fill rows 0 to 4, with the items
                    // at 1 to 3 and the closing row at 4.
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", "请问您是否要问以下问题：");
                    datas.add(0, map);

                    Map<String, Object> mapLast = new HashMap<>();
                    mapLast.put("title", "以上都不是");
                    datas.add(mapLast);

                    // A fresh AutoReplyListAdapter is built on every bind, so the nested list
                    // always shows this message's items.
                    final AutoReplyListAdapter adapter = new AutoReplyListAdapter();
                    adapter.initAdapter(mContext, R.layout.adapter_text_item, datas);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Row 0 is the header and never acts; the tracking call still runs.
                            if (position != 0)

                            {
                                // clickable is read at tap time here, so setClickable(false)
                                // blocks picks at once without a rebind.
                                if (ReplyAdapter.this.clickable) {
                                    Map<String, Object> m = (Map<String, Object>) adapter.getItem(position);
                                    // The last row reports feedBack with type 2, a null id and
                                    // this message's id; every middle row calls onClickItem with
                                    // its knowledgeId, type "1", its title and whether its text
                                    // value parses as true, which Boolean.parseBoolean grants only
                                    // to "true" in any case.
                                    if (position == (datas.size() - 1)) {
                                        if (listener != null) {
                                            listener.feedBack(2, null, message.getMsgId());
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onClickItem(m.get("knowledgeId").toString(), "1", m.get("title").toString(), Boolean.parseBoolean(m.get("text").toString()));
                                        }
                                    }
                                }
                            }

                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for received answers with useful and useless votes; content is a JSON object read for
     * textContent, text, knowledgeId, type and feedbackResult.
     */
    class ViewHolderReplyFeed {

        public LinearLayout chatting_frame;
        public ExpandableTextView textView;
        public TextView textView2;
        public RoundedImageView photoView;
        public TextView senderuser;
        public TextView timetv;
        public LinearLayout usefullContainer, uselessContainer;
        public ImageView usefullImg, uselessImg;
        public TextView usefullText, uselessText;
        public View container;

        public View line;

        private boolean hasInit = false;

        public ViewHolderReplyFeed(View v) {
            if (v != null) {
                chatting_frame = (LinearLayout) v.findViewById(R.id.chatting_frame);
                textView = (ExpandableTextView) v.findViewById(R.id.chatting_content_itv);
                textView2 = (TextView) v.findViewById(R.id.chatting_content_itv2);
                photoView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                senderuser = (TextView) v.findViewById(R.id.chatting_user_tv);
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                usefullContainer = (LinearLayout) v.findViewById(R.id.usefull_container);
                usefullImg = (ImageView) v.findViewById(R.id.usefull_img);
                usefullText = (TextView) v.findViewById(R.id.usefull_text);
                uselessContainer = (LinearLayout) v.findViewById(R.id.useless_container);
                uselessImg = (ImageView) v.findViewById(R.id.useless_img);
                uselessText = (TextView) v.findViewById(R.id.useless_text);
                container = v.findViewById(R.id.container);
                line = v.findViewById(R.id.line);
                hasInit = true;
            }

        }

        public void setData(final CustomServerBean message) {
            if (hasInit) {

                try {
                    senderuser.setVisibility(View.GONE);
                    timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                    timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                    if (ordinary) {
                        if ("AUTO".equals(message.getModel())) {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                        } else {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server_rg).diskCacheStrategy(CacheStrategy.RESOURCE).into(photoView);
                        }
                    } else {
                        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(CacheStrategy.ALL).into(photoView);
                    }
                    String content = message.getContent();
                    final Map<String, Object> map = MGson.newGson().fromJson(content, Map.class);

                    // Rendering through a throwaway TextView and reading its text back turns the
                    // HTML into plain text for either text view. A missing textContent throws
                    // here, and the catch skips the rest of the bind.
                    TextView temp = new TextView(mContext);
                    temp.setText(Html.fromHtml(map.get("textContent").toString()));
                    String text = temp.getText().toString();
                    // Only an explicit text value other than true selects the ExpandableTextView;
                    // a missing or true value shows the plain textView2.
                    if (map.get("text") != null && !Boolean.parseBoolean(map.get("text").toString())) {
                        textView2.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        // The expandable width is the screen width minus
                        // DensityUtil.dp2px(mContext, 75), handed to updateForRecyclerView with
                        // the plain text.
                        int width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 75);
                        textView.updateForRecyclerView(text, width, 0);
                        textView.setExpandListener(new ExpandableTextView.OnExpandListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {

                            }

                            @Override
                            public void onShrink(ExpandableTextView view) {

                            }

                            // Only noChangeState acts: with no knowledgeId it returns, otherwise
                            // it opens a page built from the user's H5 base URL, CUSTOM_REPLY_URL,
                            // the knowledgeId, the login platform code and the fixed headCode and
                            // versionCode parameters.
                            @Override
                            public void noChangeState(ExpandableTextView view) {
                                if (map.get("knowledgeId") == null) {
                                    return;
                                }
                                StringBuilder link = new StringBuilder(EyuApplication.I.getJyUser().getH5AppUrl() + HttpActions.CUSTOM_REPLY_URL + map.get("knowledgeId").toString());
                                link.append("&loginPlatformCode=").append(EyuApplication.I.getJyUser().getLoginPlatformCode());
                                link.append("&headCode=").append("shanghai").append("&").append("versionCode=").append(661);
                                X5BrowserActivity.launchSelf(mContext, link.toString());
                            }
                        });
                    } else {
                        textView2.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        textView2.setText(text);
                    }

                    // A type of noFeedback, in any letter case, hides the vote area and its
                    // divider; any other or missing type shows them.
                    if (map.containsKey("type")
                            && "noFeedback".equalsIgnoreCase(map.get("type").toString())) {
                        container.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }

                    // feedbackResult "1" marks useful, "0" marks useless, and an empty or any
                    // other value clears both; every branch sets all four views, so a recycled row
                    // does not carry an earlier selection.
                    if (EmptyUtils.isEmpty(map.get("feedbackResult"))) {
                        usefullText.setSelected(false);
                        usefullImg.setSelected(false);

                        uselessText.setSelected(false);
                        uselessImg.setSelected(false);
                    } else {
                        String r = map.get("feedbackResult").toString();
                        if ("1".equals(r)) {
                            usefullText.setSelected(true);
                            usefullImg.setSelected(true);

                            uselessText.setSelected(false);
                            uselessImg.setSelected(false);
                        } else if ("0".equals(r)) {
                            uselessText.setSelected(true);
                            uselessImg.setSelected(true);

                            usefullText.setSelected(false);
                            usefullImg.setSelected(false);
                        } else {
                            usefullText.setSelected(false);
                            usefullImg.setSelected(false);

                            uselessText.setSelected(false);
                            uselessImg.setSelected(false);
                        }
                    }

                    // Voting is single-shot: if either side is already selected, or the adapter is
                    // not clickable at bind time, the listener is removed. Since the selection was
                    // just set from feedbackResult, an earlier vote counts only if it was recorded
                    // there.
                    if (usefullText.isSelected() || usefullImg.isSelected() || uselessText.isSelected() || uselessImg.isSelected()
                            || !ReplyAdapter.this.clickable) {
                        usefullContainer.setOnClickListener(null);
                    } else {
                        usefullContainer.setOnClickListener(new View.OnClickListener() {

                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                // Disabling and dropping both listeners at once keeps a second tap
                                // on either button from sending another vote; onAnimationEnd
                                // restores clickability, but no listener is attached again.
                                usefullContainer.setClickable(false);
                                usefullContainer.setOnClickListener(null);
                                uselessContainer.setOnClickListener(null);
                                Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                                slideIn.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        usefullContainer.setClickable(true);
                                    }
                                });
                                usefullImg.startAnimation(slideIn);
                                // A missing knowledgeId throws inside this try, so the vote is not
                                // reported, but the local selection below is still set.
                                if (listener != null) {
                                    try {
                                        // Type 1 reports useful here and 0 reports useless in the
                                        // other handler; the suggestion list uses 2.
                                        listener.feedBack(1,
                                                map.get("knowledgeId").toString(), message.getMsgId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only the views change; the map and the bean's content are left
                                // as they were, so the vote survives a rebind only if the listener
                                // writes feedbackResult back into the message.
                                usefullText.setSelected(true);
                                usefullImg.setSelected(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                    if (usefullText.isSelected() || usefullImg.isSelected() || uselessText.isSelected() || uselessImg.isSelected()
                            || !ReplyAdapter.this.clickable) {
                        uselessContainer.setOnClickListener(null);
                    } else {
                        // Mirrors the useful handler with uselessContainer, feedback type 0 and
                        // the useless views.
                        uselessContainer.setOnClickListener(new View.OnClickListener() {

                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                uselessContainer.setClickable(false);
                                uselessContainer.setOnClickListener(null);
                                usefullContainer.setOnClickListener(null);
                                Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_small);
                                slideIn.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        uselessContainer.setClickable(true);
                                    }
                                });
                                uselessImg.startAnimation(slideIn);
                                if (listener != null) {
                                    try {
                                        listener.feedBack(0,
                                                map.get("knowledgeId").toString(), message.getMsgId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                uselessText.setSelected(true);
                                uselessImg.setSelected(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for the two-question rating card: solve through btn1 and btn2 and attitude through
     * btn3 to btn5, submitted with confirm and written back into the message's JSON.
     */
    class ViewHolderAppraise {
        public TextView timetv;
        public TextView result1, result2;

        public TextView title;
        public RadioGroup radioGroup1, radioGroup2;
        public RadioButton btn1, btn2, btn3, btn4, btn5;
        public Button confirm;

        private boolean hasInit = false;

        public ViewHolderAppraise(View v) {
            if (v != null) {

                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                result1 = (TextView) v.findViewById(R.id.result1);
                result2 = (TextView) v.findViewById(R.id.result2);

                title = (TextView) v.findViewById(R.id.title);

                radioGroup1 = (RadioGroup) v.findViewById(R.id.radioGroup1);
                radioGroup2 = (RadioGroup) v.findViewById(R.id.radioGroup2);

                btn1 = (RadioButton) v.findViewById(R.id.btn1);
                btn2 = (RadioButton) v.findViewById(R.id.btn2);
                btn3 = (RadioButton) v.findViewById(R.id.btn3);
                btn4 = (RadioButton) v.findViewById(R.id.btn4);
                btn5 = (RadioButton) v.findViewById(R.id.btn5);
                confirm = (Button) v.findViewById(R.id.confirm);

                hasInit = true;
            }

        }

        public void setData(final CustomServerBean message) {
            if (hasInit) {
                try {
                    timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                    timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                    // Single-element arrays let the anonymous listeners below change the chosen
                    // values, which captured locals cannot; -1 means not chosen.
                    final int[] solve = {-1};
                    final int[] attitude = {-1};
                    final JSONObject contentJs = new JSONObject(message.getContent());
                    title.setText(contentJs.optString("content"));
                    solve[0] = contentJs.optInt("solve", -1);
                    attitude[0] = contentJs.optInt("attitude", -1);

                    // Only when both values are -1 is the card open for input; content with just
                    // one of the two set is shown as already submitted.
                    if (solve[0] == -1 && attitude[0] == -1) {
                        radioGroup1.setVisibility(View.VISIBLE);
                        radioGroup2.setVisibility(View.VISIBLE);
                        // Unchecking happens before this bind attaches its listeners, so on a
                        // recycled row any callbacks that fire still belong to the previous bind
                        // and its arrays; the explicit onChecked calls then restyle each button
                        // from this message's values.
                        btn1.setChecked(false);
                        btn2.setChecked(false);
                        btn3.setChecked(false);
                        btn4.setChecked(false);
                        btn5.setChecked(false);
                        onChecked(solve[0], attitude[0], btn1);
                        onChecked(solve[0], attitude[0], btn2);
                        onChecked(solve[0], attitude[0], btn3);
                        onChecked(solve[0], attitude[0], btn4);
                        onChecked(solve[0], attitude[0], btn5);

                        result1.setVisibility(View.GONE);
                        result2.setVisibility(View.GONE);
                        confirm.setText("提交");
                        confirm.setTextColor(Color.parseColor("#4D4991E1"));
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                        radioGroup1.setVisibility(View.GONE);
                        radioGroup2.setVisibility(View.GONE);
                        result1.setVisibility(View.VISIBLE);
                        result2.setVisibility(View.VISIBLE);

                        confirm.setText("已提交");
                        confirm.setTextColor(Color.parseColor("#9B9B9B"));
                        // The shown values follow the buttons that set them: solve 0 and 1 come
                        // from btn1 and btn2, attitude 0, 1 and 2 from btn3, btn4 and btn5.
                        switch (solve[0]) {
                            case 0:
                                result1.setText("是");
                                break;
                            case 1:
                                result1.setText("否");
                                break;
                        }

                        switch (attitude[0]) {
                            case 0:
                                result2.setText("满意");
                                break;
                            case 1:
                                result2.setText("一般");
                                break;
                            case 2:
                                result2.setText("不满意");
                                break;
                        }
                    }

                    // A listener writes its value only when its button becomes checked; when a
                    // group switches, the sibling's unchecked callback just restyles that sibling
                    // through onChecked.
                    btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                solve[0] = 0;
                            }
                            onChecked(solve[0], attitude[0], btn1);
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }

                    });

                    btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                solve[0] = 1;
                            }
                            onChecked(solve[0], attitude[0], btn2);
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }

                    });
                    btn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                attitude[0] = 0;
                            }

                            onChecked(solve[0], attitude[0], btn3);
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }

                    });
                    btn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                attitude[0] = 1;
                            }
                            onChecked(solve[0], attitude[0], btn4);
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }

                    });
                    btn5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                attitude[0] = 2;
                            }
                            onChecked(solve[0], attitude[0], btn5);
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }

                    });

                    // Submission needs both answers, otherwise the tap is ignored. The values go
                    // into contentJs and back into the bean before doAppraise, so the next bind
                    // after the caller refreshes shows the submitted layout; this tap itself does
                    // not switch the card's views.
                    ClickUtils.clickView(confirm, () -> {
                        if (attitude[0] == -1 || solve[0] == -1) {
                            return;
                        }
                        try {
                            // A failed put is only printed; doAppraise is still called with the
                            // chosen values.
                            contentJs.put("solve", solve[0]);
                            contentJs.put("attitude", attitude[0]);
                            message.setContent(contentJs.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.doAppraise(message, solve[0], attitude[0]);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Restyles one radio button from its own checked state and recolours confirm: #4991E1 once
         * both solve and attitude are chosen, #4D4991E1 while either is still -1. The arguments
         * are the array values at the time of the call.
         */
        private void onChecked(int solve, int attitude, RadioButton buttonView) {
            if ((solve == -1 || attitude == -1)) {
                confirm.setTextColor(Color.parseColor("#4D4991E1"));
            } else {
                confirm.setTextColor(Color.parseColor("#4991E1"));
            }
            buttonView.setBackgroundResource(buttonView.isChecked() ? R.drawable.white_4dp_radius_1dp_frame_checked :
                    R.drawable.white_4dp_radius_1dp_frame);
            buttonView.setTextColor(Color.parseColor(buttonView.isChecked() ? "#4991E1" : "#C4C4C4"));
        }

    }

    /**
     * Holder for received tips: the content JSON gives a tip line and an HTML reply, and the reply
     * gets the same clickable markers as in ViewHolderTextL.
     */
    class ViewHolderTip {
        public TextView timetv;
        public TextView tips;
        public TextView content;


        public RoundedImageView headView;

        private boolean hasInit = false;

        public ViewHolderTip(View v) {
            if (v != null) {
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                tips = (TextView) v.findViewById(R.id.tips);
                content = (TextView) v.findViewById(R.id.content);

                headView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                hasInit = true;
            }
        }


        public void setData(CustomServerBean message) {

            if (hasInit) {


                try {
                    timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                    timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                    final JSONObject dataJS = new JSONObject(message.getContent());

                    tips.setText(dataJS.optString("tip"));

                    // optString yields an empty string for a missing reply, which renders as empty
                    // content.
                    String msgContent = dataJS.optString("reply");
                    content.setText(Html.fromHtml(msgContent));

                    String text = content.getText().toString();

                    // Same marker handling as ViewHolderTextL.setData: the quoted form is
                    // rewritten, then each bracketed marker gets a tinted span and a MyClickSpan
                    // over its inner characters.
                    String targetW = "“转人工”";
                    String target = "【转人工】";
                    if (text.contains(targetW)) {
                        text = text.replace(targetW, target);
                    }

                    int start = text.indexOf(target);
                    if (start > -1) {
                        SpannableString spannableString = new SpannableString(text);
                        ForegroundColorSpan what = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_color));
                        spannableString.setSpan(what, start + 1, start + target.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        MyClickSpan clickableSpan = new MyClickSpan("%zrg%");
                        spannableString.setSpan(clickableSpan, start + 1, start + target.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setText(spannableString);
                    }

                    String target2 = "【转智能助手】";
                    int start2 = text.indexOf(target2);
                    if (start2 > -1) {
                        SpannableString spannableString = new SpannableString(text);
                        ForegroundColorSpan what2 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_color));
                        spannableString.setSpan(what2, start2 + 1, start2 + target2.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        MyClickSpan clickableSpan2 = new MyClickSpan("%zznzs%");
                        spannableString.setSpan(clickableSpan2, start2 + 1, start2 + target2.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setText(spannableString);
                    }


                    if (ordinary) {
                        if ("AUTO".equals(message.getModel())) {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                        } else {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server_rg).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                        }
                    } else {
                        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for received tips that carry a knowledge answer: the content JSON gives tip and a
     * reply that is itself a JSON string with the fields ViewHolderReplyFeed reads, shown here
     * without a vote area.
     */
    class ViewHolderTipKnowledge {
        public TextView timetv;
        public TextView user;
        public TextView tips;
        public ExpandableTextView textView;
        public TextView textView2;


        public RoundedImageView headView;

        private boolean hasInit = false;

        public ViewHolderTipKnowledge(View v) {
            if (v != null) {
                user = (TextView) v.findViewById(R.id.chatting_user_tv);
                timetv = (TextView) v.findViewById(R.id.chatting_time_tv);
                tips = (TextView) v.findViewById(R.id.tips);

                headView = (RoundedImageView) v.findViewById(R.id.chatting_avatar_iv);
                textView = (ExpandableTextView) v.findViewById(R.id.chatting_content_itv);
                textView2 = (TextView) v.findViewById(R.id.chatting_content_itv2);
                hasInit = true;
            }

        }


        public void setData(final CustomServerBean message) {

            if (hasInit) {


                try {
                    timetv.setText(DateUtil.getDateStr(mContext, message.getCreateTime()));
                    timetv.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);

                    if ("MANUAL".equalsIgnoreCase(message.getModel())) {
                        user.setText(message.getFromName());
                        user.setVisibility(View.VISIBLE);
                    } else {
                        user.setVisibility(View.GONE);
                    }

                    final JSONObject dataJS = new JSONObject(message.getContent());

                    tips.setText(dataJS.optString("tip"));
                    String r = dataJS.optString("reply");
                    // reply is a second JSON document stored as a string and parsed apart from the
                    // outer object; a missing textContent in it throws, and the catch ends the
                    // bind.
                    Map<String, Object> map = MGson.newGson().fromJson(r, Map.class);
                    TextView temp = new TextView(mContext);
                    temp.setText(Html.fromHtml(map.get("textContent").toString()));
                    String text = temp.getText().toString();


                    // Same choice as in ViewHolderReplyFeed: an explicit text value other than
                    // true selects the expandable view, otherwise the plain view shows.
                    if (map.get("text") != null && !Boolean.parseBoolean(map.get("text").toString())) {
                        textView2.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        int width = mContext.getResources().getDisplayMetrics().widthPixels -
                                DensityUtil.dp2px(mContext, 75);
                        textView.updateForRecyclerView(text, width, 0);
                        textView.setExpandListener(new ExpandableTextView.OnExpandListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {

                            }

                            @Override
                            public void onShrink(ExpandableTextView view) {

                            }

                            // Opens the knowledge page, built as in ViewHolderReplyFeed from this
                            // map's knowledgeId and the user's settings.
                            @Override
                            public void noChangeState(ExpandableTextView view) {
                                StringBuilder link = new StringBuilder(EyuApplication.I.getJyUser().getH5AppUrl() + HttpActions.CUSTOM_REPLY_URL + map.get("knowledgeId").toString());
                                link.append("&loginPlatformCode=").append(EyuApplication.I.getJyUser().getLoginPlatformCode());
                                link.append("&headCode=").append("shanghai").append("&").append("versionCode=").append(661);
                                X5BrowserActivity.launchSelf(mContext, link.toString());
                            }
                        });
                    } else {
                        textView2.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        textView2.setText(text);
                    }


                    if (ordinary) {
                        if ("AUTO".equals(message.getModel())) {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                        } else {
                            GlideLoader.with(mContext).load(R.drawable.icon_custom_server_rg).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                        }
                    } else {
                        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + message.getFromId()).diskCacheStrategy(CacheStrategy.RESOURCE).into(headView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Outlet for user actions: feedBack carries a vote type (1 useful, 0 useless, 2 from a
     * suggestion list's closing row), the knowledgeId or null, and the message id; doAppraise
     * carries the submitted ratings; toAuto and toRG come from the two marker spans; onClickItem
     * carries a picked suggestion.
     */
    public interface RequestFeedBackListener {
        void feedBack(int type, String id, String aiId);

        void doAppraise(CustomServerBean message, int solve, int attitude);

        void toAuto();

        void toRG();

        /**
         * isText is Boolean.parseBoolean of the item's text value, so anything but "true", in any
         * letter case, arrives as false.
         */
        void onClickItem(String id, String type, String title, boolean isText);

        void doScroll();
    }
}
