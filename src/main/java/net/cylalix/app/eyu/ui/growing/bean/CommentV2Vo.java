/*
 * Serializable comment holding who wrote it, who it answers, its text and a delete marker, all
 * read-only here.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;

public class CommentV2Vo implements Serializable {
    private CommentatorVo commentator;
    private CommentatorVo becommentedPerson;
    private String content;
    /**
     * The marker is a string, not a boolean.
     */
    private String delete;

    public CommentatorVo getCommentator() {
        return commentator;
    }

    public CommentatorVo getBecommentedPerson() {
        return becommentedPerson;
    }

    public String getContent() {
        return content;
    }

    public String getDelete() {
        return delete;
    }
}
