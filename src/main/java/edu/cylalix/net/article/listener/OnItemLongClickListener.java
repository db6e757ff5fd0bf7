/*
 * A long-press callback that gets the pressed view and its position.
 */
package edu.cylalix.net.article.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View view, int position);
}
