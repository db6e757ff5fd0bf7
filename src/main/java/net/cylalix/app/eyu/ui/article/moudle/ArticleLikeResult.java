/*
 * Holds one ArticleLike in info, null until setInfo stores it.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ArticleLikeResult {

    private ArticleLike info;

    public ArticleLike getInfo() {
        return info;
    }

    public void setInfo(ArticleLike info) {
        this.info = info;
    }
}
