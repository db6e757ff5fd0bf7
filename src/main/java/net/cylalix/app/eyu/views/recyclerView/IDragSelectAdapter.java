package net.cylalix.app.eyu.views.recyclerView;

/**
 * 该接口供支持拖动选择的adapter来实现
 */
public interface IDragSelectAdapter {

    /**
     * set the item selected.
     *
     * @param index    the position of item
     * @param selected selected or not
     */
    void setSelected(int index, boolean selected);

    /**
     * get item count.
     *
     * @return total item count
     */
    int getItemCount();

    /**
     * Whether the item in index can be selected.
     * For example you want item at 5 and 8 can not be selected.
     * you simple need to return false at index 5 and 8.
     *
     * @param index item index.
     * @return Whether the item in index can be selected.
     */
    boolean isIndexSelectable(int index);
}
