/*
 * Callbacks a chat screen implements for ChatPresenter, plus actions for sending each kind of
 * content. ChatPresenter calls the show, send-result, draft and toast methods from IM SDK
 * callbacks, always after checking that the view is still attached.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * A chat screen on IM messages (TIMMessage), driven by ChatPresenter and its input panel.
 */
public interface ChatView extends com.hannesdorfmann.mosby.mvp.MvpView {

    /** A new message of the conversation (received, or one being sent). */
    void showMessage(TIMMessage message);

    /** An older page of messages, newest first. */
    void showMessage(List<TIMMessage> messages);

    /** The unread messages, to jump to the first of them. */
    void showNoReadMessage(List<TIMMessage> messages);

    /**
     * Gets the locator of a recalled message, from a recall made here or one broadcast through
     * MessageEvent.
     */
    void showRevokeMessage(TIMMessageLocator timMessageLocator);

    void clearAllMessage();

    /**
     * Gets the message as the IM SDK returned it, which can be a different object from the one
     * passed to showMessage earlier.
     */
    void onSendMessageSuccess(TIMMessage message);

    /**
     * Gets the IM error code and text together with the same message object that was shown as
     * sending, so that entry can be marked failed.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    /** A text message the IM server gave back (sent or received), for the discussion statistics. */
    void onTextMessageCallBack(TIMMessage message);

    /**
     * Called from ChatPresenter.start with a draft holding one text element.
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * Called with ready-made user-facing texts, such as the failure messages for loading or
     * recalling.
     */
    void showToast(String message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void sendLocation();

    void sendCollection();

    void sendVideo(String fileName);

    void videoAction();

    void sending();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();
}
