/*
 * Read-only reply bean; any status other than 1 means not liked, and unset ints read 0.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * Like state of an article: how many likes and whether I liked it (status 1).
 */
public class ArticleLike {
    private int count;
    private int status;

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }
}
