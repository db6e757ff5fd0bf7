/*
 * Pairs an int index with a CommentInfo value. The constructor fills both through the setters, and
 * both stay mutable afterwards.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;

public class EventHonorComment {

    private int index;
    private CommentInfo commentType;

    public EventHonorComment(int index, CommentInfo commentType) {
        setIndex(index);
        setCommentType(commentType);
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CommentInfo getCommentType() {
        return commentType;
    }

    public void setCommentType(CommentInfo commentType) {
        this.commentType = commentType;
    }
}
