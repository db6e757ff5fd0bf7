/*
 * Callback that receives the index of the dialog button that was pressed.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog;

public interface TipDialogListener {
    void onDialogClick(int index);
}
