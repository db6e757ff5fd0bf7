package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

public class DiscussChatRecord extends BaseObservable implements Serializable {
    public Long _id;
    public String discussId;
    public String msgId;
    public String personId;
    public String name;
    public String userType;
    public int msgType;
    public int customType;
    public int state;
    public String content;
    public String sysContent;
    public long time;
    public long rownum;
    public boolean isDelete;
    public String path;
    public String thumbPath;
    public String thumbUrl;
    public String fileName;
    public String tipText;
    public int width;
    public int height;
    public int duration;
    public int likeCount;
    public int commentNum;
    public int readNumber;
    public boolean hasPraise;
    /** Screen state only, not stored. */
    public transient List<MsgAttachmentBean> attachmentList;
    public transient List<DiscussCommentBean> commentList;
    public transient List<DiscussPraiseBean> likeList;

    public DiscussChatRecord() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getSysContent() {
        return sysContent;
    }

    public void setSysContent(String sysContent) {
        this.sysContent = sysContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getRownum() {
        return rownum;
    }

    public void setRownum(long rownum) {
        this.rownum = rownum;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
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

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public boolean getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public List<MsgAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<MsgAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public List<DiscussCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DiscussCommentBean> commentList) {
        this.commentList = commentList;
    }

    public List<DiscussPraiseBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<DiscussPraiseBean> likeList) {
        this.likeList = likeList;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public boolean isSendSuccess() {
        return state != 11 && state != 13;
    }

    public void setId(long id) {
        _id = id;
    }

    public boolean isSelf() {
        JyUser user = EyuApplication.I.getJyUser();
        return user != null && user.getPersonid() != null && user.getPersonid().equals(personId);
    }

    public String getRownumStr() {
        return rownum > 0 ? rownum + "楼" : "";
    }
}
