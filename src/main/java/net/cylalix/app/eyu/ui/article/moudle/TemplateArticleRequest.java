/*
 * Article request that adds a list of Article content to the BaseArticleRequest fields.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.Article;

import java.util.List;

public class TemplateArticleRequest extends BaseArticleRequest {

    private List<Article> content;

    public List<Article> getContent() {
        return content;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getContent.
     */
    public void setContent(List<Article> content) {
        this.content = content;
    }
}
