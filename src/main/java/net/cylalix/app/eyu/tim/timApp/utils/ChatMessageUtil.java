/*
 * Converts between the app's stored ChatMessage rows and Tencent IM TIMMessage objects, in both
 * directions. Builder methods create outgoing ChatMessage rows for the current user.
 * buildTIMMessage and the forward builders turn those rows into SDK messages using the same
 * numeric msgType codes, and whenVideo and whenFile fill a row from a received SDK element,
 * fetching the file when no local copy exists. The resource-card and quote builders assemble
 * nested JSON whose actionParam holds a serialized JSON string rather than a nested object.
 * Several operations answer through a ChatUtils.CallBack that can fire later from an SDK or
 * network callback, and the revoke handler and insertOrUpdateMsg read and write the greenDAO
 * ChatMessage table directly.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.MyRevokedMessageDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.MyRevokedMessage;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.api.ResourceApi;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers with no fields of their own, so each method works only from its arguments, the
 * current user from EyuApplication, and the database and IM SDK singletons.
 */
public class ChatMessageUtil {
    public static ChatMessage buildTextMessage(String text){
        return new ChatMessage();
    }

    public static ChatMessage buildImageMessage(Uri uri, boolean compressed, boolean appPohto){
        return new ChatMessage();
    }

    /**
     * Builds an outgoing video row for the logged-in user; EyuApplication.I.getJyUser() must be
     * non-null or the personId lookup throws.
     */
    public static ChatMessage buildVideoMessage(String identify, boolean isC2C, String imgPath, String videoPath, int width, int height, int duration){
        JyUser jyUser = EyuApplication.I.getJyUser();
        ChatMessage chatMessage = new ChatMessage();
        // State 11 is set on every outgoing row built in this class, so code that filters or
        // updates pending outgoing rows sees them all alike.
        chatMessage.setState(11);
        chatMessage.setPath(videoPath);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setPersonId(jyUser.getPersonid());
        chatMessage.setName(jyUser.getName());
        // msgType 10 is the code buildTIMMessage turns into a TIMVideoElem, and whenVideo writes
        // the same code for received videos.
        chatMessage.setMsgType(10);
        chatMessage.setIdentifier(identify);
        chatMessage.setC2C(isC2C);
        chatMessage.setSelf(true);
        chatMessage.setWidth(width);
        chatMessage.setHeight(height);
        // The thumbnail is a local image path; buildTIMMessage passes it to setSnapshotPath only
        // when it is non-null.
        chatMessage.setThumbPath(imgPath);
        chatMessage.setDuration(duration);
        return chatMessage;
    }

    /**
     * Builds an outgoing voice row; msgType 2 maps to a TIMSoundElem in buildTIMMessage, which
     * sends this path and duration.
     */
    public static ChatMessage buildAudioMessage(String identify, boolean isC2C, String recordPath, int duration){
        JyUser jyUser = EyuApplication.I.getJyUser();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setState(11);
        chatMessage.setPath(recordPath);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setPersonId(jyUser.getPersonid());
        chatMessage.setName(jyUser.getName());
        chatMessage.setMsgType(2);
        chatMessage.setIdentifier(identify);
        chatMessage.setC2C(isC2C);
        chatMessage.setSelf(true);
        chatMessage.setDuration(duration);
        return chatMessage;
    }

