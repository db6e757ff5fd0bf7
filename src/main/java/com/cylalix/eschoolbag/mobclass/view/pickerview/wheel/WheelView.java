/*
 * A plain View with the two framework constructors; it draws nothing and measures as View does.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel of the picker; its listeners name it.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
