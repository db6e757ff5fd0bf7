/*
 * Holds one ArticleDetail in info, which stays null until setInfo is called.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ArticleDetailResult {
    private ArticleDetail info;

    public ArticleDetail getInfo() {
        return info;
    }

    public void setInfo(ArticleDetail info) {
        this.info = info;
    }
}
