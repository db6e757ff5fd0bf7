/*
 * Reply payload holding only the saved article's id, readable but not settable.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * The saved article: its id.
 */
public class AResult {
    private String id;

    public String getId() {
        return id;
    }
}
