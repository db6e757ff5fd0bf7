/*
 * Turns a list of ChatMessage records into RecyclerView rows, picking one of about two dozen row
 * layouts from each record's message type, custom type and sender side. getItemViewType works out
 * the row type, and for custom messages it parses JSON content and fills in tip text as a side
 * effect. onCreateViewHolder inflates a shared left or right bubble shell and places a
 * type-specific content layout inside it, and onBindViewHolder pushes the message, its position
 * and the adapter itself into those bindings. The layouts call back into the adapter's click,
 * long-press, avatar and selection handlers, which open viewers, browsers or players. Voice
 * playback goes through one lazily created VoicePlayUtil that onDestroy releases, and the
 * multi-select flag is one observable shared by every row.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ChatItemForwardBinding;
import net.cylalix.app.eyu.databinding.ChatItemHistoryTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemImgBinding;
import net.cylalix.app.eyu.databinding.ChatItemModifyBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgForTextBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgForTextSelfBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgSelfBinding;
import net.cylalix.app.eyu.databinding.ChatItemQuoteBinding;
import net.cylalix.app.eyu.databinding.ChatItemRecommendBinding;
import net.cylalix.app.eyu.databinding.ChatItemResourceBinding;
import net.cylalix.app.eyu.databinding.ChatItemSetTimeBinding;
import net.cylalix.app.eyu.databinding.ChatItemTemplate2Binding;
import net.cylalix.app.eyu.databinding.ChatItemTemplateBinding;
import net.cylalix.app.eyu.databinding.ChatItemTextBinding;
import net.cylalix.app.eyu.databinding.ChatItemTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemVideoBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceSelfBinding;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.adapters.viewholder.ChatViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMsgReadState;
import net.cylalix.app.eyu.tim.timApp.ui.ChatTxtEnlargeActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ForwardMsgActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ImFileActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlayUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassWorkTimeStep1Activity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.listener.OnDoubleClickListener;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * 聊天消息的适配器
 */
public class ChatAdapterV2 extends BaseRvAdapter<ChatMessage, ChatViewHolder> {


    /**
     * Receives a long press together with the pressed view and its on-screen bounds, so the host
     * can place a popup menu next to the bubble; onItemLongClick builds the Rect.
     */
    public static interface OnItemLongClickPopListener {
        public void onItemLongClickPopListener(ChatMessage msg, View v, Rect rect);
    }

    /**
     * Host callbacks: doItemClick is reached only from quote rows in onItemClick, and the avatar
     * long-press answer goes straight back to the view as its consumed flag.
     */
    public static interface OnItemClickListener {
        public void doItemClick(ChatMessage msg);

        public boolean onItemAvatarLongClickListener(ChatMessage msg);
    }

    /**
     * Optional; when it is null, long presses are still consumed but no popup is requested.
     */
    private OnItemLongClickPopListener clickPopListener;
    private OnItemClickListener itemClickListener;

    /**
     * Created on the first voice tap from that view's context and reused for every later voice
     * tap; onDestroy releases it and sets it to null, so a later tap builds a fresh one.
     */
    private VoicePlayUtil voicePlayUtil;

    /**
     * The last message played through the single-file path, kept so that playing a different one
     * can first clear the older message's playing flag.
     */
    private ChatMessage lastVoiceMessage;

    /**
     * Row types for records the adapter cannot render; both show the record's tip text, which is
     * the upgrade notice unless a tip was already set, through the plain text content layout.
     */
    public static final int UNDEFINED = 100;
    public static final int UNDEFINED_SELF = 101;

    /**
     * 普通文本
     */
    public static final int TEXT = 0;
    /**
     * 普通文本_自己
     */
    public static final int TEXT_SELF = 1;
    /**
     * SDK音频
     */
    public static final int VOICE = 2;
    /**
     * SDK音频_自己
     */
    public static final int VOICE_SELF = 3;
    /**
     * SDK图片
     */
    public static final int IMG = 4;
    /**
     * SDK图片_自己
     */
    public static final int IMG_SELF = 5;
    /**
     * 资源消息
     */
    public static final int RESOURCE = 6;
    /**
     * 资源消息_自己
     */
    public static final int RESOURCE_SELF = 7;
    /**
     * 推荐消息
     */
    public static final int RECOMMEND = 8;
    /**
     * 推荐消息_自己
     */
    public static final int RECOMMEND_SELF = 9;
    /**
     * 修改聊天名称
     */
    public static final int MODIFY = 10;
    /**
     * 修改聊天名称_自己
     */
    public static final int MODIFY_SELF = 11;
    /**
     * 历史消息
     */
    public static final int HISTORY_TIP = 12;
    /**
     * 定时消息
     */
    public static final int SET_TIME = 13;
    /**
     * 撤回消息/提示消息
     */
    public static final int TEXT_TIP = 14;
    /**
     * 视频消息
     */
    public static final int VIDEO = 15;
    /**
     * 视频消息_自己
     */
    public static final int VIDEO_SELF = 16;
    /**
     * 引用消息
     */
    public static final int QUOTE = 17;
    /**
     * 引用消息_自己
     */
    public static final int QUOTE_SELF = 18;

