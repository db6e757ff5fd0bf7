/*
 * count is the total across pages, so it can exceed the size of one page's list.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/**
 * One page of an article's comments and the total count.
 */
public class CommentResult {
    private int count;
    private List<CommentBean> list;

    public int getCount() {
        return count;
    }

    public List<CommentBean> getList() {
        return list;
    }
}
