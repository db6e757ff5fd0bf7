/*
 * Wraps the template list; getList hands back the field itself, which is null until filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/**
 * The article templates.
 */
public class ArticleTemplateResult {
    private List<Template> list;

    public List<Template> getList() {
        return list;
    }
}
