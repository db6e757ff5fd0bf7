/*
 * Callback reporting an item moved from one adapter position to another.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
