/*
 * Callbacks a row holder receives when a drag selects it and ends.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

public interface OnDragVHListener {

    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * 拖拽结束时候回调
     */
    void onItemFinish();
}
