/*
 * Read-only bean with getters only. childList holds the same type, so replies can nest to any
 * depth, and a recursive walk must stop where childList is null or empty. pubdate stays a String
 * that nothing here parses. user_id and p_userid are separate fields, so a reply carries both its
 * own author and the one it answers.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/**
 * A comment as the comment service returns it, with its replies in childList; p_ fields name the author answered.
 */
public class CommentBean {
    private String id;
    private String content;
    private String pubdate;
    private String user_id;
    private String user_name;
    private String user_img;
    private String p_userid;
    private String p_username;
    private List<CommentBean> childList;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getP_userid() {
        return p_userid;
    }

    public String getP_username() {
        return p_username;
    }

    public List<CommentBean> getChildList() {
        return childList;
    }
}
