/*
 * Read-only reply bean; both id and thumb are null until filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * An article template (theme): id and preview picture.
 */
public class Template {
    private String id;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }
}
