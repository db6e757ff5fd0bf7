/*
 * result is typed Object, so the stored comment is read from info instead. commentConfig has a
 * setter and no transient mark, unlike the request field it is copied from.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.CommentConfig;

/**
 * Reply of posting a comment: the comment as stored; commentConfig is copied from the request.
 */
public class SubmitCommentResponse extends BaseResult<Object> {
    private CommentBean info;
    private CommentConfig commentConfig;

    public CommentBean getInfo() {
        return info;
    }

    public CommentConfig getCommentConfig() {
        return commentConfig;
    }

    public void setCommentConfig(CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
    }
}
