package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import java.io.Serializable;

public class ChatMessage extends BaseObservable implements Serializable, Comparable<ChatMessage> {
    public Long _id;
    public String msgId;
    public String identifier;
    public String personId;
    public String loginPlatformCode;
    public String name;
    public boolean c2C;
    public boolean isSelf;
    public int msgType;
    public int customType;
    public int state;
    public String content;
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
    public long time;
    public long timestamp;
    public boolean isRead;
    public boolean voiceRead;
    public int imgDownloadState;
    public String tipText;
    public String sender;
    public String senderType;
    public String uuid;
    public boolean mergeForward;
    /** Screen state only, not stored. */
    public transient boolean hasTime;
    public transient boolean selected;
    public transient boolean voicePlaying;
    public transient boolean showQuoteAnimal;
    public transient String quoteDesc;
    public transient String tempForwardDesc;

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

    public void setState(int state) {
        this.state = state;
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
        return fileExt;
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
    }

    public boolean getVoiceRead() {
        return voiceRead;
    }

    public void setVoiceRead(boolean voiceRead) {
        this.voiceRead = voiceRead;
    }

    public int getImgDownloadState() {
        return imgDownloadState;
    }

    public void setImgDownloadState(int imgDownloadState) {
        this.imgDownloadState = imgDownloadState;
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
        hasTime = before == null || time - before.time > 5 * 60 * 1000;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        notifyChange();
    }

    public boolean isShowQuoteAnimal() {
        return showQuoteAnimal;
    }

    public void setShowQuoteAnimal(boolean showQuoteAnimal) {
        this.showQuoteAnimal = showQuoteAnimal;
        notifyChange();
    }

    public String getTempQuoteDesc() {
        return quoteDesc;
    }

    public void setQuoteDesc(String name, String desc) {
        quoteDesc = name + "：" + desc;
    }

    public String getTempForwardDesc() {
        return tempForwardDesc;
    }

    public void setTempForwardDesc(String tempForwardDesc) {
        this.tempForwardDesc = tempForwardDesc;
    }

    /** Orders messages by time, oldest first. */
    @Override
    public int compareTo(ChatMessage other) {
        return Long.compare(time, other.time);
    }
}
