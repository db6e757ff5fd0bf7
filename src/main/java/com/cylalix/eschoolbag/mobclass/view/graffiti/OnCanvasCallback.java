/*
 * Receives single-tap events and changes in whether a stroke can be undone.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

public interface OnCanvasCallback {
    void onSingleTap();
    void onUndoStateChanged(boolean canUndo);
}
