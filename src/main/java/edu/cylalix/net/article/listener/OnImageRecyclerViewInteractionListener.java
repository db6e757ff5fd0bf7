/*
 * A single callback that receives the ImageItem a user interacted with.
 */
package edu.cylalix.net.article.listener;

import edu.cylalix.net.article.models.ImageItem;

public interface OnImageRecyclerViewInteractionListener {
    void onImageItemInteraction(ImageItem item);
}
