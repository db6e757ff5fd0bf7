/*
 * Holds one comment or reply on a discussion post as a data-binding observable. setState and
 * setVoicePlaying raise property changes, so a comment row redraws while it is being sent or while
 * its voice plays. DiscussChatRecord.commentMsg fills commentId, createTime and time from the
 * server reply. It moves state from 11 to 13 on success or to 12 on failure, and the post keeps
 * the comment in commentList by commentId.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import java.io.Serializable;
import net.cylalix.app.eyu.BR;

public class DiscussCommentBean extends BaseObservable implements Serializable {
    public Long _id;
    public String commentId;
    public String discussId;
    public String msgId;
    public String personId;
    public String name;
    public String userType;
    /**
     * Separate from userType; each has its own getter and setter, and nothing here copies one into
     * the other.
     */
    public String usertype;
    /**
     * Set together with toName when the comment replies to someone; commentMsg sends both.
     */
    public String toPersonId;
    public String toName;
    /**
     * Text of the comment, or the voice url for a voice comment, sent as the comment parameter.
     */
    public String comment;
    public int commentType;
    public String content;
    public int msgType;
    public int state;
    /**
     * Creation time from the server reply; commentMsg also copies it into time.
     */
    public long createTime;
    public long time;
    public long rownum;
    /**
     * Sent as voiceTime by commentMsg.
     */
    public long voiceTime;
    public boolean isDelete;
    /** Screen state only, not stored. */
    public boolean voicePlaying;

    public DiscussCommentBean() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getToPersonId() {
        return toPersonId;
    }

    public void setToPersonId(String toPersonId) {
        this.toPersonId = toPersonId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * False only while state is 11 or 12, so the default 0 and 13 both count as sent.
     */
    public boolean isSendSuccess() {
        return state != 11 && state != 12;
    }

    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        notifyPropertyChanged(BR.voicePlaying);
    }
}
