/*
 * Turns an IM SDK TIMMessage into the app's own Message subclass, picking the class only from the
 * type of the first element. Text and Face share one class and each other listed type has its own.
 * Any unlisted type becomes a CustomMessage built over a new message.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息生成工厂
 */
public class MessageFactory {
    private MessageFactory(){}

    /**
     * 根据IM消息返回一个本地消息对象
     */
    public static Message getMessage(TIMMessage message){
        // Null comes back for a null message or an empty first slot, so callers must check the
        // result; later elements never affect the choice.
        if (message == null||message.getElement(0) == null)
            return null;
        Message msg;
        TIMElemType elemType = message.getElement(0).getType();
        switch (elemType){
            case Text:
            case Face:
                //文本
                msg = new TextMessage(message);
                break;
            case Image:
                //图片
                msg = new ImageMessage(message);
                break;
            case Sound:
                msg = new VoiceMessage(message);
                //语音
                break;
            case Video:
                msg = new VideoMessage(message);
                break;
            case GroupTips:
                //群tips
                msg = new GroupTipMessage(message);
                break;
            case File:
                //文件
                msg = new FileMessage(message);
                break;
            case Custom:
                //自定义
                msg = new CustomMessage(message);
                break;
            default:
                // The unlisted message is replaced by a fresh one holding a single custom element
                // with this fixed JSON payload and an empty description, so none of the original
                // content is carried over.
                String data = "{\"userAction\":-999,\"actionParam\":\"{}\"}";
                message = new TIMMessage();
                TIMCustomElem element = new TIMCustomElem();
                element.setData(data.getBytes());
                element.setDesc("");
                message.addElement(element);
                msg = new CustomMessage(message);
                break;
        }
        return msg;
    }

}
