/*
 * Callback for an async face request: one result or one FaceError.
 */
package net.cylalix.app.eyu.ui.facedetect;

import net.cylalix.app.eyu.ui.facedetect.parser.FaceError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
