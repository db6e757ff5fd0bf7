/*
 * Full-size white page with one grey line of text, hidden when created; callers show it when
 * loading fails. A tap hides it and then calls the refresh listener. With no listener set, a tap
 * does nothing and the page stays up.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Network error" page shown over a web page that failed to load; tapping it asks to reload.
 */
public class NetErrorView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(context);
        text.setText("网络不给力，点击屏幕重试");
        text.setTextColor(0xFF999999);
        text.setTextSize(15);
        addView(text);
        // Starts gone, so it takes no space until show is called.
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (onRefreshListener != null) {
                // The page is hidden before the listener runs, so a listener that fails again and
                // calls show leaves it visible.
                hide();
                onRefreshListener.onRefresh();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
