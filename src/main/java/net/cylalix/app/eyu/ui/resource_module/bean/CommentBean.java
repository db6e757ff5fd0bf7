/*
 * Plain holder with a getter and setter for each field. Being Serializable, a whole comment can be
 * put into an Intent or Bundle. Every field, including the time, is a string, so no parsing or
 * formatting happens here.
 */
package net.cylalix.app.eyu.ui.resource_module.bean;

import java.io.Serializable;

/**
 * A comment on a resource: who wrote it, when, and what.
 */
public class CommentBean implements Serializable {
    /**
     * equals is not overridden, so two beans with the same id are still different objects to
     * collections and comparisons.
     */
    private String commentId;
    private String commentContent;
    private String commentTime;
    private String userId;
    private String realName;
    private String userAvatar;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
