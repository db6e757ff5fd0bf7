/*
 * Write-only body except for commentConfig. That field is transient, so Java serialization leaves
 * it out. It stays with the object in memory, so the matching SubmitCommentResponse can be given
 * the same value through its setter.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import edu.cylalix.net.article.models.CommentConfig;

/**
 * Body of posting or deleting a comment: the article (type post or trends), the comment answered (pid) and the text (desc).
 */
public class SubmitCommentRequest implements Serializable {
    private String id;
    /**
     * pid and desc are plain strings; no length or format is checked here.
     */
    private String pid;
    private String desc;
    private String type;
    /**
     * sessionid and access_token are separate fields; nothing here requires both.
     */
    private String sessionid;
    private String access_token;
    private String username;
    private String usertype;
    private transient CommentConfig commentConfig;

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public CommentConfig getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
    }
}
