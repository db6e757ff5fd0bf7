/*
 * Wraps lm_list, a map from String keys to ArticleColumn values, which stays null until setLm_list
 * is called.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.ArticleColumn;

import java.util.Map;

public class ArticleContributeResult {
    private Map<String,ArticleColumn> lm_list;

    public Map<String, ArticleColumn> getLm_list() {
        return lm_list;
    }

    public void setLm_list(Map<String, ArticleColumn> lm_list) {
        this.lm_list = lm_list;
    }
}
