/*
 * Holds one chat message in the local form that the chat screens bind to and the greenDAO
 * ChatMessageDao stores. The static convert methods pass an IM SDK TIMMessage through
 * fromTIMMessage, which fills fields by the type of the first element. They then add the sender's
 * name and save the result with insertOrUpdateMsg, which merges it with any stored copy. Custom
 * messages keep their raw JSON in content, and the accessors in the middle read its "actionParam"
 * to build resources, templates, merged records, forward entries and summary lines. Setters that
 * call notifyPropertyChanged update bound views directly.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends BaseObservable implements Serializable, Comparable<ChatMessage> {
    /**
     * Database key, null until the row is saved. insertOrUpdateMsg copies the stored row's key so
     * that a save overwrites the row instead of adding a duplicate.
     */
    public Long _id;
    /**
     * IM message id; together with identifier it finds the stored row for a message.
     */
    public String msgId;
    /**
     * Peer of the TIM conversation the message belongs to.
     */
    public String identifier;
    /**
     * Both this and loginPlatformCode come from splitting sender in fromTIMMessage, and
     * toForwardJson joins them back into a sender id.
     */
    public String personId;
    public String loginPlatformCode;
    public String name;
    /**
     * True for one-to-one conversations, false otherwise.
     */
    public boolean c2C;
    public boolean isSelf;
    /**
     * Kind of message as set by fromTIMMessage: 1 text or face, 2 voice, 3 image, 5 custom, 6
     * group tip, 15 quote, and 0 for anything else. getSummary and getExtraBean treat 4 as a file
     * and 10 as a video.
     */
    public int msgType;
    /**
     * The "userAction" number of a custom message's JSON, or 0 when the data isn't JSON or has
     * none.
     */
    public int customType;
    /**
     * Send state from fromTIMMessage: 11 while sending, 13 after a failed send, and 12 otherwise.
     */
    public int state;
    /**
     * Holds the text of a text message, the original image URL of an image, the download link of a
     * file, and the raw JSON of a custom message.
     */
    public String content;
    /**
     * Local file of a voice, image or file message. insertOrUpdateMsg keeps it across saves when
     * the new copy has none.
     */
    public String path;
    public String thumbPath;
    public String thumbUrl;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public int duration;
    public int width;
    public int height;
    public long seq;
    public long rand;
    /**
     * time is in milliseconds and timestamp in the seconds the IM SDK gives. time drives ordering
     * and the time line.
     */
    public long time;
    public long timestamp;
    /**
     * Own messages start as read, and a later save never turns read flags off.
     */
    public boolean isRead;
    public boolean voiceRead;
    public int imgDownloadState;
    public String tipText;
    public String sender;
    public String senderType;
    /**
     * Id of the media on the IM side, either the voice file or the original image. It is also
     * written into forward entries.
     */
    public String uuid;
    /**
     * Set by fillCustom for a merged chat record.
     */
    public boolean mergeForward;
    /** Screen state only, not stored. */
    public boolean hasTime;
    public boolean selected;
    public boolean voicePlaying;
    public boolean showQuoteAnimal;
    /**
     * The quoted text "name：desc" built by setQuoteDesc.
     */
    public String quoteDesc;
    public String tempForwardDesc;

    public ChatMessage() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getC2C() {
        return c2C;
    }

    public void setC2C(boolean c2C) {
        this.c2C = c2C;
    }

    public boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public int getState() {
        return state;
    }

    /**
     * Setters that call notifyPropertyChanged redraw only the bound property, so a send status
     * change shows without rebinding the row.
     */
    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        // A file message carries only its name (ChatMessageUtil.whenFile); the extension is the name's.
        return fileExt == null && fileName != null ? com.blankj.utilcode.util.FileUtils.getFileExtension(fileName) : fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
        notifyPropertyChanged(BR.isRead);
    }

    public boolean getVoiceRead() {
        return voiceRead;
    }

    public void setVoiceRead(boolean voiceRead) {
        this.voiceRead = voiceRead;
        notifyPropertyChanged(BR.voiceRead);
    }

    public int getImgDownloadState() {
        return imgDownloadState;
    }

    public void setImgDownloadState(int imgDownloadState) {
        this.imgDownloadState = imgDownloadState;
        notifyPropertyChanged(BR.imgDownloadState);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean getMergeForward() {
        return mergeForward;
    }

    public void setMergeForward(boolean mergeForward) {
        this.mergeForward = mergeForward;
    }

    public boolean isC2C() {
        return c2C;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public boolean isVoiceRead() {
        return voiceRead;
    }

    public boolean isMergeForward() {
        return mergeForward;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    /** Shows the time line when this message is more than five minutes after the one before it. */
    public void setHasTime(ChatMessage before) {
        // The threshold is 300000 ms. Messages at 0 and 300000 share one time line, while 300001
        // gets its own. The first message, with no predecessor, always shows one.
        hasTime = before == null || time - before.time > 5 * 60 * 1000;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(BR.selected);
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        notifyPropertyChanged(BR.voicePlaying);
    }

    public boolean isShowQuoteAnimal() {
        return showQuoteAnimal;
    }

    public void setShowQuoteAnimal(boolean showQuoteAnimal) {
        this.showQuoteAnimal = showQuoteAnimal;
        notifyPropertyChanged(BR.showQuoteAnimal);
    }

    public String getTempQuoteDesc() {
        return quoteDesc;
    }

    public void setQuoteDesc(String name, String desc) {
        // Joins with a full-width colon: name "A" and desc "hi" give "A：hi".
        quoteDesc = name + "：" + desc;
    }

    public String getTempForwardDesc() {
        return tempForwardDesc;
    }

    public void setTempForwardDesc(String tempForwardDesc) {
        this.tempForwardDesc = tempForwardDesc;
    }

    /** Marks a voice message as listened to, on screen and in the database. */
    public void refreshVoiceRead() {
        setVoiceRead(true);
        // Only a saved row can be updated, because greenDAO's update finds the row by its key.
        if (_id != null) {
            DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().update(this);
        }
    }

    /** The parsed "actionParam" of a custom message; an empty object when there is none. */
    public JSONObject getCustomParamJson() {
        try {
            // content is a JSON object whose "actionParam" holds another JSON text, so it is
            // parsed twice. Non-JSON content, or a missing or non-object param, ends in the catch.
            return new JSONObject(new JSONObject(content).optString("actionParam"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The resource carried by a resource message, or null. */
    public GuidanceExtraBean getExtraBean() {
        if (msgType == 4) {
            // A plain file message is shown and opened like a resource: its name, size, type, link and local copy.
            GuidanceExtraBean bean = new GuidanceExtraBean();
            bean.setResourceName(fileName);
            bean.setResourceSize(fileSize);
            bean.setResourceExt(com.blankj.utilcode.util.FileUtils.getFileExtension(fileName));
            bean.setDownloadUrl(content);
            bean.localPath = path;
            return bean;
        }
        // Kinds other than a file or a custom resource carry no resource.
        if (msgType != 5 || customType != CustomMessage.TYPE_RESOURCE) {
            return null;
        }
        try {
            // Any failure to parse content gives null, the same as a non-resource message.
            return CustomMessage.convertToGuidanceExtraBean(new JSONObject(content).optString("actionParam"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This method and the two template getters map the param object onto the class with Gson; with
     * no param, every field keeps its default.
     */
    public RecommendAppBean getRecommendAppBean() {
        return MGson.newGson().fromJson(getCustomParamJson().toString(), RecommendAppBean.class);
    }

    public Template getTemplate() {
        return MGson.newGson().fromJson(getCustomParamJson().toString(), Template.class);
    }

    public Template2 getTemplate2() {
        return MGson.newGson().fromJson(getCustomParamJson().toString(), Template2.class);
    }

    /** The messages inside a merged chat record, or an empty list. */
    public ArrayList<ChatForwardMsg> getForwardMsgList() {
        try {
            // A failure anywhere, including non-JSON content, gives an empty list.
            return ChatForwardMsg.parseJsonList(new JSONObject(content).optString("actionParam"));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Title of a merged chat record, e.g. "张三的聊天记录". */
    public String getForwardDesc() {
        ArrayList<ChatForwardMsg> list = getForwardMsgList();
        // The desc of the first entry stands for the whole record; with no entries the generic
        // title "聊天记录" is used.
        return list.isEmpty() ? "聊天记录" : list.get(0).desc;
    }

    /** The first lines of a merged chat record, one per message, at most four. */
    public String getForwardSubTitle() {
        ArrayList<ChatForwardMsg> list = getForwardMsgList();
        StringBuilder sb = new StringBuilder();
        // A record of six messages gives four lines joined by newlines, with no trailing newline.
        for (int i = 0; i < list.size() && i < 4; i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(list.get(i).getChatStr());
        }
        return sb.toString();
    }

    /** Text, voice, image, file, video, quote and the forwardable custom kinds can be forwarded. */
    public boolean isSupportForward() {
        // A message still sending (11) or whose send failed (13) can't be forwarded, whatever its
        // kind.
        if (state == 11 || state == 13) {
            return false;
        }
        switch (msgType) {
            case 1:
            case 3:
            case 4:
            case 10:
            case 15:
                return true;
            case 5:
                // Among custom messages, only resources, app recommendations, merged records and
                // group-change notices are forwardable; toForwardJson has a branch for each.
                return customType == CustomMessage.TYPE_RESOURCE || customType == CustomMessage.TYPE_APP_RECOMMEND
                        || customType == CustomMessage.TYPE_MESSAGE_FORWARD || customType == CustomMessage.TYPE_MODIFY_GROUP_NOTIFY;
            default:
                return false;
        }
    }

    /** This message as one entry of a merged chat record (see ChatForwardMsg). */
    public String toForwardJson(String desc) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        // Joins platform code and person id back into the sender id that fromTIMMessage split.
        json.put("senderId", loginPlatformCode + personId);
        json.put("senderName", name);
        // Forward entries carry seconds, so a time of 5000 ms becomes 5.
        json.put("msgTime", time / 1000);
        json.put("desc", desc);
        JSONObject entity = new JSONObject();
        int type;
        switch (msgType) {
            case 3:
                type = ChatForwardMsg.IMAGE;
                entity.put("uuid", uuid);
                entity.put("originImageUrl", content);
                entity.put("thumbUrl", thumbUrl);
                entity.put("width", width);
                entity.put("height", height);
                break;
            case 10:
                type = ChatForwardMsg.VIDEO;
                entity.put("uuid", uuid);
                entity.put("videoUrl", content);
                entity.put("snapshotUrl", thumbUrl);
                entity.put("width", width);
                entity.put("height", height);
                entity.put("duration", duration);
                break;
            case 4:
                type = ChatForwardMsg.FILE;
                entity.put("uuid", uuid);
                entity.put("fileUrl", content);
                entity.put("fileName", fileName);
                entity.put("fileSize", fileSize);
                entity.put("fileType", fileExt);
                break;
            case 5:
                type = customType;
                // A merged record inside a record keeps its own entries. Its actionParam array
                // becomes msgEntity and the method returns here, so no entity object is written.
                if (customType == CustomMessage.TYPE_MESSAGE_FORWARD) {
                    json.put("msgEntity", new JSONArray(new JSONObject(content).optString("actionParam")));
                    json.put("msgType", type);
                    return json.toString();
                }
                JSONObject param = getCustomParamJson();
                if (customType == CustomMessage.TYPE_RESOURCE) {
                    // Resource fields are renamed to the same keys a file entry uses.
                    entity.put("fileUrl", param.optString("fileDownUrl"));
                    entity.put("fileName", param.optString("fileName"));
                    entity.put("fileSize", param.optLong("fileSize"));
                    entity.put("fileType", param.optString("fileType"));
                } else {
                    // Group-change notices forward their content and other custom kinds their
                    // title, both as plain text.
                    entity.put("text", customType == CustomMessage.TYPE_MODIFY_GROUP_NOTIFY
                            ? param.optString("content") : param.optString("title"));
                }
                break;
            case 15:
                type = ChatForwardMsg.QUOTE;
                entity.put("text", getCustomParamJson().optString("text"));
                break;
            default:
                // Text messages (msgType 1) land here, with their content as the text.
                type = ChatForwardMsg.TEXT;
                entity.put("text", content);
                break;
        }
        json.put("msgType", type);
        json.put("msgEntity", entity);
        return json.toString();
    }

    /** Orders messages by time, oldest first. */
    @Override
    public int compareTo(ChatMessage other) {
        // Long.compare gives the order directly, with none of the overflow a subtraction of two
        // long times cast to int could cause.
        return Long.compare(time, other.time);
    }

    /** One line for the conversation list. */
    public static String getSummary(ChatMessage message) {
        // null gives an empty line instead of throwing.
        if (message == null) {
            return "";
        }
        switch (message.msgType) {
            case 1:
                return message.content == null ? "" : message.content;
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            case 4:
                return "[文件]";
            case 10:
                return "[视频]";
            case 6:
            case 8:
                // Tip messages prefer their tip text and fall back to content.
                return message.tipText != null ? message.tipText : (message.content == null ? "" : message.content);
            case 15:
                // Quote messages show the quoting text from their param.
                return message.getCustomParamJson().optString("text");
            case 5:
                return getCustomSummary(message);
            default:
                return message.tipText == null ? "" : message.tipText;
        }
    }

    private static String getCustomSummary(ChatMessage message) {
        JSONObject param = message.getCustomParamJson();
        switch (message.customType) {
            case CustomMessage.TYPE_RESOURCE:
                return "[" + param.optString("fileName") + "]";
            case CustomMessage.TYPE_APP_RECOMMEND:
                return "[应用推荐]";
            case CustomMessage.TYPE_MESSAGE_FORWARD:
                return "[聊天记录]";
            case CustomMessage.TYPE_MODIFY_GROUP_NOTIFY:
                return message.name + ":" + param.optString("content");
            case CustomMessage.CUSTOM_TEMPLATE:
                return param.optString("title");
            case CustomMessage.COMMON_TIP:
                // -1: a member's invitation waiting for the owner or a manager, its last three characters open it;
                // -2: the inviter's own note that it was sent.
                JSONObject invite = param.optJSONObject("data");
                // The stored confirmation is looked up by inviteId. A stat of "3" shows "已确认";
                // anything else, or no stored row, shows "去确认". For example, name "A" with three
                // members reads "A邀请3位联系人加入群聊，去确认".
                if (param.optInt("type") == -1 && invite != null) {
                    GroupInviteConfirmBean kept = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao().queryBuilder()
                            .where(GroupInviteConfirmBeanDao.Properties.InviteId.eq(invite.optString("inviteId"))).unique();
                    JSONArray members = invite.optJSONArray("memberList");
                    return invite.optString("name") + "邀请" + (members == null ? 0 : members.length()) + "位联系人加入群聊，"
                            + (kept != null && "3".equals(kept.getStat()) ? "已确认" : "去确认");
                }
                if (param.optInt("type") == -2) {
                    return "邀请已发送，等待群主或管理员确认";
                }
            // COMMON_TIP messages of other types fall through to here.
            default:
                if (message.tipText != null) {
                    return message.tipText;
                }
                String text = param.optString("content");
                // Without tip text, the param's content is used, or its desc when content is empty
                // or missing.
                return TextUtils.isEmpty(text) ? param.optString("desc") : text;
        }
    }

    /** The stored message with this id in this conversation, or null. */
    public static ChatMessage getMsgByIdentifierAndMsgId(String msgId, String identifier, ChatMessageDao dao) {
        // limit(1) takes the first of any duplicates, where greenDAO's unique() would throw on
        // more than one row.
        List<ChatMessage> list = dao.queryBuilder()
                .where(ChatMessageDao.Properties.MsgId.eq(msgId), ChatMessageDao.Properties.Identifier.eq(identifier))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes every stored message of one conversation. */
    public static void deleteByConversationId(String identifier) {
        // Deletes in one statement. Entities already loaded into the session are not detached, so
        // objects held in memory are left as they are.
        DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.Identifier.eq(identifier))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Display size of an image file: the longer side becomes maxSize and the other keeps the
     * ratio; {maxSize, maxSize} when the file can't be read.
     */
    public static int[] getImageAttr(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return new int[]{maxSize, maxSize};
        }
        // Uses integer arithmetic: 2000×1000 with maxSize 1000 gives {1000, 500}, and 1000×3000
        // gives {333, 1000}. Small pictures are scaled up to maxSize as well.
        return w >= h ? new int[]{maxSize, h * maxSize / w} : new int[]{w * maxSize / h, maxSize};
    }

    /** Converts on a worker thread, stores the message and hands it over on the main thread. */
    public static void convert(TIMMessage timMessage, ChatUtils.CallBack<ChatMessage> callBack) {
        FlowableCreator.create(new FlowableCreator.OnWork<ChatMessage>() {
            @Override
            public ChatMessage compute() {
                // A one-slot array lets the lambda hand out its value. In the non-revoked path,
                // convertInCurrentThread calls the callback before it returns.
                final ChatMessage[] result = new ChatMessage[1];
                convertInCurrentThread(timMessage, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(),
                        message -> result[0] = message);
                return result[0];
            }

            @Override
            public void handleError(Throwable throwable) {
            }

            @Override
            public void deliver(ChatMessage message) {
                // The callback may get null when the message is not shown.
                if (callBack != null) {
                    callBack.doNext(message);
                }
            }
        });
    }

    /**
     * Converts and stores the message on the calling thread. The callback gets null for messages
     * that are not shown (typing notices, a recalled message of someone else).
     */
    public static void convertInCurrentThread(TIMMessage timMessage, ChatMessageDao dao, ChatUtils.CallBack<ChatMessage> callBack) {
        // Recalled messages go to ChatMessageUtil and skip the normal conversion and save.
        if (timMessage != null && timMessage.status() == TIMMessageStatus.HasRevoked) {
            ChatMessageUtil.doRevokedMessageInCurrentThread(timMessage, callBack);
            return;
        }
        ChatMessage message = fromTIMMessage(timMessage, dao);
        if (message != null) {
            // Fills name and senderType from the sender's profile when one is found; the message
            // is saved after this.
            ChatUtils.getInstance().getJyUserInfoOnCurrentThread(message.personId, message.loginPlatformCode, user -> {
                if (user != null) {
                    message.name = user.getName();
                    message.senderType = user.getUsertype();
                }
            });
            insertOrUpdateMsg(timMessage, dao, message);
        }
        // The callback runs even when fromTIMMessage gave null, and passes null on.
        if (callBack != null) {
            callBack.doNext(message);
        }
    }

    /**
     * Stores a message the moment it arrives or is sent. The sender's name comes from the cached
     * profiles only, since this runs on the listener's thread.
     */
    public static ChatMessage convertWithSendMessage(TIMMessage timMessage) {
        ChatMessageDao dao = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao();
        if (timMessage != null && timMessage.status() == TIMMessageStatus.HasRevoked) {
            final ChatMessage[] result = new ChatMessage[1];
            ChatMessageUtil.doRevokedMessageInCurrentThread(timMessage, message -> result[0] = message);
            return result[0];
        }
        ChatMessage message = fromTIMMessage(timMessage, dao);
        if (message != null) {
            // Own messages take the logged-in user and others the profile cache, so a sender not
            // yet cached keeps a null name.
            JyUser user = message.isSelf ? EyuApplication.I.getJyUser() : ChatUtils.getUserById(message.personId);
            if (user != null) {
                message.name = user.getName();
                message.senderType = user.getUsertype();
            }
            insertOrUpdateMsg(timMessage, dao, message);
            // The open chat screen of this conversation shows it (ChatNewPresenter).
            org.greenrobot.eventbus.EventBus.getDefault().post(new net.cylalix.app.eyu.tim.common.EventMsg(message, net.cylalix.app.eyu.tim.common.EventMsg.NEW_C2C_GROUP_MSG_COME));
        }
        // Returns null for dropped messages, and no event is posted for them.
        return message;
    }

    /** Stores the message over the row of the same conversation and id, keeping read state and file. */
    public static void insertOrUpdateMsg(TIMMessage timMessage, ChatMessageDao dao, ChatMessage message) {
        // A message deleted on the IM side is never written.
        if (timMessage != null && timMessage.status() == TIMMessageStatus.HasDeleted) {
            return;
        }
        ChatMessage stored = getMsgByIdentifierAndMsgId(message.msgId, message.identifier, dao);
        if (stored != null) {
            message._id = stored._id;
            // Read flags only ever go from false to true, so a message fetched again from the
            // server stays read.
            message.isRead = message.isRead || stored.isRead;
            message.voiceRead = message.voiceRead || stored.voiceRead;
            // A new copy whose local file is missing takes over the stored file if that file still
            // exists; otherwise the new path stays.
            if (TextUtils.isEmpty(message.path) || !new File(message.path).exists()) {
                if (!TextUtils.isEmpty(stored.path) && new File(stored.path).exists()) {
                    message.path = stored.path;
                }
            }
            // A stored state 14 is not replaced by the plain 12 that a fresh conversion gives.
            if (stored.state == 14 && message.state == 12) {
                message.state = 14;
            }
        }
        dao.insertOrReplace(message);
    }

    /** The local form of an IM message, or null for one that is never shown. */
    private static ChatMessage fromTIMMessage(TIMMessage timMessage, ChatMessageDao dao) {
        // Empty and deleted messages give null, which callers treat as not shown.
        if (timMessage == null || timMessage.getElementCount() == 0 || timMessage.status() == TIMMessageStatus.HasDeleted) {
            return null;
        }
        ChatMessage message = new ChatMessage();
        message.msgId = timMessage.getMsgId();
        message.identifier = timMessage.getConversation().getPeer();
        message.c2C = timMessage.getConversation().getType() == TIMConversationType.C2C;
        message.seq = timMessage.getSeq();
        message.rand = timMessage.getRand();
        message.timestamp = timMessage.timestamp();
        // Converts seconds to milliseconds, so 1600 s becomes 1600000 ms.
        message.time = timMessage.timestamp() * 1000;
        message.isSelf = timMessage.isSelf();
        // Own messages count as read from the start.
        message.isRead = timMessage.isSelf();
        String sender = timMessage.getSender();
        message.sender = sender;
        // A sender id is the six-character login platform code followed by the person id.
        if (sender != null && sender.length() > 6) {
            // For a sender "abcdef42", the code is "abcdef" and the person id "42". An id of six
            // characters or fewer goes entirely to personId, with no code.
            message.loginPlatformCode = sender.substring(0, 6);
            message.personId = sender.substring(6);
        } else {
            message.personId = sender;
        }
        TIMMessageStatus status = timMessage.status();
        // Any status other than sending or failed maps to 12.
        message.state = status == TIMMessageStatus.Sending ? 11 : status == TIMMessageStatus.SendFail ? 13 : 12;
        // The kind is decided by the first element only; later elements are read only to collect
        // text.
        TIMElem elem = timMessage.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                message.msgType = 1;
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < timMessage.getElementCount(); i++) {
                    // Only text elements add to content, so face elements in a mixed message add
                    // nothing.
                    if (timMessage.getElement(i) instanceof TIMTextElem) {
                        text.append(((TIMTextElem) timMessage.getElement(i)).getText());
                    }
                }
                message.content = text.toString();
                break;
            case Sound:
                fillSound(timMessage, (TIMSoundElem) elem, message, dao);
                break;
            case Image:
                fillImage((TIMImageElem) elem, message);
                break;
            case Video:
                ChatMessageUtil.whenVideo(timMessage, message, dao);
                break;
            case File:
                ChatMessageUtil.whenFile(timMessage, message, dao);
                break;
            case Custom:
                // A custom kind that fillCustom drops makes the whole message null.
                if (!fillCustom((TIMCustomElem) elem, message)) {
                    return null;
                }
                break;
            case GroupTips:
                message.msgType = 6;
                // Group tips take their text from the MessageFactory summary, stored as both
                // content and tipText so that summaries use it.
                Message tip = MessageFactory.getMessage(timMessage);
                message.content = tip == null ? "" : tip.getSummary();
                message.tipText = message.content;
                break;
            default:
                message.msgType = 0;
                break;
        }
        return message;
    }

    private static void fillSound(TIMMessage timMessage, TIMSoundElem elem, ChatMessage message, ChatMessageDao dao) {
        message.msgType = 2;
        message.duration = (int) elem.getDuration();
        message.uuid = elem.getUuid();
        // A local file that exists, such as a voice recorded on this device, is used as is.
        if (!TextUtils.isEmpty(elem.getPath()) && new File(elem.getPath()).exists()) {
            message.path = elem.getPath();
            return;
        }
        if (TextUtils.isEmpty(elem.getUuid())) {
            return;
        }
        // Otherwise the cached copy named after the uuid is used, or else the file is downloaded
        // into that path.
        final String path = FileUtil.getCacheFilePath(elem.getUuid());
        if (new File(path).exists()) {
            message.path = path;
        } else {
            elem.getSoundToFile(path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                    // The download finishes after this method returns, so the message is first
                    // saved without a path and then saved again here once the file exists.
                    message.path = path;
                    insertOrUpdateMsg(timMessage, dao, message);
                }
            });
        }
    }

    private static void fillImage(TIMImageElem elem, ChatMessage message) {
        message.msgType = 3;
        // Size is known only when the picture file is on this device; downloaded images keep a
        // width and height of 0.
        if (!TextUtils.isEmpty(elem.getPath()) && new File(elem.getPath()).exists()) {
            message.path = elem.getPath();
            int[] attr = getImageAttr(elem.getPath(), 1000);
            message.width = attr[0];
            message.height = attr[1];
        }
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                message.thumbUrl = image.getUrl();
            } else if (image.getType() == TIMImageType.Original) {
                message.content = image.getUrl();
                message.uuid = image.getUuid();
            } else if (message.content == null) {
                message.content = image.getUrl();
            }
        }
    }

    /** Fills a custom message; false for the kinds that are not kept (typing notices). */
    private static boolean fillCustom(TIMCustomElem elem, ChatMessage message) {
        // Data bytes are read as UTF-8, and null data becomes empty text.
        String data = elem.getData() == null ? "" : new String(elem.getData(), StandardCharsets.UTF_8);
        message.content = data;
        message.msgType = 5;
        try {
            message.customType = new JSONObject(data).optInt("userAction");
        } catch (JSONException e) {
            // Data that isn't JSON is kept as a custom message of type 0.
            message.customType = 0;
        }
        if (message.customType == CustomMessage.TYPE_TYPING) {
            // Typing notices are dropped, so fromTIMMessage returns null for them.
            return false;
        }
        if (message.customType == CustomMessage.TYPE_MESSAGE_QUOTE) {
            // Quotes become their own message kind, 15, while keeping their custom type.
            message.msgType = 15;
        } else if (message.customType == CustomMessage.TYPE_MESSAGE_FORWARD) {
            message.mergeForward = true;
        }
        return true;
    }
}
