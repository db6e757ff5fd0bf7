/*
 * Callback that a list's state view invokes when its button is pressed, passing the view and the
 * type code.
 */
package com.ixnevel.corelib.callback;

import android.view.View;

/**
 * The button of a list's state view was pressed: type 1 retry after a network error, 2 the
 * empty-list action.
 */
public interface ExceptionViewCallBack {
    void exceptionViewCallBack(View view, int type);
}
