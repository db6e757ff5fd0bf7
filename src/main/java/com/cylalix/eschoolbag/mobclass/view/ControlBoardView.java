/*
 * ControlView subclass whose setView hook is empty, so it adds nothing of its own to what the base
 * class sets up.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;

public class ControlBoardView extends ControlView {
    public ControlBoardView(Context context) {
        super(context);
    }

    public ControlBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setView() {
    }

}
