/*
 * Builds an InteractiveClassItem from two kinds of message payload by parsing JSON with MGson into
 * the public fields. Both converters swallow every exception and return null when parsing fails.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONObject;

public class InteractiveClassItem {
    public String picurl;
    public String title;
    public String category;
    public String categoryname;
    public int type;
    public String data;  //json格式

    public List<InteractiveClass> msg;

    public long sendtime;

    public String fromid;
    public String fromrealname;

    public TIMMessageLocator locator;
    public long time;

    /**
     * Reads the custom message's data as JSON, parses its actionParam string as the item, keeps
     * that raw string in data, and adds the TIM message locator and timestamp; an exception after
     * parsing returns the item only partly filled.
     */
    public static InteractiveClassItem convert(CustomMessage message) {
        InteractiveClassItem item = null;
        try {
            String content = message.getData();
            JSONObject object = new JSONObject(content);
            content = object.optString("actionParam");
            item = MGson.newGson().fromJson(content, InteractiveClassItem.class);
            item.data = content;
            TIMMessage timMessage = message.getMessage();
            TIMMessageExt messageExt = new TIMMessageExt(timMessage);
            item.locator = messageExt.getMessageLocator();
            item.time = timMessage.timestamp();
        } catch (Exception ex) {

        }


        return item;
    }

    public static InteractiveClassItem convert(NewMessageListBean messageListBean) {
        InteractiveClassItem item = null;
        try {
            String content = messageListBean.getMessageContent();
            JSONObject object = new JSONObject(content);
            // A missing content object makes optJSONObject return null and toString throw, which
            // ends in null; locator, time and data are never set on this path.
            object = object.optJSONObject("content");
            item = MGson.newGson().fromJson(object.toString(), InteractiveClassItem.class);
        } catch (Exception ex) {

        }

        return item;
    }

}
