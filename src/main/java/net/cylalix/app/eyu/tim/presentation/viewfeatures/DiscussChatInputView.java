package net.cylalix.app.eyu.tim.presentation.viewfeatures;

/**
 * Input bar actions for discussion chat.
 */
public interface DiscussChatInputView {

    //发送文字
    void sendText();

    //开始录音
    void startSendVoice();
    //结束录音
    void endSendVoice();

    //取消录音
    void cancelSendVoice();


    //发送视频
    void videoAction();


    //发送图片
    void sendImage();


    /**
     * Starts sending a file.
     */
    void sendFile();


    //正在发送 此过程中不可以输入聊天
    void sending();

}
