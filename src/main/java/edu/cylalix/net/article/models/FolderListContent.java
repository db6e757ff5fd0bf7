/*
 * The album list is one static list that every screen of the selector shares. The reference is
 * final and clear empties the list in place, so code holding FOLDERS keeps seeing the same list
 * afterwards.
 */
package edu.cylalix.net.article.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static album list of the image selector, next to ImageListContent; cleared when a new
 * selection session starts.
 */
public class FolderListContent {
    public static final List<FolderItem> FOLDERS = new ArrayList<>();

    public static void clear() {
        FOLDERS.clear();
    }
}
