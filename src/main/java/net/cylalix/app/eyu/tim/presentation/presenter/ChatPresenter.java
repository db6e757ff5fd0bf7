/*
 * Drives one IM conversation, fixed by peer id and type, for a ChatView. start registers with
 * MessageEvent, loads the newest page and shows any saved draft; stop must follow so that
 * MessageEvent lets go of this presenter. The send, recall, page and read calls go through the IM
 * SDK and report back through asynchronous callbacks. Every callback checks getView(), because the
 * view may already be detached when the SDK answers. update filters MessageEvent's broadcasts down
 * to this conversation.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;

/**
 * 聊天界面逻辑 on IM messages: loads pages of the conversation, sends (with or without offline
 * push), recalls, deletes, marks read, keeps the unsent text as a draft, and passes the
 * conversation's new and recalled messages to the view.
 */
public class ChatPresenter extends MvpBasePresenter<ChatView> implements Observer {

    /**
     * Page size for getMessage: 20 messages for each load of history.
     */
    private static final int LAST_MESSAGE_NUM = 20;
    /**
     * The IM error code that revokeMessage answers with the time-limit toast instead of the
     * generic failure text.
     */
    private static final int ERR_REVOKE_TIME_LIMIT = 6223;
    private final String identify;
    private final TIMConversationType type;
    private final String name;
    private final TIMConversation conversation;

    public ChatPresenter(String identify, TIMConversationType type, String name) {
        this.identify = identify;
        this.type = type;
        this.name = name;
        // The conversation handle is taken once, so identify and type cannot change for the life
        // of this presenter.
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public String getIdentify() {
        return identify;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Starts listening to the conversation, loads its latest messages and shows the draft.
     */
    public void start() {
        // Registers before loading, so a message arriving while the first page is being fetched
        // still reaches the view.
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        // Drafts are kept in the "chat_draft" file under the peer id; an empty string means none,
        // so nothing is shown.
        String draft = drafts().getString(identify, "");
        if (!draft.isEmpty() && getView() != null) {
            TIMMessageDraft messageDraft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(draft);
            messageDraft.getElems().add(elem);
            getView().showDraft(messageDraft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public void sendMessage(TIMMessage message) {
        sendMessage(message, true);
    }

    /**
     * Shows the message as sending and sends it; offlinePush false keeps it from being pushed to
     * a receiver who is offline (who muted the user).
     */
    public void sendMessage(final TIMMessage message, boolean offlinePush) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(offlinePush);
        // The conversation name given to the constructor becomes the text of the offline push.
        settings.setDescr(name);
        message.setOfflinePushSettings(settings);
        // The message is shown before it is sent, so the view can mark it sending and later update
        // it through the success or fail callback.
        if (getView() != null) getView().showMessage(message);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (getView() != null) getView().onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // Tells MessageEvent's other observers that something changed; null is neither a
                // message nor a locator, so this presenter's own update ignores it.
                MessageEvent.getInstance().onNewMessage(null);
                if (getView() != null) {
                    getView().onSendMessageSuccess(msg);
                    // Only messages whose first element is text reach the statistics callback, the
                    // same rule update uses for received messages.
                    if (isText(msg)) getView().onTextMessageCallBack(msg);
                }
            }
        });
    }

    /**
     * Sends a message only a receiver online now gets (typing, "looking" notes); it is not shown.
     */
    public void sendOnlineMessage(TIMMessage message) {
        // Both results are ignored, so a failed online-only message goes unreported.
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    public void revokeMessage(final TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (getView() != null) {
                    // The time-limit text is shown only for error code 6223; every other code gets
                    // the generic failure text.
                    getView().showToast(code == ERR_REVOKE_TIME_LIMIT ? "发送时间超过2分钟的信息，不能被撤回。" : "撤回失败");
                }
            }

            @Override
            public void onSuccess() {
                // The locator is built from the local message after the recall succeeds; a recall
                // by the other side reaches the view through update instead.
                if (getView() != null) getView().showRevokeMessage(new TIMMessageExt(message).getMessageLocator());
            }
        });
    }

    /**
     * Removes the message from this device's copy of the conversation.
     */
    public void deleteMessage(Message message) {
        if (message != null && message.getMessage() != null) {
            // Nothing is sent to the view, so the caller must remove the entry from its own list.
            new TIMMessageExt(message.getMessage()).remove();
        }
    }

    /**
     * The page of messages before last (the latest page for null).
     */
    public void getMessage(TIMMessage last) {
        // Pass the oldest message already shown to page backwards; each page holds up to 20
        // messages.
        new TIMConversationExt(conversation).getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (getView() != null) getView().showToast("获取消息失败");
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (getView() != null) getView().showMessage(messages);
            }
        });
    }

    /**
     * The num newest messages, the unread ones.
     */
    public void getNotReadMessage(int num) {
        // Loads the newest num messages; the caller chooses num, for example from the
        // conversation's unread count.
        new TIMConversationExt(conversation).getMessage(num, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (getView() != null) getView().showNoReadMessage(messages);
            }
        });
    }

    public void readMessages() {
        // Both arguments are null, so no particular message is given and no result is reported
        // back.
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /**
     * Keeps the unsent text of the message as the conversation's draft; null clears it.
     */
    public void saveDraft(TIMMessage message) {
        // The text comes from TextMessage.getTitle; an empty result removes the draft, so start
        // later finds nothing to show.
        String text = message == null ? "" : new TextMessage(message).getTitle(EyuApplication.I);
        if (text.isEmpty()) drafts().edit().remove(identify).apply();
        else drafts().edit().putString(identify, text).apply();
    }

    private static SharedPreferences drafts() {
        return EyuApplication.I.getSharedPreferences("chat_draft", Context.MODE_PRIVATE);
    }

    private static boolean isText(TIMMessage message) {
        // Looks only at the first element, so a message that starts with an image but contains
        // text does not count.
        return message != null && message.getElementCount() > 0 && message.getElement(0).getType() == TIMElemType.Text;
    }

    @Override
    public void update(Observable observable, Object data) {
        ChatView view = getView();
        // With no view attached, broadcasts are dropped, not queued.
        if (view == null) return;
        if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation c = message.getConversation();
            // Keeps only messages of this conversation's type and peer, and skips the user's own
            // messages, which sendMessage has already shown.
            if (c != null && c.getType() == type && identify.equals(c.getPeer()) && !message.isSelf()) {
                view.showMessage(message);
                if (isText(message)) view.onTextMessageCallBack(message);
            }
        } else if (data instanceof TIMMessageLocator) {
            TIMMessageLocator locator = (TIMMessageLocator) data;
            // A recall is applied only when its locator names this conversation's type and peer.
            if (locator.getConversationType() == type && identify.equals(locator.getConversationId())) {
                view.showRevokeMessage(locator);
            }
        }
    }
}
