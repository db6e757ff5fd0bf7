/*
 * Holds one CommentResult in comment, which stays null until setComment is called.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class CommentListResult {
    private CommentResult comment;

    public CommentResult getComment() {
        return comment;
    }

    public void setComment(CommentResult comment) {
        this.comment = comment;
    }
}
