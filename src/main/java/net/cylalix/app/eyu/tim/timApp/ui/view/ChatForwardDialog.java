/*
 * Shows a preview of one or more chat messages and their chosen target, then forwards the messages
 * when the user taps send. Callers set the target with the builder methods before calling show(),
 * which refuses to open without one. onCreate fills in the preview and the header, and for a type
 * 4 snapshot it starts loading the group's owner and manager ids. The send button calls
 * doChatForward. That method picks a TIMConversation: a group after a ban check, a one-to-one
 * chat, or a newly created group when several contacts are chosen. The sendMessage overloads then
 * turn each ChatMessage into a TIMMessage and send it. ownerAndManagerIds and conversationName are
 * shared state, filled in earlier steps and read later in the ban check and in forwardSuccess.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ChatForwardDialogBinding;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Call the builder setters before show(). forwardMessageList must not be empty, because onCreate
 * reads its first element without a check.
 */
public class ChatForwardDialog extends Dialog{

    /**
     * Target users used when there is no snapshot. One contact means a one-to-one chat; more than
     * one means a new group is created when the user taps send.
     */
    private List<Contact> contacts;
    /**
     * Holds the keys "type", "id", "name" and "loginPlatformCode". When it is set, it wins over
     * contacts in both onCreate and doChatForward.
     */
    Map<String, Object> conversationSnap;
    private Context context;
    /**
     * Set only on the one-to-one paths, just before sending, and passed to the chat screen in
     * forwardSuccess.
     */
    private String conversationName;
    /**
     * Person ids with their six-character prefix removed, filled asynchronously by getGroupInfo.
     * The ban check reads them, so it sees an empty list if the lookup has not finished yet.
     */
    private List<String> ownerAndManagerIds = new ArrayList<>();
    ChatForwardDialogBinding binding;

    /**
     * Its first element decides the preview and whether a multi-message forward is sent as one
     * merged message.
     */
    ArrayList<ChatMessage> forwardMessageList;

