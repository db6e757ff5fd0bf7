package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.BR;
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
    public List<MsgAttachmentBean> attachmentList;
    /** Screen state only, not stored. */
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
        notifyPropertyChanged(BR.state);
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
        notifyPropertyChanged(BR.rownumStr);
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
        notifyPropertyChanged(BR.likeCount);
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        notifyPropertyChanged(BR.commentNum);
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
        notifyPropertyChanged(BR.readNumber);
    }

    public boolean getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
        notifyPropertyChanged(BR.hasPraise);
    }

    public List<MsgAttachmentBean> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<MsgAttachmentBean> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setId(long id) {
        _id = id;
    }

    public boolean isSelf() {
        return isMe(personId);
    }

    private static boolean isMe(String personId) {
        JyUser user = EyuApplication.I.getJyUser();
        return user != null && user.getPersonid() != null && user.getPersonid().equals(personId);
    }

    public boolean isSendSuccess() {
        return state != 11 && state != 12;
    }

    public String getRownumStr() {
        return rownum > 0 ? rownum + "楼" : "";
    }

    /** A later post was removed, so this one moves up a floor. */
    public void subtractRownum() {
        if (rownum > 0) {
            setRownum(rownum - 1);
        }
    }

    /** Sets the system line; a recall line also drops what the post carried. */
    public void setSysContent(String sysContent, boolean recall) {
        setSysContent(sysContent);
        if (recall) {
            content = null;
            attachmentList = null;
        }
    }

    /** "xx撤回了一条发言", or "xx撤回了yy的发言" when someone else's post was recalled. */
    public static String getRecallTipMsg(String personId, String name, String ownerId, String ownerName) {
        String who = isMe(personId) ? "你" : name;
        if (ownerId == null || ownerId.equals(personId)) {
            return who + "撤回了一条发言";
        }
        return who + "撤回了" + (isMe(ownerId) ? "你" : ownerName) + "的发言";
    }

    /** Url of the first image attachment, or null. */
    public String getFirstImgAttach() {
        if (attachmentList != null) {
            for (MsgAttachmentBean bean : attachmentList) {
                if (bean.isImageType()) {
                    return bean.getAttachUrl();
                }
            }
        }
        return null;
    }

    /** Line shown by the audio player for an attachment of this post. */
    public String getAttachTipStr() {
        return name + "的发言";
    }

    public List<DiscussCommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DiscussCommentBean> commentList) {
        this.commentList = commentList;
        notifyPropertyChanged(BR.commentList);
    }

    public List<DiscussPraiseBean> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<DiscussPraiseBean> likeList) {
        this.likeList = likeList;
        notifyPropertyChanged(BR.likeList);
    }

    /** The praise this person gave, or null. */
    public DiscussPraiseBean getPraiseBean(String personId) {
        if (likeList != null && personId != null) {
            for (DiscussPraiseBean bean : likeList) {
                if (personId.equals(bean.getPersonId())) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void addPraise(DiscussPraiseBean praise) {
        if (likeList == null) {
            likeList = new ArrayList<>();
        }
        for (DiscussPraiseBean bean : likeList) {
            if (bean.praiseId != null && bean.praiseId.equals(praise.praiseId)) {
                return;
            }
        }
        likeList.add(praise);
        setLikeCount(likeCount + 1);
        if (isMe(praise.getPersonId())) {
            setHasPraise(true);
        }
        notifyPropertyChanged(BR.likeList);
    }

    public void removePraise(String praiseId) {
        if (likeList == null || praiseId == null) {
            return;
        }
        for (DiscussPraiseBean bean : likeList) {
            if (praiseId.equals(bean.praiseId)) {
                removeFromLikes(bean);
                return;
            }
        }
    }

    public void removeSelfPraise(DiscussPraiseBean praise) {
        if (likeList != null && likeList.contains(praise)) {
            removeFromLikes(praise);
        } else if (praise != null) {
            removePraise(praise.praiseId);
        }
        setHasPraise(false);
    }

    private void removeFromLikes(DiscussPraiseBean bean) {
        likeList.remove(bean);
        setLikeCount(Math.max(0, likeCount - 1));
        if (isMe(bean.getPersonId())) {
            setHasPraise(false);
        }
        notifyPropertyChanged(BR.likeList);
    }

    public void addCommentRecord(DiscussCommentBean comment) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        for (DiscussCommentBean bean : commentList) {
            if (bean.getCommentId() != null && bean.getCommentId().equals(comment.getCommentId())) {
                return;
            }
        }
        commentList.add(comment);
        setCommentNum(commentNum + 1);
        notifyPropertyChanged(BR.commentList);
    }

    public void removeCommentRecord(String commentId) {
        if (commentList == null || commentId == null) {
            return;
        }
        for (DiscussCommentBean bean : commentList) {
            if (commentId.equals(bean.getCommentId())) {
                deleteCommentRecord(bean);
                return;
            }
        }
    }

    public void deleteCommentRecord(DiscussCommentBean comment) {
        if (commentList != null && commentList.remove(comment)) {
            setCommentNum(Math.max(0, commentNum - 1));
            notifyPropertyChanged(BR.commentList);
        }
    }
}
