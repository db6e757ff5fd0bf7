/*
 * Callbacks that a graffiti view sends to its host: ready to draw, the first edit, text editing
 * and selection, errors, and the saved picture with its marks layer and rotation. onSelectedText
 * has an empty default, so an implementer may leave it out.
 */
package net.cylalix.app.eyu.widget.graffiti;

import android.graphics.Bitmap;

/**
 * Told about a graffiti (marking) view: ready to draw, first change, text editing, and the saved
 * result (the marked picture, the marks layer and the picture's rotation).
 */
public interface GraffitiListener {

    void onSaved(Bitmap bitmap, Bitmap bitmapEraser, int degree);

    void onError(int i, String msg);

    void onReady();

    void onStartModified();

    void onEditText(boolean showDialog, String string);

    default void onSelectedText(boolean selected) {
    }
}