    public ChatForwardDialog(Context context,ArrayList<ChatMessage> forwardMessageList) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.forwardMessageList = forwardMessageList;
    }

    public ChatForwardDialog conversationSnap(Map<String, Object> conversationSnap){
        this.conversationSnap = conversationSnap;
        return this;
    }

    /**
     * Replaces any earlier contacts list with a new one-element list.
     */
    public ChatForwardDialog contact(Contact contact){
        this.contacts = new ArrayList<>();
        contacts.add(contact);
        return this;
    }

    public ChatForwardDialog contacts(List<Contact> contacts){
        this.contacts = contacts;
        return this;
    }

    @Override
    public void show() {
        // Having a snapshot alone is enough. Without one and with no contacts, a toast asks the
        // user to choose a contact and the dialog stays closed.
        if(conversationSnap == null && EmptyUtils.isEmpty(contacts)){
            ToastUtil.showToast("请选择联系人");
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.chat_forward_dialog, null, false);
        setContentView(binding.getRoot());

        // The first message drives the preview. For a multi-message forward it also decides merged
        // versus one-by-one, so every message in the list should share that setting.
        ChatMessage chatMessage = forwardMessageList.get(0);
        if(forwardMessageList.size() == 1){
            // msgType is checked before customType. A message with msgType 1, 2, 3, 4, 10 or 15
            // never reaches the customType branches.
            if(chatMessage.getMsgType() == 1){
                binding.contentTv.setText(chatMessage.getContent());
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getMsgType() == 2) {
                binding.contentTv.setText("[语音]");
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getMsgType() == 3) {
                // Image messages hide the text view and show a thumbnail instead.
                binding.contentTv.setVisibility(View.GONE);
                binding.chatIv.setVisibility(View.VISIBLE);
                DataBindUtil.loadChatImg(chatMessage,binding.chatIv,160,0);
            } else if (chatMessage.getMsgType() == 4) {
                binding.contentTv.setText(String.format("[%s]", chatMessage.getFileName()));
                binding.contentTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getMsgType() == 10) {
                binding.contentTv.setText("[视频]");
                binding.contentTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getMsgType() == 15) {
                // The preview text comes from the "text" field of the custom parameter JSON.
                // optString returns an empty string when that field is absent.
                String content = chatMessage.getCustomParamJson().optString("text");
                binding.contentTv.setText(content);
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getCustomType() == 888666901) {
                String content = chatMessage.getForwardDesc();
                // Falls back to the temporary description when the stored forward description is
                // empty.
                if(TextUtils.isEmpty(content)){
                    content = chatMessage.getTempForwardDesc();
                }
                binding.contentTv.setText("[聊天记录]"+content);
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getCustomType() == 888666892) {
                String fileName = chatMessage.getCustomParamJson().optString("fileName");
                binding.contentTv.setText(String.format("[%s]",fileName));
                binding.contentTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                binding.chatIv.setVisibility(View.GONE);
            } else if (chatMessage.getCustomType() == 888666899) {
                binding.contentTv.setText("[应用推荐]");
                binding.chatIv.setVisibility(View.GONE);
            } else {
                // Any other message shows its tip text, or "[--]" when there is none.
                if(TextUtils.isEmpty(chatMessage.getTipText())){
                    binding.contentTv.setText("[--]");
                }else{
                    binding.contentTv.setText(chatMessage.getTipText());
                }
                binding.chatIv.setVisibility(View.GONE);
            }

        }else{
            // A merged forward shows the chat-record label with the temporary description.
            // Otherwise the label shows a count: three messages give "[逐条转发]共3条消息".
            if(chatMessage.isMergeForward()){
                binding.contentTv.setText("[聊天记录]"+chatMessage.getTempForwardDesc());
            }else{
                binding.contentTv.setText(String.format("[逐条转发]共%d条消息",forwardMessageList.size()));
            }
            binding.chatIv.setVisibility(View.GONE);
        }

        if(conversationSnap != null){
            // The type is read by string concatenation and parseInt. Type 4 builds a composite
            // group avatar and starts the owner and manager lookup. Type 5 uses a fixed class
            // icon. Any other type loads the user's head image from the id and platform code, with
            // a signature so the cached image can be refreshed.
            if(4 == Integer.parseInt(conversationSnap.get("type") + "")){
                int borderWidth = DensityUtil.dp2px(getContext(), 2);
                int size = DisplayUtil.dip2px(getContext(), 36.0F);
                int defaultPic = ContextCompat.getColor(getContext(), R.color.app_bg_color);
                GroupImageUtils.getGroupImageResource(context, null, conversationSnap.get("id") + "", binding.headIv, size, size, borderWidth, R.drawable.ico_user_default_small, defaultPic);

                // Runs asynchronously; its result is used only later, by getGroupBanInfo.
                getGroupInfo(conversationSnap.get("id") + "");
            }else if (5 == Integer.parseInt(conversationSnap.get("type") + "")) {
                GlideLoader.with(context)
                        .asBitmap()
                        .load(R.drawable.ico_edu_class)
                        .placeholder(R.drawable.ico_edu_class)
                        .error(R.drawable.ico_edu_class)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(binding.headIv);
            }else{
                GlideLoader.with(context).load(ChatUtils.getUserHeadUrl(conversationSnap.get("id")+"", conversationSnap.get("loginPlatformCode")+""))
                        .error(R.drawable.ico_user_default_small)
                        .signature(GlideCacheRefreshTime.getSignature())
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .placeholder(R.drawable.ico_user_default_small)
                        .into(binding.headIv);
            }
            binding.nameTv.setText(conversationSnap.get("name") + "");
        }else{
            if (contacts.size() == 1) {
                DataBindingAdapter.loadHeadImage(binding.headIv, contacts.get(0).getPersonId());
                binding.nameTv.setText(contacts.get(0).getName());
            } else {
                // Only the first four contacts feed the avatar and the joined name. Each id gets a
                // platform code prefix, which falls back to the current user's code when the
                // contact has none.
                List<String> mPersionIds = new ArrayList<>();
                StringBuffer groupName = new StringBuffer();
                for (int i = 0; i < contacts.size(); i++) {
                    if (i >= 4) {
                        break;
                    }

                    if(TextUtils.isEmpty(contacts.get(i).getLoginPlatformCode())){
                        mPersionIds.add(EyuApplication.I.getJyUser().getLoginPlatformCode() + contacts.get(i).getPersonId());
                    }else{
                        mPersionIds.add(contacts.get(i).getLoginPlatformCode() + contacts.get(i).getPersonId());
                    }

                    if (i > 0) {
                        groupName.append("、");
                    }
                    groupName.append(contacts.get(i).getName());
                }
                int borderWidth = DensityUtil.dp2px(getContext(), 2);
                int size = DisplayUtil.dip2px(getContext(), 36.0F);
                int defaultPic = ContextCompat.getColor(getContext(), R.color.app_bg_color);
                GroupImageUtils.loadMultiImage(context, null, null, mPersionIds, binding.headIv, size, size, borderWidth, R.drawable.ico_user_default_small, defaultPic);

                String name = groupName.toString();
                // Example: "Alice" and "Bob" join to "Alice、Bob" (9 chars), which is cut to
                // "Alice、". Two names therefore show "Alice、...（2人）".
                if(groupName.length()  > 6){
                    name = groupName.substring(0,6);
                }

                // The count in brackets uses the full contacts size, not the four-name limit.
                binding.nameTv.setText(name + "..."+"（"+contacts.size()+"人）");
            }
        }
        ClickUtils.clickView(binding.cancelBtn,()->{
            dismiss();
        });
        ClickUtils.clickView(binding.sendBtn,()->{
            doChatForward();
        });
    }

    /**
     * Turns the send button back on so the user can retry. The dialog stays open and the reason
     * appears as a toast.
     */
    private void forwardFail(String content){
        binding.sendBtn.setEnabled(true);
        ToastUtil.showToast(content);
    }

    /**
     * Called only for the last message. A one-to-one chat opens with conversationName; a group
     * chat opens with the conversation's own group name. The posted string event tells other
     * listeners that the forward finished.
     */
    private void forwardSuccess(TIMConversation conversation){
        binding.sendBtn.setEnabled(true);
        dismiss();
        if(conversation.getType() == TIMConversationType.C2C){
            C2CChatActivity.navToChat(context, conversation.getPeer(), conversationName);
        }else{
            GroupChatActivity.navToChat(context, conversation.getPeer(), conversation.getGroupName());
        }
        EventBus.getDefault().post("chat_forward_success");
    }

    private void doChatForward() {
        // Blocks repeated taps until forwardFail or forwardSuccess turns the button back on.
        binding.sendBtn.setEnabled(false);
        if (conversationSnap != null) {
            // Every snapshot type except 3 is treated as a group, with its id used as the group
            // id. Sending waits for the ban check.
            if (Integer.parseInt(conversationSnap.get("type").toString()) != 3) {
                //群聊
                String groupId = conversationSnap.get("id").toString();
                TIMConversation conversation = TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, groupId);
                CommonGroupBean.getGroupBeanById(groupId, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                getGroupBanInfo(groupId, conversation);
            } else {
                conversationName = conversationSnap.get("name")+"";
                // The peer id is the platform code joined to the user id, e.g. code "ab" and id
                // "12" give "ab12".
                String userId = conversationSnap.get("loginPlatformCode")+""+conversationSnap.get("id");
                TIMConversation conversation = TIMManager.getInstance()
                        .getConversation(TIMConversationType.C2C, userId);
                sendMessage(conversation);
            }
        } else {
            // With several contacts, createGroup sends inside its callback once the group exists.
            if (contacts.size() != 1) {
                createGroup(contacts);
                return;
            }
            conversationName = contacts.get(0).getName();
            TIMConversation conversation = TIMManager.getInstance()
                    .getConversation(TIMConversationType.C2C, (TextUtils.isEmpty(contacts.get(0).getLoginPlatformCode()) ? EyuApplication.I.getJyUser().getLoginPlatformCode() : contacts.get(0).getLoginPlatformCode()) + contacts.get(0).getPersonId());
            sendMessage(conversation);
        }
    }

    /**
     * Adds the owner's id and then the managers' ids, stripping the six characters of "timusr". It
     * adds nothing, managers included, unless a cached group bean with an owner exists.
     */
    private void getGroupInfo(String groupId){
        getManagers(groupId, EyuApplication.I.getJyUser(), new ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>>() {
            @Override
            public void doNext(List<GroupManagerBean.ManagerBean> managers) {
                CommonGroupBean bean = CommonGroupBean.getGroupBeanById(groupId, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                if(bean != null && !TextUtils.isEmpty(bean.getOwner())){
                    ownerAndManagerIds.add(bean.getOwner().substring("timusr".length()));
                    if(!EmptyUtils.isEmpty(managers)){
                        for(GroupManagerBean.ManagerBean manager : managers){
                            ownerAndManagerIds.add(manager.getFormAccount().substring("timusr".length()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Gathers managers from the response and calls the callback with them on both error and
     * completion, so a failed request gives an empty list. The request is bound to the dialog's
     * lifecycle.
     */
    private void getManagers(String groupId, JyUser jyUser,ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>> callBack) {
        List<GroupManagerBean.ManagerBean> managers = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("groupId", groupId);
        hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        hashMap.put("platformCode", jyUser.getPlatformCode());

        HttpApi.bindLifeCycle(ChatForwardDialog.this, HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getManagerList(hashMap))
                .subscribe(new BaseSubscriber<GroupManagerBean>() {
                    @Override
                    public void doOnNext(GroupManagerBean result) {
                        if (result != null && !EmptyUtils.isEmpty(result.getList())) {
                            managers.addAll(result.getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callBack.doNext(managers);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callBack.doNext(managers);
                    }
                });
    }

    private void sendMessage(TIMConversation conversation){
        //inputTxt
        String inputText = binding.etContent.getText().toString().trim();
        if(!TextUtils.isEmpty(inputText)){
            // Typed text goes out first as its own message. It is never flagged as last, so its
            // success alone never closes the dialog.
            sendMessage(conversation, ChatMessageUtil.buildTextTIMMessage(inputText),false);
        }

        //MessageList
        if(forwardMessageList.size() == 1){
            sendMessage(conversation, forwardMessageList.get(0),true);
        }else if(forwardMessageList.get(0).isMergeForward()){
            sendMessage(conversation, ChatMessageUtil.buildForwardTIMMessage(forwardMessageList),true);
        }else{
            //逐条转发
            for(int i=0;i<forwardMessageList.size();i++){
                sendMessage(conversation, forwardMessageList.get(i),i==forwardMessageList.size()-1);
            }
        }
    }

    /**
     * Builds the TIMMessage asynchronously and passes islast through. A null result reports
     * failure.
     */
    private void sendMessage(TIMConversation conversation, ChatMessage msg,boolean islast){
        ChatMessageUtil.buildForwardTIMMessage(msg, timMsg -> {
            if(timMsg != null){
                sendMessage(conversation, timMsg,islast);
            }else{
                forwardFail("消息转发失败");
            }
        });
    }


    /**
     * Success matters only for the last message. Any single failure turns the button back on and
     * shows a toast, even if other messages were already delivered.
     */
    private void sendMessage(TIMConversation conversation, TIMMessage timMsg,boolean islast){
        MessageSenderUtils.getInstance().sendMessage(conversation, timMsg, new MessageSenderUtils.SendMessageCallBack() {
            @Override
            public void onSuccess(TIMMessage message) {
                if(islast){
                    forwardSuccess(conversation);
                }
            }

            @Override
            public void onFail(int code, String desc) {
                forwardFail("消息转发失败");
            }
        });
    }

    /**
     * context must be a BaseActivity for this cast. The callback's booField1 means success;
     * strField1 holds the new group id on success and the error text on failure.
     */
    private synchronized void createGroup(List<Contact> selectedPersionList) {
        DiscussRelativeInterfaceUtils.getInstance().createGroup((BaseActivity)context, context, selectedPersionList,(bean)->{
            if(!bean.booField1){
                forwardFail(bean.strField1);
            } else {
                TIMConversation conversation = TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, bean.strField1);
                sendMessage(conversation);
            }
        });
    }

    private void getGroupBanInfo(String groupId, TIMConversation conversation) {
        HashMap<String,Object> hashMap1 = new HashMap<>();
        hashMap1.put("groupId",groupId);

        // Makes the request on the io scheduler and handles the result on the main thread.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getMemberBannedList(hashMap1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupChatBannedBean>(getOwnerActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        forwardFail("当前网络异常，请稍后再试");
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(GroupChatBannedBean model) {

                        boolean isBan = false;
                        JyUser user = EyuApplication.I.getJyUser();
                        // A response code other than the response_ok string shows the server's
                        // description instead.
                        if (model.getCode().equals(EyuApplication.I.getString(R.string.response_ok))) {
                            // Type "0" bans only the listed members. Type "1" bans everyone except
                            // the listed members. Any other type bans no one. List entries drop
                            // their first six characters before being compared with the user's
                            // person id.
                            switch (model.getData().getType()) {
                                case "0":
                                    if (model.getData().getMemberList() != null) {
                                        for (String s : model.getData().getMemberList()) {
                                            if (user.getPersonid().equals(s.substring(6))) {
                                                isBan = true;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case "1":
                                    boolean isFree = false;
                                    if (model.getData().getMemberList() != null) {
                                        for (String s : model.getData().getMemberList()) {
                                            if (user.getPersonid().equals(s.substring(6))) {
                                                isFree = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isFree) {
                                        isBan = true;
                                    }
                                    break;
                            }
                            // A banned user may still send if their id is in ownerAndManagerIds.
                            if (isBan) {
                                if (!ownerAndManagerIds.contains(user.getPersonid())) {
                                    forwardFail("已被禁言，此操作无效");
                                    return;
                                }
                            }
                            sendMessage(conversation);
                        } else {
                            forwardFail(model.getDesc());
                        }
                    }
                });
    }

}
