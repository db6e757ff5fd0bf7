/*
 * Holds one AResult in info, null until setInfo stores it.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ArticleResult {

    private AResult info;

    public AResult getInfo() {
        return info;
    }

    public void setInfo(AResult info) {
        this.info = info;
    }
}
