/*
 * Wraps the JDX column list; getData returns the field itself, which is null until filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/**
 * The JDX columns the user can sync to.
 */
public class JDX {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}