    /**
     * 转发消息
     */
    public static final int FORWARD = 19;
    /**
     * 转发消息_自己
     */
    public static final int FORWARD_SELF = 20;

    /**
     * 模板消息
     */
    public static final int TEMPLATE = 21;
    /**
     * 模板消息_自己
     */
    public static final int TEMPLATE_SELF = 22;

    /**
     * 模板消息2
     */
    public static final int TEMPLATE2 = 23;
    /**
     * 模板消息2_自己
     */
    public static final int TEMPLATE2_SELF = 24;

    /**
     * 消息多选框是否显示
     */
    public final ObservableBoolean showSelectCheckBox = new ObservableBoolean();


    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }


    /**
     * The list goes to BaseRvAdapter and is read back through the inherited list field by every
     * method here, so changes made to it outside are seen on the next bind or click.
     */
    public ChatAdapterV2(List<ChatMessage> messageList) {
        super(messageList);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Entering multi-select clears every message's selected flag, so each session starts with
     * nothing chosen; leaving it keeps the flags as they are. The observable is flipped after the
     * loop.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        if (showCheckBox) {
            for (int i = 0; i < list.size(); i++) {
                ChatMessage message = list.get(i);
                message.setSelected(false);
            }
        }
        showSelectCheckBox.set(showCheckBox);
    }

    public boolean isShowCheckBox() {
        return showSelectCheckBox.get();
    }

    /**
     * A message can be toggled only if it supports forwarding or is a voice message (type 2); any
     * other message stays unselected and a toast says it cannot be multi-selected.
     */
    public void onItemSelectClick(View v, ChatMessage message) {
        if (message.isSupportForward()) {
            message.setSelected(!message.isSelected());
        }else if (message.getMsgType() == 2) {
            message.setSelected(!message.isSelected());
        } else {
            ToastUtil.showToast("该消息暂不支持多选");
        }
    }


    /**
     * The position overload simply delegates to the record overload, so RecyclerView and
     * onItemClick always agree on a message's row type.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage record = list.get(position);
        return getItemViewType(record);
    }

    /**
     * For raw types 1–4, 10 and 15 the sender side picks the plain or _SELF value, tip-like types
     * 6, 8 and 9 ignore the side, and type 5 is resolved by getCustomMsgType. For example, a type
     * 3 message sent by the current user yields IMG_SELF (5), and a type 8 record yields
     * HISTORY_TIP whoever sent it. The only side effect is the tip text it may fill in.
     */
    public int getItemViewType(ChatMessage record) {
        int type;
        switch (record.getMsgType()) {
            case 1:
                type = record.isSelf() ? TEXT_SELF : TEXT;
                break;
            case 2:
                type = record.isSelf() ? VOICE_SELF : VOICE;
                break;
            case 3:
                type = record.isSelf() ? IMG_SELF : IMG;
                break;
            case 4:
                type = record.isSelf() ? RESOURCE_SELF : RESOURCE;
                break;
            //撤回消息
            case 6:
                type = TEXT_TIP;
                break;
            //历史消息
            case 8:
                type = HISTORY_TIP;
                break;
            //设置定时消息
            case 9:
                type = SET_TIME;
                break;
            case 5:
                type = getCustomMsgType(record);
                break;
            //视频消息
            case 10:
                type = record.isSelf() ? VIDEO_SELF : VIDEO;
                break;
            //引用消息
            case 15:
                type = record.isSelf() ? QUOTE_SELF : QUOTE;
                break;
            default:
                // Tip text is set only when it is absent, so an existing tip survives and repeated
                // calls from binding and clicking do not overwrite it.
                if(record.getTipText() == null) {
                    record.setTipText("当前版本不支持该消息类型，请升级后查看");
                }
                type = record.isSelf() ? UNDEFINED_SELF : UNDEFINED;
                break;
        }
        return type;
    }

    /**
     * Text, tip, history and set-time types inflate one full-row binding. Every other type
     * inflates a left (ChatItemMsgBinding) or right (ChatItemMsgSelfBinding) shell and attaches a
     * content binding inside its leftMessage or rightMessage container. onBindViewHolder later
     * casts both bindings back to the exact classes chosen here, so each case must stay paired
     * with its bind branch.
     */
    @Override
    @NonNull
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // Stays null for the single-layout types; onBindViewHolder never reads the content binding
        // for those types.
        ViewDataBinding sub_binding = null;
        switch (viewType) {
            case TEXT:
                binding = ChatItemMsgForTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case TEXT_SELF:
                binding = ChatItemMsgForTextSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case VOICE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                // With the attach flag set to true, the content view is added to the shell's
                // container at once, so no separate addView call is needed.
                sub_binding = ChatItemVoiceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case VOICE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemVoiceSelfBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case IMG:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemImgBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                ((ChatItemMsgBinding) binding).leftContainer.setBackgroundResource(R.drawable.chat_left_img_bg_selector);
                break;
            case IMG_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemImgBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_img_bg_selector);
                break;
            case RESOURCE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemResourceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case RESOURCE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemResourceBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;
            case RECOMMEND:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case RECOMMEND_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;
            case MODIFY:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemModifyBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case MODIFY_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemModifyBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            case HISTORY_TIP:
                binding = ChatItemHistoryTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case SET_TIME:
                binding = ChatItemSetTimeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case TEXT_TIP:
                binding = ChatItemTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
            case VIDEO:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                ((ChatItemMsgBinding) binding).leftContainer.setBackgroundResource(R.drawable.chat_left_img_bg_selector);
                break;
            case VIDEO_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_img_bg_selector);
                break;
            //引用消息
            case QUOTE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemQuoteBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case QUOTE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemQuoteBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;
            case TEMPLATE:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTemplateBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case TEMPLATE_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTemplateBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;
            case TEMPLATE2:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTemplate2Binding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case TEMPLATE2_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTemplate2Binding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;

            //自转发消息
            case FORWARD:
                binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemForwardBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                break;
            case FORWARD_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemForwardBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                ((ChatItemMsgSelfBinding) binding).rightContainer.setBackgroundResource(R.drawable.chat_right_bg_selector_2);
                break;

            case UNDEFINED:
                 // An unsupported record shows inside a normal bubble, using the text content
                 // layout that onBindViewHolder then configures for links.
                 binding = ChatItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                 sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgBinding) binding).leftMessage, true);
                 break;
            case UNDEFINED_SELF:
                binding = ChatItemMsgSelfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                sub_binding = ChatItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), ((ChatItemMsgSelfBinding) binding).rightMessage, true);
                break;
            default:
                // Any view type not listed above falls back to the tip layout with no content
                // binding.
                binding = ChatItemTipBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                break;
        }
        return new ChatViewHolder(binding, sub_binding);
    }

    /**
     * Lets the message set its timestamp flag against the previous row, then binds the
     * type-specific content, and finally binds message, position and adapter to the outer binding
     * for every type except SET_TIME and HISTORY_TIP, which return early. Text and modify rows
     * also get a double-tap handler that opens enlarged text.
     */
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatMessage message = list.get(position);
        // The first row has no predecessor, so setHasTime receives null there.
        ChatMessage lastsMsg = position > 0 ? list.get(position - 1) : null;
        message.setHasTime(lastsMsg);
        ViewDataBinding binding = holder.getMainBinding();
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VOICE:
            case VOICE_SELF:
            case IMG:
            case IMG_SELF:
            case MODIFY:
            case MODIFY_SELF:
            case VIDEO:
            case VIDEO_SELF:
            case QUOTE_SELF:
            case QUOTE:
            case UNDEFINED:
            case UNDEFINED_SELF:
                ViewDataBinding cbinding = holder.getContentBinding();
                // Variable id 8 carries the message, the same id the common block at the end uses
                // on the outer binding.
                cbinding.setVariable(8, list.get(position));
                cbinding.executePendingBindings();
                // Only UNDEFINED rows use ChatItemTextBinding here, and its link detection depends
                // on the logged-in account.
                if (cbinding instanceof ChatItemTextBinding) {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    // Parent and student accounts get email, phone and map links but no web links.
                    // Any other account, including when no user is loaded, also gets web links,
                    // and interceptHyperLink then handles them.
                    if (jyUser != null && (jyUser.isParent() || jyUser.isStudent())) {
                        //家长端去点超链接下划线
                        ((ChatItemTextBinding) cbinding).chatEtv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                        cbinding.executePendingBindings();
                    } else {
                        ((ChatItemTextBinding) cbinding).chatEtv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                        cbinding.executePendingBindings();
                        // Runs after the pending bindings are flushed, so the text view already
                        // holds the bound text when interceptHyperLink handles its links.
                        DataBindUtil.interceptHyperLink(((ChatItemTextBinding) cbinding).chatEtv);
                    }
                }else{
                    cbinding.executePendingBindings();
                }
                break;
            case TEXT_TIP:
                // Tip rows get only their position here; the common block below sets it again
                // along with the message and adapter.
                binding.setVariable(47, position);
                break;
            case SET_TIME:
                // The set-time row receives only the adapter (id 7, the same id the common block
                // uses) and returns, skipping the shared message and position bindings.
                binding.setVariable(7, this);
                return;
            case HISTORY_TIP:
                // History tip rows bind nothing at all.
                return;
            case TEMPLATE:
            case TEMPLATE_SELF:
                // Cast to the exact binding class that onCreateViewHolder inflated for template
                // rows; template and template2 each carry their own parsed model plus the message.
                cbinding = holder.getContentBinding();
                ChatItemTemplateBinding templateBinding = (ChatItemTemplateBinding) cbinding;
                templateBinding.setTemplate(message.getTemplate());
                templateBinding.setMessage(message);
                break;
            case TEMPLATE2:
            case TEMPLATE2_SELF:
                cbinding = holder.getContentBinding();
                ChatItemTemplate2Binding templateBinding2 = (ChatItemTemplate2Binding) cbinding;
                templateBinding2.setTemplate2(message.getTemplate2());
                templateBinding2.setMessage(message);
                break;

            case FORWARD:
            case FORWARD_SELF:
                cbinding = holder.getContentBinding();
                ChatItemForwardBinding forwardBinding = (ChatItemForwardBinding) cbinding;
                // The first forwarded entry's desc becomes the card description; a null or empty
                // list falls back to the "聊天记录" label, and the list is bound either way.
                ArrayList<ChatForwardMsg> forwardMsgs = message.getForwardMsgList();
                if(EmptyUtils.isNotEmpty(forwardMsgs)){
                    forwardBinding.setDesc(forwardMsgs.get(0).desc);
                }else{
                    forwardBinding.setDesc("聊天记录");
                }
                forwardBinding.setForwardMsgList(forwardMsgs);
                break;
            case RESOURCE:
            case RESOURCE_SELF:
                cbinding = holder.getContentBinding();
                // Resource content receives the extra bean under id 27 instead of the message, so
                // the resource layout reads only resource fields.
                cbinding.setVariable(27, message.getExtraBean());
                cbinding.executePendingBindings();
                break;
            case RECOMMEND:
            case RECOMMEND_SELF:
                ChatItemRecommendBinding recommendBinding = (ChatItemRecommendBinding) holder.getContentBinding();
                recommendBinding.setRecommendAppBean(message.getRecommendAppBean());
                break;
        }
        // The listener is assigned again on every bind because holders are reused across
        // positions; each listener captures this row's message and passes its content and sender
        // type to the enlarged-text screen.
        if (viewType == ChatAdapterV2.TEXT) { //文字左边
            ChatItemMsgForTextBinding chatItemMsgForTextBinding = (ChatItemMsgForTextBinding) holder.getMainBinding();
            chatItemMsgForTextBinding.chatEtv.setOnDoubleClickListener(new OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    ChatTxtEnlargeActivity.launch(message.getContent(), message.getSenderType());
                }
            });

        } else if (viewType == ChatAdapterV2.TEXT_SELF) { //文字右边
            ChatItemMsgForTextSelfBinding chatItemMsgForTextSelfBinding = (ChatItemMsgForTextSelfBinding) holder.getMainBinding();
            chatItemMsgForTextSelfBinding.chatEtv.setOnDoubleClickListener(new OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    ChatTxtEnlargeActivity.launch(message.getContent(), message.getSenderType());
                }
            });

        } else if (viewType == ChatAdapterV2.MODIFY || viewType == ChatAdapterV2.MODIFY_SELF) {
            RelativeLayout layout;
            if (viewType == ChatAdapterV2.MODIFY_SELF) { //文字右边
                layout = ((ChatItemMsgSelfBinding) holder.getMainBinding()).rightContainer;
            } else {
                layout = ((ChatItemMsgBinding) holder.getMainBinding()).leftContainer;
            }
            ChatItemModifyBinding contentBinding = (ChatItemModifyBinding) holder.getContentBinding();
            layout.setOnTouchListener(new OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    ChatTxtEnlargeActivity.launch(message.getTipText(), message.getSenderType());
                }
            });
        }
        // For every type that reaches this point, message (8), position (47) and adapter (7) go to
        // the outer binding and are flushed at once, so the row is complete before it is drawn.
        binding.setVariable(8, list.get(position));
        binding.setVariable(47, position);
        binding.setVariable(7, this);
        binding.executePendingBindings();
    }

    /**
     * Resolves type-5 records by custom type: 888666892 gives resource, 888666899 recommend,
     * 888666901 forward, 888666894 modify, 9997 and 9994 a text tip, and 9996 template or
     * template2 chosen by a type field inside its JSON. Anything else, including 9996 with another
     * type value or any JSON parse failure, falls through to an UNDEFINED row with the upgrade
     * tip.
     */
    private int getCustomMsgType(ChatMessage record) {
        try {
            int action = record.getCustomType();
            if (action == 888666892) {
                return record.isSelf() ? RESOURCE_SELF : RESOURCE;
            }
            if (action == 888666899) {
                return record.isSelf() ? RECOMMEND_SELF : RECOMMEND;
            }

            if(action == 888666901){
                return record.isSelf() ? FORWARD_SELF : FORWARD;
            }

            // The tip text is built only once, from content, then its actionParam string parsed
            // again as JSON, then that object's content. When notify is true a new line with
            // "@所有人" is appended, so content "New name" with notify true becomes "New name\n@所有人".
            if (action == 888666894) {
                if (record.getTipText() == null) {
                    JSONObject object = new JSONObject(record.getContent());
                    String s = object.optString("actionParam");
                    JSONObject dataJson = new JSONObject(s);
                    boolean notify = dataJson.optBoolean("notify", false);
                    record.setTipText(dataJson.optString("content","")+(notify?("\n@所有人"):""));
                }
                return record.isSelf() ? MODIFY_SELF : MODIFY;
            }

            if (action == 9997 || action == 9994) {
                if (record.getTipText() == null) {
                    // Tip records take the summary that ChatMessage.getSummary produces, again
                    // only when no tip text is set yet.
                    record.setTipText(ChatMessage.getSummary(record));
                }
                return TEXT_TIP;
            }
            if (action == 9996) {
                // The nested JSON is parsed on every call, because nothing is cached: type 1 gives
                // TEMPLATE, type 2 gives TEMPLATE2, and any other value falls to the UNDEFINED
                // result below.
                JSONObject object = new JSONObject(record.getContent());
                JSONObject dataJson = new JSONObject(object.optString("actionParam"));
                int type = dataJson.optInt("type");
                if (type == 1) {
                    return record.isSelf() ? TEMPLATE_SELF : TEMPLATE;
                }else if (type == 2) {
                    return record.isSelf() ? TEMPLATE2_SELF : TEMPLATE2;
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged, so a malformed payload still renders as an UNDEFINED
            // row instead of crashing the list.
            e.printStackTrace();
        }

        if(record.getTipText() == null) {
            record.setTipText("当前版本不支持该消息类型，请升级后查看");
        }
        return record.isSelf() ? UNDEFINED_SELF : UNDEFINED;
    }

    /**
     * 长按消息
     */
    public boolean onItemLongClick(View v, ChatMessage message) {
        // While multi-select is showing, long presses are not consumed and no popup is requested.
        if (isShowCheckBox()) {
            return false;
        }
        if (clickPopListener != null) {
            // The drawing rect gives the view's size, and the screen location shifts it into
            // screen coordinates; an unscrolled 300×80 view at (40, 500) yields left 40, top 500,
            // right 340, bottom 580.
            Rect rect = new Rect();
            v.getDrawingRect(rect);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.right + location[0];
            rect.bottom = rect.bottom + location[1];
            clickPopListener.onItemLongClickPopListener(message, v, rect);
        }
        // Returns true even when no listener is set, so the press is always consumed outside
        // multi-select.
        return true;
    }

    /**
     * 点击消息
     */
    public void onItemClick(View v, ChatMessage message) {
        // Routes a tap by row type. Images open a gallery, voice plays audio, video opens a player
        // or file screen, resources open a link, audio list or detail page, recommend and template
        // rows open a sign-on URL, quotes go to the host listener, and forward rows open the
        // forwarded history. Taps on other types do nothing.
        int type = getItemViewType(message);
        if (type == IMG || type == IMG_SELF) {
            // The gallery holds every image message (type 3) in list order, and index is the slot
            // where the tapped message's id matched; tapping the third image gives index 2. If no
            // id matches, index stays 0.
            ArrayList<String> urls = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                ChatMessage msg = list.get(i);
                if (msg.getMsgType() == 3) {
                    if (EmptyUtils.equals(message.getMsgId(), msg.getMsgId())) {
                        index = urls.size();
                    }
                    urls.add(msg.getContent());
                    paths.add(msg.getPath());
                }
            }

            SpatialImagePreviewActivity.launch(v.getContext(), urls, paths, index, true, true);
        }else if (type == VOICE || type == VOICE_SELF) {
            // Queues every unread voice message in list order; curPos stays -1 when the tapped
            // message is not in the queue, which happens once it has been read.
            List<ChatMessage> messageList = new ArrayList<>();
            int curPos = -1;
            for (int i = 0; i < list.size(); i++) {
                ChatMessage chatMessage = list.get(i);
                if (2 == chatMessage.getMsgType()) {
                    if (!VoiceMsgReadState.isVoiceRead(chatMessage)) {
                        messageList.add(chatMessage);
                    }
                }
            }
            for (int j = 0; j < messageList.size(); j++) {
                if (messageList.get(j).getMsgId().equals(message.getMsgId())) {
                    curPos = j;
                    break;
                }
            }

            try {
                if (voicePlayUtil == null) {
                    voicePlayUtil = new VoicePlayUtil(v.getContext());
                }
                // Queued playback runs only for another user's unread voice message with a
                // non-empty queue, and each message is marked read as it starts. Otherwise the
                // single file plays, using the local path when that file exists and the content
                // otherwise, and the message is marked read at once.
                if (type != VOICE_SELF && !EmptyUtils.isEmpty(messageList) && !VoiceMsgReadState.isVoiceRead(message)) {
                    voicePlayUtil.playAudioList(messageList,curPos,new VoicePlayUtil.MessageCallBack(){
                        @Override
                        public void onVoicePlayStart(ChatMessage chatMsg) {
                            chatMsg.setVoicePlaying(true);
                            VoiceMsgReadState.saveVoiceRead(chatMsg);
                        }

                        @Override
                        public void onVoicePlayEnd(ChatMessage chatMsg) {
                            chatMsg.setVoicePlaying(false);
                        }
                    });
                } else {
                    // Clears the playing flag of a different, earlier message before the new one
                    // starts, so only one message reports playing.
                    if (lastVoiceMessage != null && message != lastVoiceMessage && lastVoiceMessage.isVoicePlaying()) {
                        lastVoiceMessage.setVoicePlaying(false);
                    }
                    voicePlayUtil.playAudio(FileUtils.isFileExists(message.getPath()) ? message.getPath() : message.getContent(), new VoicePlayUtil.CallBack() {
                        @Override
                        public void onVoicePlayStart() {
                            message.setVoicePlaying(true);
                        }

                        @Override
                        public void onVoicePlayEnd() {
                            message.setVoicePlaying(false);
                        }
                    });
                    VoiceMsgReadState.saveVoiceRead(message);
                    lastVoiceMessage = message;
                }
            } catch (Exception e) {
                // Any failure while creating or starting playback shows a toast with the exception
                // message and ends the tap.
                ToastUtil.showToast(EyuApplication.I, "播放失败：(" + e.getMessage() + ")");
                return;
            }

        } else if (type == VIDEO || type == VIDEO_SELF) {
            // A video already on disk opens directly through WorkExtraUtil; otherwise
            // ImFileActivity is opened with the message.
            if (FileUtils.isFileExists(message.getPath())) {
                WorkExtraUtil.openVideo(v.getContext(), message.getPath(), message);
            } else {
                ImFileActivity.open(v.getContext(), message);
            }
        } else if (type == RESOURCE || type == RESOURCE_SELF) {
            // Resource taps need the extra bean; without it nothing happens. Its fields are copied
            // into a ResourcesBean with resource type 8, and a null resource id becomes "".
            GuidanceExtraBean bean = message.getExtraBean();
            if (bean == null) {
                return;
            }
            String extName = bean.getResourceExt();
            ResourcesBean rb = new ResourcesBean();
            rb.setFileExt(bean.getResourceExt());
            rb.setTitle(bean.getResourceName());
            rb.setResId(bean.getResourceId() == null ? "" : bean.getResourceId());
            rb.setFid(bean.getFileFid());
            rb.setFileLength(bean.getResourceSize());
            rb.setDownUrl(bean.getDownloadUrl());
            rb.setPrevUrl(bean.getFilePreUrl());
            rb.setLocalPath(bean.getLocalPath());
            rb.setResourceType(8);
            // A raw file message (type 4) whose file is not on disk goes to the file screen first.
            // After that, "url" resources open a link, audio extensions open the audio list, and
            // everything else opens the resource detail screen.
            if (message.getMsgType() == 4 && !FileUtils.isFileExists(message.getPath())){
                ImFileActivity.open(v.getContext(), message, rb);
            } else if ("url".equals(extName)) {
                String url;
                // The file URL is used when it is non-empty; otherwise the download URL.
                if (EmptyUtils.isNotEmpty(bean.getFileUrl())) {
                    url = bean.getFileUrl();
                } else {
                    url = bean.getDownloadUrl();
                }
                // A link to the platform's article_normal_others.html page opens the native
                // article screen when both the articleid and platformcode query parameters are
                // present; otherwise it falls through to the in-app browser with sharing enabled.
                if (url.contains(ConstantUtils.getArticleBaseUrl(EyuApplication.I.getJyUser().getLoginPlatformCode()) + "article_normal_others.html")) {
                    Map<String, String> maps = NetUtil.URLRequest(url);
                    String articleId = maps.get("articleid");
                    String platformCode = maps.get("platformcode");
                    if (!TextUtil.isEmpty(platformCode) && !TextUtil.isEmpty(articleId)) {
                        ArticleDetailActivity.launchSelf(v.getContext(), articleId, platformCode);
                        return;
                    }
                }
                Intent intent = new Intent(v.getContext(), X5BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("showShare", true);
                v.getContext().startActivity(intent);
            } else {
                // Builds a playlist from every audio resource in the chat, preferring local paths
                // over download URLs, and opens it at the entry equal to the tapped resource. If
                // nothing matches, the resource detail screen opens instead.
                if (MediaUtils.isSupportAudio(extName)) {
                    ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        GuidanceExtraBean gBean = list.get(i).getExtraBean();
                        if (gBean != null && MediaUtils.isSupportAudio(gBean.getResourceExt())) {
                            Mp3Bean mp3Bean = new Mp3Bean();
                            mp3Bean.filePath = gBean.getDownloadUrl();
                            if (!TextUtils.isEmpty(gBean.getLocalPath())) {
                                mp3Bean.filePath = gBean.getLocalPath();
                            }
                            mp3Bean.fileName = gBean.getResourceName();
                            mp3Bean.tipText = gBean.getResourceName();
                            ResourcesBean rbean = new ResourcesBean();
                            rbean.setFileExt(gBean.getResourceExt());
                            rbean.setTitle(gBean.getResourceName());
                            rbean.setResId(gBean.getResourceId() == null ? "" : gBean.getResourceId());
                            rbean.setFid(gBean.getFileFid());
                            rbean.setFileLength(gBean.getResourceSize());
                            rbean.setDownUrl(gBean.getDownloadUrl());
                            rbean.setPrevUrl(gBean.getFilePreUrl());
                            rbean.setLocalPath(gBean.getLocalPath());
                            rbean.setResourceType(8);
                            mp3Bean.setResBean(rbean);
                            mp3Beans.add(mp3Bean);
                        }
                    }
                    if (mp3Beans.size() > 0) {
                        for (int i = 0; i < mp3Beans.size(); i++) {
                            // Matching relies on ResourcesBean.equals between the bean built for
                            // the tap and each playlist entry's bean, which were copied from the
                            // same kind of fields.
                            if (mp3Beans.get(i).getResBean().equals(rb)) {
                                AudioRecordActivityV6.enterIn(v.getContext(), mp3Beans, i);
                                return;
                            }
                        }
                    }
                }
                ResourcesDetailDefaultActivity.launchActivity(v.getContext(), rb, 1);
            }
        } else if (type == RECOMMEND || type == RECOMMEND_SELF) {
            RecommendAppBean bean = message.getRecommendAppBean();
            if (bean != null) {
                // Adds platformCode and loginPlatformCode to the redirect URL: '?' when it has no
                // query, and '&' when the query does not already end in one. For example, app?a=1
                // becomes app?a=1&platformCode=P&loginPlatformCode=L.
                String url = bean.redirectUrl;
                StringBuilder builder = new StringBuilder(url);
                JyUser user = EyuApplication.I.getJyUser();
                if (url.contains("?")) {
                    if (!url.endsWith("&")) {
                        builder.append("&");
                    }
                    builder.append("platformCode")
                            .append("=").append(user.getPlatformCode())
                            .append("&")
                            .append("loginPlatformCode")
                            .append("=")
                            .append(user.getLoginPlatformCode());
                } else {
                    builder.append("?")
                            .append("platformCode")
                            .append("=").append(user.getPlatformCode())
                            .append("&")
                            .append("loginPlatformCode")
                            .append("=")
                            .append(user.getLoginPlatformCode());
                }
                // The callback is empty, so the sign-on result is not acted on here.
                MainNewFragmentV7.ssoLoigin(builder.toString(), v.getContext(), (a) -> {
                });
            }
        } else if (type == QUOTE || type == QUOTE_SELF) {
            if (itemClickListener != null) {
                itemClickListener.doItemClick(message);
            }
        } else if (type == TEMPLATE || type == TEMPLATE_SELF || type == TEMPLATE2 || type == TEMPLATE2_SELF) {
            try {
                // Reads the url from the content's nested actionParam JSON and appends personId,
                // loginPlatformCode and platformCode. The separator is always '&' when a '?' is
                // present, whether or not the URL already ends in '&'; a parse error is only
                // logged.
                JSONObject object1 = new JSONObject(message.getContent());
                JSONObject json = new JSONObject(object1.optString("actionParam"));
                String url = json.optString("url");
                JyUser jyUser = EyuApplication.I.getJyUser();
                StringBuffer buffer = new StringBuffer(url);
                if (url.contains("?")) {
                    buffer.append("&");
                } else {
                    buffer.append("?");
                }
                buffer.append("personId").append("=").append(jyUser.getPersonid())
                        .append("&")
                        .append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode())
                        .append("&")
                        .append("platformCode").append("=").append(jyUser.getPlatformCode());
                MainNewFragmentV7.ssoLoigin(buffer.toString(), v.getContext(), (a) -> {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == FORWARD || type == FORWARD_SELF) {
            try {

                // The forward payload is the actionParam string; both the parsed list and the raw
                // JSON go to the forwarded-history screen, and a parse error is only logged.
                JSONObject object1 = new JSONObject(message.getContent());
                String forwardJson = object1.optString("actionParam");

                ArrayList<ChatForwardMsg> forwardMsgs = ChatForwardMsg.parseJsonList(forwardJson);
                ForwardMsgActivity.launch(v.getContext(),forwardMsgs,forwardJson);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the user info screen only when a target id is present; an empty id ignores the tap.
     */
    public void onAvatarClick(View v, String targetId, String loginPlatformCode) {
        if (EmptyUtils.isNotEmpty(targetId)) {
            ClassUserInfoActivity.enterIn(v.getContext(), targetId, loginPlatformCode, false);
        }
    }

    public boolean onAvatarLongClick(View v, ChatMessage message) {
        // Returns false when no listener is set, so the avatar long press is not consumed.
        return itemClickListener != null ? itemClickListener.onItemAvatarLongClickListener(message) : false;
    }

    public void onSetTimeClick(View v) {
        // Opens the set-time screen with a null second argument.
        ClassWorkTimeStep1Activity.enterIn(v.getContext(), null);
    }

    /**
     * Meant to be called by the host when the chat screen ends; it releases the player and clears
     * the field, so a later voice tap creates a new one.
     */
    public void onDestroy() {
        if (voicePlayUtil != null) {
            voicePlayUtil.release();
            voicePlayUtil = null;
        }
    }

    /**
     * Type 10 messages keep the video address in their content; any other message must carry an
     * extra bean, whose download URL is returned.
     */
    public String getVideoUrl(ChatMessage message) {
        String videoPath = null;
        if (message.getMsgType() == 10) {
            videoPath = message.getContent();
        } else {
            GuidanceExtraBean extraBean = message.getExtraBean();
            videoPath = extraBean.getDownloadUrl();
        }
        return videoPath;
    }

    /**
     * For type 10 the local file is used if it exists; otherwise a cache file named by the MD5 of
     * the content plus ".mp4". For other messages the bean's local path is used if present;
     * otherwise a name in the resources directory, adding the extension when the name lacks it, so
     * name "lesson" with ext "mp4" becomes lesson.mp4 and "lesson.mp4" stays as is.
     */
    private String getVideoPath(ChatMessage message) {
        String videoPath = null;
        if (message.getMsgType() == 10) {
            if (FileUtils.isFileExists(message.getPath())) {
                videoPath = message.getPath();
            } else {
                videoPath = FileUtil.getCacheFilePath(MD5.getMD5String(message.getContent()) + ".mp4");
            }
        } else {
            GuidanceExtraBean extraBean = message.getExtraBean();
            if (FileUtils.isFileExists(extraBean.localPath)) {
                videoPath = extraBean.localPath;
            } else if (!TextUtils.isEmpty(extraBean.getResourceExt()) && !extraBean.getResourceName().endsWith("." + extraBean.getResourceExt())) {
                videoPath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath() + File.separator + extraBean.getResourceName() + "." + extraBean.getResourceExt();
            } else {
                videoPath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath() + File.separator + extraBean.getResourceName();
            }
        }
        return videoPath;
    }


}
