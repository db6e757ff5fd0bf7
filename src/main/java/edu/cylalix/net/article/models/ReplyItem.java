/*
 * Bean of one reply: its id, text and time string, its author, and the user it answers.
 * toReplyUser stays null until it is set, so a reply with no target must be handled by whoever
 * reads it.
 */
package edu.cylalix.net.article.models;

/**
 * A reply under a comment: who wrote it, whom it answers, the text and its time.
 */
public class ReplyItem {
    private String id;
    private String content;
    private String time;
    private User user;
    private User toReplyUser;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }
}
