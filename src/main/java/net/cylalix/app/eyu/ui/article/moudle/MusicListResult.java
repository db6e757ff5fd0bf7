/*
 * Wraps the music category list; getList returns the field itself, which is null until filled.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;
import edu.cylalix.net.article.models.MusicCategory;

/**
 * The background music library: its categories with their tracks.
 */
public class MusicListResult {
    private List<MusicCategory> list;

    public List<MusicCategory> getList() {
        return list;
    }
}
