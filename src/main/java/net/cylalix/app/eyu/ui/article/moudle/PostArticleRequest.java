/*
 * Adds only the content, write-only through its setter, to the inherited fields.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * Body of posting, editing, deleting or drafting a plain article: the common fields and the HTML content.
 */
public class PostArticleRequest extends BaseArticleRequest {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
