/*
 * A single callback that receives the FolderItem a user interacted with.
 */
package edu.cylalix.net.article.listener;

import edu.cylalix.net.article.models.FolderItem;

public interface OnFolderRecyclerViewInteractionListener {
    void onFolderItemInteraction(FolderItem item);
}