    /**
     * Returns null when filePath does not point to an existing file, so callers must check the
     * result before sending or storing it.
     */
    public static ChatMessage buildFileMessage(String identify, boolean isC2C, String filePath){
        File file = new File(filePath);
        ChatMessage chatMessage = null;
        if (file.exists()) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            chatMessage = new ChatMessage();
            chatMessage.setFileName(FileUtils.getFileName(file));
            // Name and size are read from disk once, at build time; later changes to the file are
            // not reflected in the row.
            chatMessage.setFileSize(FileUtils.getFileLength(file));
            chatMessage.setPath(filePath);
            chatMessage.setState(11);
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(4);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(isC2C);
            chatMessage.setSelf(true);
        }
        return chatMessage;
    }

    /**
     * Builds the resource-card JSON and delivers it through callBack, or delivers null for a null
     * bean or any exception. When the bean has a resId but lacks a preview or download URL, the
     * result arrives later from the ResourceApi callback; otherwise callBack runs before this
     * method returns. The result has the shape {"actionParam": "<inner json string>",
     * "userAction": 888666892}, which buildResourceMessage stores as content.
     */
    public static void buildResourceJson(LifecycleProvider provider, Context context, ResourcesBean resourcesBean, ChatUtils.CallBack<String> callBack){
        if (resourcesBean == null) {
            callBack.doNext(null);
            return;
        } else {
            try {
                // Both URLs are captured in final locals so the lambda below can fall back to them
                // after the network lookup.
                final String fileViewUrl = resourcesBean.getPrevUrl();
                final String fileDownUrl = resourcesBean.getDownUrl();
                final JSONObject dataJson = new JSONObject();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileName", resourcesBean.getTitle());
                jsonObject.put("fileSize", resourcesBean.getFileLength());
                // filePreUrl is written only for http(s)-prefixed values; other preview values
                // still reach fileViewUrl through the branches below.
                if (!EmptyUtils.isEmpty(resourcesBean.getPrevUrl()) && resourcesBean.getPrevUrl().startsWith("http")) {
                    jsonObject.put("filePreUrl", resourcesBean.getPrevUrl());
                }
                if (!TextUtils.isEmpty(resourcesBean.getFileExt())) {
                    // The extension is lower-cased on the caller's bean itself, not only in the
                    // JSON, so the bean is modified as a side effect.
                    resourcesBean.setFileExt(resourcesBean.getFileExt().toLowerCase());
                }
                jsonObject.put("fileType", resourcesBean.getFileExt());
                jsonObject.put("reSourceId", resourcesBean.getResId());
                jsonObject.put("fileFid", resourcesBean.getFid());
                // A lookup is possible only with a resId; without one, the URLs already on the
                // bean are written as they are, even if empty.
                if (EmptyUtils.isNotEmpty(resourcesBean.getResId())) {
                    // One missing URL is enough to trigger the lookup; the fetched values then
                    // take precedence over the local ones whenever they are non-empty.
                    if (EmptyUtils.isEmpty(fileViewUrl) || EmptyUtils.isEmpty(fileDownUrl)) {
                        // fetch the missing preview / download urls before building the json
                        ResourceApi.getInstance().getPlayPrevAndThumbUrl(provider, null, resourcesBean.getResId(), getPlayPrevAndThumbUrlInfo -> {
                            try {
                                if (getPlayPrevAndThumbUrlInfo != null) {
                                    if (EmptyUtils.isNotEmpty(getPlayPrevAndThumbUrlInfo.getDownUrl())) {
                                        jsonObject.put("fileDownUrl", getPlayPrevAndThumbUrlInfo.getDownUrl());
                                    } else {
                                        jsonObject.put("fileDownUrl", fileDownUrl);
                                    }
                                    if (EmptyUtils.isNotEmpty(getPlayPrevAndThumbUrlInfo.getPrevUrl())) {
                                        jsonObject.put("fileViewUrl", getPlayPrevAndThumbUrlInfo.getPrevUrl());
                                    } else {
                                        // Example: the lookup returns no prevUrl, the local
                                        // preview URL is empty and the local download URL is "d",
                                        // so fileViewUrl becomes "d" and the card can still be
                                        // opened.
                                        if (EmptyUtils.isEmpty(fileViewUrl) && EmptyUtils.isNotEmpty(fileDownUrl)) {
                                            jsonObject.put("fileViewUrl", fileDownUrl);
                                        } else {
                                            jsonObject.put("fileViewUrl", fileViewUrl);
                                        }
                                    }
                                    // actionParam receives jsonObject.toString(), so readers must
                                    // parse the string a second time, as buildQuoteMessage does.
                                    dataJson.put("actionParam", jsonObject.toString());
                                    dataJson.put("userAction", 888666892);
                                    callBack.doNext(dataJson.toString());
                                } else {
                                    // A null lookup result falls back to the local URLs, even
                                    // though at least one of them is empty here.
                                    jsonObject.put("fileViewUrl", fileViewUrl);
                                    jsonObject.put("fileDownUrl", fileDownUrl);
                                    dataJson.put("actionParam", jsonObject.toString());
                                    dataJson.put("userAction", 888666892);
                                    callBack.doNext(dataJson.toString());
                                }
                            } catch (Exception e) {
                                callBack.doNext(null);
                            }
                        });
                    } else {
                        jsonObject.put("fileViewUrl", fileViewUrl);
                        jsonObject.put("fileDownUrl", fileDownUrl);
                        dataJson.put("actionParam", jsonObject.toString());
                        dataJson.put("userAction", 888666892);
                        callBack.doNext(dataJson.toString());
                    }
                } else {
                    // Without a resId, no lookup happens and callBack fires synchronously.
                    jsonObject.put("fileViewUrl", fileViewUrl);
                    jsonObject.put("fileDownUrl", fileDownUrl);
                    dataJson.put("actionParam", jsonObject.toString());
                    dataJson.put("userAction", 888666892);
                    callBack.doNext(dataJson.toString());
                    return;
                }
            } catch (Exception e) {
                callBack.doNext(null);
            }
        }
    }

    /**
     * Same flow as the ResourcesBean overload, for a ResInfo. Here the download URL is read from
     * the public downUrl field, and filePreUrl is always written, whatever its prefix.
     */
    public static void buildResourceJson(LifecycleProvider provider, Context context, net.cylalix.app.eyu.entity.ResInfo resourcesBean,ChatUtils.CallBack<String> callBack){
        if (resourcesBean == null) {
            callBack.doNext(null);
            return;
        } else {
            try {
                final String fileViewUrl = resourcesBean.getPreviewUrl();
                final String fileDownUrl = resourcesBean.downUrl;
                final JSONObject dataJson = new JSONObject();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileName", resourcesBean.getTitle());
                jsonObject.put("fileSize", resourcesBean.getFileLength());
                // Unlike the other overload, filePreUrl is not checked for an http prefix;
                // JSONObject.put with a null value removes the key instead of adding it.
                jsonObject.put("filePreUrl", resourcesBean.getPreviewUrl());
                if (!TextUtils.isEmpty(resourcesBean.getFileExt())) {
                    resourcesBean.setFileExt(resourcesBean.getFileExt().toLowerCase());
                }
                jsonObject.put("fileType", resourcesBean.getFileExt());
                jsonObject.put("reSourceId", resourcesBean.getResId());
                jsonObject.put("fileFid", resourcesBean.getFid());
                // Branches as in the first overload: fetch the URLs when resId is present and a
                // URL is missing, otherwise write the local ones.
                if (EmptyUtils.isNotEmpty(resourcesBean.getResId())) {
                    if (EmptyUtils.isEmpty(fileViewUrl) || EmptyUtils.isEmpty(fileDownUrl)) {
                        // fetch the missing preview / download urls before building the json
                        ResourceApi.getInstance().getPlayPrevAndThumbUrl(provider, null, resourcesBean.getResId(), getPlayPrevAndThumbUrlInfo -> {
                            try {
                                if (getPlayPrevAndThumbUrlInfo != null) {
                                    if (EmptyUtils.isNotEmpty(getPlayPrevAndThumbUrlInfo.getDownUrl())) {
                                        jsonObject.put("fileDownUrl", getPlayPrevAndThumbUrlInfo.getDownUrl());
                                    } else {
                                        jsonObject.put("fileDownUrl", fileDownUrl);
                                    }
                                    if (EmptyUtils.isNotEmpty(getPlayPrevAndThumbUrlInfo.getPrevUrl())) {
                                        jsonObject.put("fileViewUrl", getPlayPrevAndThumbUrlInfo.getPrevUrl());
                                    } else {
                                        // Same fallback as above: with no fetched preview and no
                                        // local preview, the local download URL is used as the
                                        // view URL.
                                        if (EmptyUtils.isEmpty(fileViewUrl) && EmptyUtils.isNotEmpty(fileDownUrl)) {
                                            jsonObject.put("fileViewUrl", fileDownUrl);
                                        } else {
                                            jsonObject.put("fileViewUrl", fileViewUrl);
                                        }
                                    }
                                    dataJson.put("actionParam", jsonObject.toString());
                                    dataJson.put("userAction", 888666892);
                                    callBack.doNext(dataJson.toString());
                                } else {
                                    jsonObject.put("fileViewUrl", fileViewUrl);
                                    jsonObject.put("fileDownUrl", fileDownUrl);
                                    dataJson.put("actionParam", jsonObject.toString());
                                    dataJson.put("userAction", 888666892);
                                    callBack.doNext(dataJson.toString());
                                }
                            } catch (Exception e) {
                                callBack.doNext(null);
                            }
                        });
                    } else {
                        jsonObject.put("fileViewUrl", fileViewUrl);
                        jsonObject.put("fileDownUrl", fileDownUrl);
                        dataJson.put("actionParam", jsonObject.toString());
                        dataJson.put("userAction", 888666892);
                        callBack.doNext(dataJson.toString());
                    }
                } else {
                    jsonObject.put("fileViewUrl", fileViewUrl);
                    jsonObject.put("fileDownUrl", fileDownUrl);
                    dataJson.put("actionParam", jsonObject.toString());
                    dataJson.put("userAction", 888666892);
                    callBack.doNext(dataJson.toString());
                }
            } catch (Exception e) {
                callBack.doNext(null);
            }
        }
    }

    /**
     * Wraps a JSON string from buildResourceJson in an outgoing custom row; a null json, which is
     * what buildResourceJson delivers on failure, yields null here.
     */
    public static ChatMessage buildResourceMessage(String identify, boolean isC2C, String json){
        ChatMessage chatMessage = null;
        if (json != null) {
            JyUser jyUser = EyuApplication.I.getJyUser();
            chatMessage = new ChatMessage();
            chatMessage.setContent(json);
            chatMessage.setState(11);
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(5);
            // customType matches the userAction value inside the JSON, which is how
            // buildQuoteMessage later recognises the row as a resource card.
            chatMessage.setCustomType(888666892);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(isC2C);
            chatMessage.setSelf(true);
        }
        return chatMessage;
    }

    /**
     * Wraps an already serialized forward payload in an outgoing custom row; unlike the other
     * builders, it sets neither identifier nor C2C.
     */
    public static ChatMessage buildForwardMessage(String json){
        JyUser user = null;
        ChatMessage chatMessage = null;
        if (json != null) {
            user = EyuApplication.I.getJyUser();
            chatMessage = new ChatMessage();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userAction", 888666901);
                jsonObject.put("actionParam", json);
                chatMessage.setContent(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chatMessage.setState(11);
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(user.getPersonid());
            chatMessage.setName(user.getName());
            chatMessage.setMsgType(5);
            chatMessage.setCustomType(888666901);
            chatMessage.setSelf(true);
        }
        return chatMessage;
    }

    /**
     * Minimal text message holding a single TIMTextElem; used directly for forwarding text rows.
     */
    public static TIMMessage buildTextTIMMessage(String text){
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return msg;
    }

    /**
     * Packs several rows into one custom message. Returns null for a null or empty list, or when
     * serialization fails.
     */
    public static TIMMessage buildForwardTIMMessage(List<ChatMessage> messageList){
        TIMMessage msg = new TIMMessage();
        if(messageList!=null && messageList.size()>0){
            // The first row's temporary forward description is used as the description for every
            // entry and for the element itself.
            String desc = messageList.get(0).getTempForwardDesc();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < messageList.size(); i++) {
                    // Each row serializes itself through toForwardJson; the array is then stored
                    // as a string under actionParam.
                    jsonArray.put(messageList.get(i).toForwardJson(desc));
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userAction", 888666901);
                jsonObject.put("actionParam", jsonArray.toString());
                TIMCustomElem elem = new TIMCustomElem();
                // getBytes() with no argument encodes in the platform default charset.
                elem.setData(jsonObject.toString().getBytes());
                elem.setDesc(desc);
                msg.addElement(elem);
                return msg;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Produces a TIMMessage suitable for forwarding one stored row and answers through callBack,
     * possibly asynchronously when the SDK has to look up the original. A null row yields null.
     */
    public static void buildForwardTIMMessage(ChatMessage message,ChatUtils.CallBack<TIMMessage> callBack){
        TIMMessage msg = new TIMMessage();
        if (message != null) {
            // A quote (type 15) is forwarded as plain text of its temporary quote description, not
            // as the quote's custom payload.
            if (message.getMsgType() == 15) {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(message.getTempQuoteDesc());
                msg.addElement(elem);
                callBack.doNext(msg);
            } else if (message.getMsgType() == 5) {
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(message.getContent().getBytes());
                elem.setDesc("聊天记录");
                msg.addElement(elem);
                callBack.doNext(msg);
            } else if (message.getMsgType() == 1) {
                callBack.doNext(buildTextTIMMessage(message.getContent()));
            } else {
                // A row without msgId has no server-side message to find, so it is rebuilt from
                // the local fields and files by buildTIMMessage.
                if (message.getMsgId() == null) {
                    callBack.doNext(buildTIMMessage(message));
                } else {
                    findMessage(message, new ChatUtils.CallBack<TIMMessage>() {
                        @Override
                        public void doNext(TIMMessage timMessage) {
                            if (timMessage != null) {
                                TIMMessage newMSg = new TIMMessage();
                                // The forwarded message is a fresh TIMMessage filled by copyFrom
                                // rather than the instance findMessage returned.
                                newMSg.copyFrom(timMessage);
                                callBack.doNext(newMSg);
                            } else {
                                callBack.doNext(null);
                            }
                        }
                    });
                }
            }
        } else {
            callBack.doNext(null);
        }
    }

    /**
     * Maps a row's msgType to one SDK element: 1 text, 2 sound, 3 image, 10 video, 4 file, and 5
     * or 15 custom. Any other type returns a message with no elements.
     */
    public static TIMMessage buildTIMMessage(ChatMessage chatMessage){
        TIMMessage msg = new TIMMessage();
        if (chatMessage.getMsgType() == 1) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(chatMessage.getContent());
            msg.addElement(elem);
        } else if (chatMessage.getMsgType() == 2) {
            TIMSoundElem elem = new TIMSoundElem();
            elem.setPath(chatMessage.getPath());
            elem.setDuration(chatMessage.getDuration());
            msg.addElement(elem);
        } else if (chatMessage.getMsgType() == 3) {
            TIMImageElem elem = new TIMImageElem();
            elem.setPath(chatMessage.getPath());
            msg.addElement(elem);
        } else if (chatMessage.getMsgType() == 10) {
            TIMVideoElem ele = new TIMVideoElem();
            TIMVideo video = new TIMVideo();
            video.setDuaration(chatMessage.getDuration());
            // The video type is fixed to "mp4" whatever the file actually is; only the snapshot
            // width and height come from the row.
            video.setType("mp4");
            TIMSnapshot snapshot = new TIMSnapshot();
            snapshot.setWidth(chatMessage.getWidth());
            snapshot.setHeight(chatMessage.getHeight());
            ele.setSnapshot(snapshot);
            ele.setVideo(video);
            if (chatMessage.getThumbPath() != null) {
                ele.setSnapshotPath(chatMessage.getThumbPath());
            }
            ele.setVideoPath(chatMessage.getPath());
            msg.addElement(ele);
        } else if (chatMessage.getMsgType() == 4) {
            TIMFileElem ele = new TIMFileElem();
            // Sender and timestamp are set only for file messages; the timestamp is in seconds, so
            // 1700000000123 ms becomes 1700000000.
            TIMMessageExt ext = new TIMMessageExt(msg);
            ext.setSender(TIMManager.getInstance().getLoginUser());
            ext.setTimestamp(System.currentTimeMillis() / 1000);
            ele.setPath(chatMessage.getPath());
            ele.setFileName(chatMessage.getFileName());
            msg.addElement(ele);
        } else if (chatMessage.getMsgType() == 5 || chatMessage.getMsgType() == 15) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(chatMessage.getContent().getBytes());
            elem.setDesc("");
            msg.addElement(elem);
        }
        return msg;
    }

    /**
     * Creates an outgoing quote row (type 15) that refers to chatMessage. It throws on unparsable
     * content or on an unsupported custom type, and the caller must handle this.
     */
    public static ChatMessage buildQuoteMessage(ChatMessage chatMessage,String text,String identifier, boolean isC2C) throws Exception {
        // The stored copy is preferred when one exists, so seq, rand, timestamp and content come
        // from the database rather than from the caller's instance.
        ChatMessage storedMessage = ChatMessage.getMsgByIdentifierAndMsgId(chatMessage.getMsgId(), chatMessage.getIdentifier(), DbManager.getDaoSession(EyuApplication.I).getChatMessageDao());
        if (storedMessage != null) {
            chatMessage = storedMessage;
        }
        final JyUser jyUser = EyuApplication.I.getJyUser();
        ChatMessage message = new ChatMessage();
        message.setMsgType(15);
        message.setState(11);
        message.setPersonId(jyUser.getPersonid());
        message.setName(jyUser.getName());
        message.setC2C(isC2C);
        message.setSelf(true);
        message.setTime(System.currentTimeMillis());
        message.setIdentifier(identifier);
        JSONObject contentJS = new JSONObject();
        contentJS.put("userAction", 888666900);
        JSONObject dataJS = new JSONObject();
        dataJS.put("msgId", chatMessage.getMsgId());
        dataJS.put("text", text);
        dataJS.put("conversationId", identifier);
        // conversationType is 1 for one-to-one and 2 for group, the same test findMessage uses to
        // pick the TIMConversationType.
        dataJS.put("conversationType", isC2C ? 1 : 2);
        dataJS.put("seq", chatMessage.getSeq());
        dataJS.put("rand", chatMessage.getRand());
        dataJS.put("timestamp", chatMessage.getTimestamp());
        // senderId is the string concatenation of platform code and personId, for example "A" and
        // "123" give "A123".
        dataJS.put("senderId", chatMessage.getLoginPlatformCode() + chatMessage.getPersonId());
        dataJS.put("senderName", chatMessage.getName());
        String msgType = "";
        JSONObject entityJS = new JSONObject();
        // Translates the local type code into the quote's msgType, which uses a different
        // numbering: 1 to "1", 2 to "4", 3 to "2", 10 to "7", 4 to "3". Custom and quote rows use
        // their customType as the type. For example, an image of 640 by 480 gives msgType "2" and
        // an entity with thumbUrl, width 640 and height 480.
        switch (chatMessage.getMsgType()) {
            case 1:
                msgType = "1";
                entityJS.put("text", chatMessage.getContent());
                break;
            case 2:
                msgType = "4";
                entityJS.put("duration", chatMessage.getDuration());
                break;
            case 3:
            case 10:
                if (chatMessage.getMsgType() == 10) {
                    msgType = "7";
                } else {
                    msgType = "2";
                }
                entityJS.put("thumbUrl", chatMessage.getThumbUrl());
                entityJS.put("width", chatMessage.getWidth());
                entityJS.put("height", chatMessage.getHeight());
                break;
            case 4:
                msgType = "3";
                entityJS.put("fileName", chatMessage.getFileName());
                entityJS.put("fileType", chatMessage.getFileExt());
                break;
            case 5:
                msgType = String.valueOf(chatMessage.getCustomType());
                // The stored content must be a JSON object; for most custom types, its actionParam
                // is parsed again as a JSON string.
                JSONObject object10 = new JSONObject(chatMessage.getContent());
                if (chatMessage.getCustomType() == 888666892) {
                    JSONObject dataJson = new JSONObject(object10.optString("actionParam"));
                    entityJS.put("fileName", dataJson.optString("fileName"));
                    entityJS.put("fileType", dataJson.optString("fileType"));
                } else if (chatMessage.getCustomType() == 888666894) {
                    JSONObject dataJson = new JSONObject(object10.optString("actionParam"));
                    entityJS.put("text", dataJson.optString("content"));
                } else if (chatMessage.getCustomType() == 888666899) {
                    JSONObject dataJson = new JSONObject(object10.optString("actionParam"));
                    entityJS.put("text", dataJson.optString("title"));
                } else if (chatMessage.getCustomType() == 888666901) {
                    // Forwarded-history quotes take their title and subtitle from the row's
                    // accessors rather than from the content JSON.
                    entityJS.put("title", chatMessage.getForwardDesc());
                    entityJS.put("subTitle", chatMessage.getForwardSubTitle());
                } else if (chatMessage.getCustomType() == 9996) {
                    JSONObject dataJson = new JSONObject(object10.optString("actionParam"));
                    entityJS.put("text", dataJson.optString("title"));
                } else {
                    // Any custom type not listed above aborts the quote with a bare Exception.
                    throw new Exception();
                }
                break;
            case 15:
                msgType = String.valueOf(chatMessage.getCustomType());
                // Quoting a quote keeps only the inner text, so nested quotes do not accumulate.
                JSONObject quoteJson = new JSONObject(new JSONObject(chatMessage.getContent()).optString("actionParam"));
                entityJS.put("text", quoteJson.optString("text"));
                break;
            // Other local types produce an empty msgType and an empty entity rather than an error.
            default:
                break;
        }
        dataJS.put("msgType", msgType);
        dataJS.put("msgEntity", entityJS);
        contentJS.put("actionParam", dataJS.toString());
        message.setContent(contentJS.toString());
        return message;
    }

    /**
     * Fills a row from a received video message. A null or deleted message is ignored, and element
     * 0 must be a TIMVideoElem or the cast throws. Only the thumbnail-download success path writes
     * to the database; every other path changes the row in memory only.
     */
    public static void whenVideo(TIMMessage timMessage,ChatMessage chatMessage,ChatMessageDao dao){
        if (timMessage == null || timMessage.status() == TIMMessageStatus.HasDeleted) {
            return;
        }
        TIMVideoElem videoEle = (TIMVideoElem) timMessage.getElement(0);
        final TIMVideo video = videoEle.getVideoInfo();
        final TIMSnapshot snapshot = videoEle.getSnapshotInfo();
        chatMessage.setMsgType(10);
        chatMessage.setWidth((int) snapshot.getWidth());
        chatMessage.setHeight((int) snapshot.getHeight());
        chatMessage.setDuration((int) video.getDuaration());
        chatMessage.setFileSize(video.getSize());
        chatMessage.setUuid(video.getUuid());
        // The download URL list is read from the SDK object's "urls" field by reflection; only the
        // first URL is kept, as content.
        List<String> urls = ReflectUtils.reflect(video).field("urls").get();
        if (EmptyUtils.isNotEmpty(urls)) {
            chatMessage.setContent(urls.get(0));
        }
        List<String> snapshoturls = ReflectUtils.reflect(snapshot).field("urls").get();
        if (EmptyUtils.isNotEmpty(snapshoturls)) {
            chatMessage.setThumbUrl(snapshoturls.get(0));
        }
        if (FileUtils.isFileExists(videoEle.getVideoPath())) {
            chatMessage.setPath(videoEle.getVideoPath());
        } else {
            // With no local video file, path is set to the expected download location, resources
            // directory plus uuid plus ".mp4". Nothing is downloaded here.
            String filePath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath() + File.separator + video.getUuid() + ".mp4";
            chatMessage.setPath(filePath);
        }
        if (FileUtils.isFileExists(videoEle.getSnapshotPath())) {
            chatMessage.setThumbPath(videoEle.getSnapshotPath());
        } else {
            if (EmptyUtils.isNotEmpty(snapshot.getUuid())) {
                // The thumbnail cache file name is the snapshot uuid plus ".jpg", so an already
                // downloaded thumbnail is reused without a new request.
                final String filePath = FileUtil.getCacheFilePath(snapshot.getUuid()) + ".jpg";
                if (FileUtils.isFileExists(filePath)) {
                    chatMessage.setThumbPath(filePath);
                } else {
                    // imgDownloadState records the progress of the thumbnail download: 3 while it
                    // is pending, 2 on error, 1 on success.
                    chatMessage.setImgDownloadState(3);
                    snapshot.getImage(filePath, null, new com.tencent.imsdk.TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            chatMessage.setImgDownloadState(2);
                        }

                        @Override
                        public void onSuccess() {
                            chatMessage.setImgDownloadState(1);
                            chatMessage.setThumbPath(filePath);
                            // After a successful download, the row is saved again so the stored
                            // thumbnail path points at the new file.
                            ChatMessage.insertOrUpdateMsg(timMessage, dao, chatMessage);
                        }
                    });
                }
            }

        }
    }

    /**
     * Fills a row from a received file message and starts a download when no local copy exists.
     * Element 0 must be a TIMFileElem.
     */
    public static void whenFile(TIMMessage timMessage,ChatMessage chatMessage,ChatMessageDao dao){
        TIMFileElem fileElem = (TIMFileElem) timMessage.getElement(0);
        chatMessage.setFileName(fileElem.getFileName());
        chatMessage.setFileSize(fileElem.getFileSize());
        chatMessage.setMsgType(4);
        chatMessage.setUuid(fileElem.getUuid());
        // Reads the SDK's private "urls" field by reflection, as whenVideo does.
        List<String> urls = ReflectUtils.reflect(fileElem).field("urls").get();
        if (EmptyUtils.isNotEmpty(urls)) {
            chatMessage.setContent(urls.get(0));//如果有临时下载链接，就存入。
        }
        if (FileUtils.isFileExists(fileElem.getPath())) {
            chatMessage.setPath(fileElem.getPath());
        } else {
            // The target name is uuid, "_" and the base file name, so two files with the same name
            // but different uuids do not collide.
            final String filePath = net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath() + File.separator + fileElem.getUuid() + "_" + baseFileName(fileElem.getFileName());
            chatMessage.setPath(filePath);
            if (!FileUtils.isFileExists(filePath)) {
                fileElem.getToFile(filePath, null, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("whenFile getToFile", i + ":" + s);
                        // A failed download removes whatever was written at filePath, so a later
                        // call sees no file and tries again.
                        net.cylalix.app.eyu.utils.FileUtil.deleteFile(filePath);
                    }

                    @Override
                    public void onSuccess() {
                        chatMessage.setPath(filePath);
                        // The row is saved only on success; the path was already set above, so the
                        // in-memory row shows the target path even before the download finishes.
                        ChatMessage.insertOrUpdateMsg(timMessage, dao, chatMessage);
                    }
                });
            }
        }
    }

    /**
     * Reduces a file name to its last path segment and replaces the empty name, "." and ".." with
     * "_"; null stays null.
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Example: "docs/report.pdf" gives "report.pdf", and "a/.." gives ".." and so returns "_".
        String name = new File(fileName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return "_";
        }
        return name;
    }

    /**
     * Looks up the server-side TIMMessage for a stored row and always answers through callBack:
     * the first match, or null on error or no match.
     */
    public static void findMessage(ChatMessage chatMessage,ChatUtils.CallBack<TIMMessage> callBack){
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatMessage.getC2C() ? TIMConversationType.C2C : TIMConversationType.Group, chatMessage.getIdentifier());
        TIMMessageLocator locator = new TIMMessageLocator();
        locator.setRand(chatMessage.getRand());
        locator.setSelf(chatMessage.isSelf());
        locator.setTimestamp(chatMessage.getTimestamp());
        // The locator is built from seq, rand, timestamp and the self flag; the row must carry the
        // values received from the SDK for the lookup to match.
        locator.setSeq(chatMessage.getSeq());
        TIMConversationExt ext = new TIMConversationExt(conversation);
        List<TIMMessageLocator> locators = new ArrayList<>();
        locators.add(locator);
        ext.findMessages(locators, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Log.e("ChatMessageUtil", "get message error" + s);
                callBack.doNext(null);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null && timMessages.size() > 0) {
                    callBack.doNext(timMessages.get(0));
                }else{
                    callBack.doNext(null);
                }
            }
        });
    }

    /**
     * Saves a row while keeping two local values from an existing row with the same msgId and
     * identifier: the read flag, and the stored path if that file still exists.
     */
    public static void insertOrUpdateMsg(ChatMessage chatMessage) {
        ChatMessageDao chatMessageDao = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao();
        ChatMessage message = ChatMessage.getMsgByIdentifierAndMsgId(chatMessage.getMsgId(), chatMessage.getIdentifier(), chatMessageDao);
        if (message != null) {
            chatMessage.setIsRead(message.getIsRead());
            // The incoming path is replaced only when the stored path points at an existing file,
            // so a completed download is not lost when a newer copy of the message arrives.
            if (FileUtils.isFileExists(message.getPath())) {
                chatMessage.setPath(message.getPath());
            }
        }
        // insertOrReplace writes the row whether or not one existed; the merge above decides which
        // local values survive.
        chatMessageDao.insertOrReplace(chatMessage);
    }

    /**
     * 截取字符串 超过10个字截取
     */
    public static String subGroupName(String groupName){
        // groupName must be non-null. Names longer than 10 characters keep 9 characters plus "…",
        // for example "abcdefghijk" gives "abcdefghi…". If the 9th character is the enumeration
        // comma "、", only 8 are kept before "…".
        if (groupName.length() > 10) {
            String name = groupName.substring(0, 9);
            if (name.endsWith("、")) {
                name = groupName.substring(0, name.length() - 1);
            }
            groupName = name + "…";
        }
        return groupName;
    }

    /**
     * Turns a revoke notice into a local update, synchronously on the calling thread. callBack
     * receives the row to display, or null when there is nothing to show.
     */
    public static void doRevokedMessageInCurrentThread(TIMMessage timMessage, ChatUtils.CallBack<ChatMessage> callBack){
        final ChatMessageDao chatMessageDao = DbManager.getDaoSession().getChatMessageDao();
        MyRevokedMessage revokedMessage = null;
        // An empty msgId or "0" cannot identify a stored message, so the notice is dropped.
        if (EmptyUtils.isEmpty(timMessage.getMsgId()) || EmptyUtils.equals("0", timMessage.getMsgId())) {
            if (callBack != null) {
                callBack.doNext(null);
            }
            return;
        }
        // The conversation peer is used as the identifier, the same key that insertOrUpdateMsg and
        // getMsgByIdentifierAndMsgId use.
        ChatMessage chatMessage = ChatMessage.getMsgByIdentifierAndMsgId(timMessage.getMsgId(),
                timMessage.getConversation().getPeer(), chatMessageDao);
        if (chatMessage == null) {
            chatMessage = new ChatMessage();
            chatMessage.setMsgId(timMessage.getMsgId());
            chatMessage.setIdentifier(timMessage.getConversation().getPeer());
            chatMessage.setC2C(timMessage.getConversation().getType() == TIMConversationType.C2C);
            // The SDK timestamp is in seconds; the row's time field is in milliseconds, so
            // 1700000000 becomes 1700000000000.
            chatMessage.setTime(timMessage.timestamp() * 1000);
            timMessage.getSender();
            chatMessage.setSeq(timMessage.getSeq());
            chatMessage.setRand(timMessage.getRand());
            chatMessage.setTimestamp(timMessage.timestamp());
            chatMessage.setSelf(timMessage.isSelf());
            // A row unknown locally becomes a placeholder with state 12; it is not saved here, and
            // the steps below may save or delete it.
            chatMessage.setState(12);
        }
        if (chatMessage != null) {
            // A MyRevokedMessage record with the same msgId and identifier decides which branch
            // below runs.
            revokedMessage = DbManager.getDaoSession().getMyRevokedMessageDao().queryBuilder()
                    .where(MyRevokedMessageDao.Properties.MsgId.eq(chatMessage.getMsgId()),
                            MyRevokedMessageDao.Properties.Identifier.eq(chatMessage.getIdentifier()))
                    .unique();
        }
        // Rows already turned into revoke notices (type 6) are passed back unchanged, so repeated
        // notices are harmless.
        if (chatMessage == null || chatMessage.getMsgType() == 6) {
            if (callBack != null) {
                callBack.doNext(chatMessage);
            }
        } else {
            if (revokedMessage != null) {
                if (chatMessage.getMsgType() != 6) {
                    // With a MyRevokedMessage record present, only the sender's own messages
                    // become a notice; for others, the callback receives null and nothing is
                    // saved.
                    if (!chatMessage.isSelf()) {
                        if (callBack != null) {
                            callBack.doNext(null);
                        }
                        return;
                    }
                    // The own-revoke notice text replaces the content, and type 6 marks the row so
                    // later notices take the early branch.
                    chatMessage.setContent("您撤回了一条消息");
                    chatMessage.setMsgType(6);
                    DbManager.getDaoSession().getChatMessageDao().insertOrReplace(chatMessage);
                }
                if (callBack != null) {
                    callBack.doNext(chatMessage);
                }
            } else {
                // With no MyRevokedMessage record, an own message gets the other fixed notice text
                // and is saved as type 6.
                if (chatMessage.isSelf()) {
                    chatMessage.setContent("管理员撤回了您的一条消息");
                    chatMessage.setMsgType(6);
                    chatMessageDao.insertOrReplace(chatMessage);
                    if (callBack != null) {
                        callBack.doNext(chatMessage);
                    }
                } else {
                    // Another user's revoked message is deleted from the table, and an EventBus
                    // event carries the row so listeners can drop it from their lists.
                    if (chatMessage != null) {
                        DbManager.getDaoSession().getChatMessageDao().delete(chatMessage);
                        EventBus.getDefault().post(new EventMsg(chatMessage, "new_c2c_group_msg_revoked_delete"));
                    }
                    if (callBack != null) {
                        callBack.doNext(null);
                    }
                }
            }
        }
    }
}
