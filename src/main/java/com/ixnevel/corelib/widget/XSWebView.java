/*
 * A WebView whose touch handling can be switched off at runtime with setTouchable.
 */
package com.ixnevel.corelib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class XSWebView extends WebView {

    /**
     * True by default, so the view handles touches like a plain WebView until setTouchable(false)
     * is called.
     */
    private boolean isIntercept = true;

    public XSWebView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public XSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSWebView(Context context) {
        super(context);
    }

    /**
     * When touch is disabled, the short-circuit skips WebView's handler and returns false, leaving
     * the event unconsumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouchEvent(MotionEvent event) {
        /* 返回false则不会拦截WebView的onTouch事件 **/
        return isIntercept && super.onTouchEvent(event);
    }

    public void setTouchable(boolean touchable) {
        isIntercept = touchable;
    }
}
