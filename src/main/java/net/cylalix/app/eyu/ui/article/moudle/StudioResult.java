/*
 * Wraps the studio list as Category entries; the list is null until filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

/**
 * The studios (msgzs) the user can sync to.
 */
public class StudioResult {
    private List<Category> list;

    public List<Category> getList() {
        return list;
    }
}
