/*
 * Callbacks a chat presenter uses to drive the chat screen: the result of sending a message,
 * incoming and cached message lists, revoked and deleted messages, drafts, hints about new and
 * unread messages, the typing state, and jumping to a quoted message at a given time. It also
 * declares one send action per content type and a toast.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

/**
 * Extends Mosby's MvpView rather than this package's own MvpView, so it can be the view type of a
 * Mosby presenter.
 */
public interface ChatNewView extends com.hannesdorfmann.mosby.mvp.MvpView {

    //发送消息成功
    void onSendMessageSuccess(ChatMessage message);
    //发送消息失败
    void onSendMessageFail(int code, String desc, ChatMessage message);


    //回调IM服务器的txt消息
    void onTextMessageCallBack(TIMMessage timMessage);

    //展示消息
    void showMessage(ChatMessage message);

    //展示消息
    void showMessage(List<ChatMessage> message, boolean faceTop);

    //展示缓存消息
    void showCache(List<ChatMessage> message);

    //展示撤销消息
    void showRevokeMessage(ChatMessage message);

    //删除消息
    void deleteMessage(ChatMessage message);

    //展示草稿
    void showDraft(String draft, ChatMessage last);

    //提醒出来，有消息进来
    void appointMessage(List<ChatMessage> newMessages);

    //提示出来，有新消息
    void showNoReadMessage(List<ChatMessage> newMessages);

    //提示输入状态
    void showIsInput();

    //状态进入 成功或者失败
    void sending();

    //发送照片
    void sendPhoto();

    //发送视频
    void sendVideo();

    //发送图片
    void sendImage();

    //发送文件
    void sendFile();

    //发送文本
    void sendText();

    //发送语音
    void sendVoice();


    //显示吐丝
    void showToast(String message);
    //重新加载
    void doInquire();

    //跳转消息增加定位符
    void quoteMessageLocator(List<ChatMessage> message, long time);

}
