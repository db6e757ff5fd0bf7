/*
 * Callback that receives the index confirmed in a single-column picker.
 */
package net.cylalix.app.eyu.views.picker.listener;

public interface OnSingleSelectionListener {


    void selectionPosition(int position);

}
