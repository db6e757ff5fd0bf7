/*
 * Passes every scroll-position change of the scroll view to one optional listener, with the same
 * arguments ScrollView reports: new and old x and y offsets.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling to a listener (e.g. to show a sticky tab bar).
 */
public class ScrollChangeView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held, and setting another replaces it; null stops reporting.
     */
    private OnScrollChangeListener listener;

    public ScrollChangeView(Context context) {
        super(context);
    }

    public ScrollChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll view updates itself first, so the listener sees it already at the new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
