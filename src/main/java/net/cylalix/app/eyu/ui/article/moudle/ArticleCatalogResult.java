/*
 * Wraps one list of ArticleCatalog entries; list stays null until setList is called.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.ArticleCatalog;

import java.util.List;

public class ArticleCatalogResult {
    private List<ArticleCatalog> list;

    public List<ArticleCatalog> getList() {
        return list;
    }

    public void setList(List<ArticleCatalog> list) {
        this.list = list;
    }
}
