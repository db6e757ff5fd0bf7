/*
 * A ClickableSpan whose subclasses must also implement a long-click handler for the view.
 */
package net.cylalix.app.eyu.ui.growing.callback;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class CustomClickSpan extends ClickableSpan {
    public abstract void onLongClick(View v);
}
