/*
 * Bean of one comment: its id, its text, the time of its last reply as a string, its author, and
 * its replies as one list of ReplyItem. The replies are kept flat, each naming the user it answers
 * through its own toReplyUser, instead of being nested under each other.
 */
package edu.cylalix.net.article.models;

import java.util.List;

/**
 * A top-level comment of an article with its flattened replies.
 */
public class CommentItem {
    private String id;
    private String content;
    private String lastReplyTime;
    private User user;
    /**
     * Null until setReplyItemList is called, so readers must handle a missing list as well as an
     * empty one.
     */
    private List<ReplyItem> replyItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ReplyItem> getReplyItemList() {
        return replyItemList;
    }

    public void setReplyItemList(List<ReplyItem> replyItemList) {
        this.replyItemList = replyItemList;
    }
}
