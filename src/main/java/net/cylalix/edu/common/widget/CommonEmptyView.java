/*
 * Inflates one of three empty-state layouts into this LinearLayout, chosen by the index passed to
 * the constructor, and forwards taps on it to a single OnActionListener. Callers build it, chain
 * setOnActionListener, and toggle it with show and hide. The listener can be set after
 * construction because the click handlers read the field only when a click happens.
 */
package net.cylalix.edu.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.edu.common.R;

public class CommonEmptyView extends LinearLayout {
    private Context context = null;
    private OnActionListener onActionListener;

    public interface OnActionListener {
        public void onAction();
    }

    public CommonEmptyView setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        return this;
    }

    public CommonEmptyView(
            Context context, int layoutIndex) {
        super(context);
        this.context = context;
        init(layoutIndex);
    }

    private void init(int layoutIndex) {
        View view;
        // 0 and 1 each pick their own layout; every other value, including negative values and
        // values above 2, inflates the third layout.
        if (0 == layoutIndex) {
            view = LayoutInflater.from(context).inflate(R.layout.bind_child_view, this);
        } else if (1 == layoutIndex) {
            view = LayoutInflater.from(context).inflate(R.layout.join_class_view, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.publish_empty_view, this);
        }

        // Every layout this method can inflate must contain an action_view, because its click
        // handler is attached here without a null check.
        view.findViewById(R.id.action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onAction();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only index 2 makes tips_tv clickable as well. For indexes above 2 the same layout is
        // shown, but only action_view reacts to taps.
        if (2 == layoutIndex) {
            view.findViewById(R.id.tips_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onAction();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view takes up no room in its parent's layout.
        setVisibility(View.GONE);
    }
}
