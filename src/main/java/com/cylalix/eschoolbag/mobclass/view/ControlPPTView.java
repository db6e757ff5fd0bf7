/*
 * Adapts ControlView for slide playback. setView swaps the next button's background, calls
 * hideBoardResource, sets colors, and routes list taps and previous/next clicks to the listener's
 * onPPTIndex, onPPTLast and onPPTNext. Indices cross between two numbering schemes: outgoing list
 * positions gain one, and indices passed to setIndex lose one before they reach the base class.
 * Visibility changes also show or hide the slide list.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ControlAdapter;
import com.cylalix.eschoolbag.mobclass.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

public class ControlPPTView extends ControlView {
    /**
     * Set through setPPTPlayEnd. The next list tap then reports slide 1 instead of the tapped
     * slide and clears the flag.
     */
    private boolean isPPTPlayEnd = false;

    public ControlPPTView(Context context) {
        super(context);
    }

    public ControlPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setView() {
        next.setBackgroundResource(R.drawable.drawable_board_next_ppt);
        hideBoardResource();

        mAdapter.setCurColor("#694339");
        setBackGroundColor(Color.parseColor("#1d3432"));

        mAdapter.setOnItemClickListener(new ControlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    // For example, tapping adapter position 2 reports index 3, unless play has
                    // ended, in which case it reports 1.
                    position = position + 1;
                    if (isPPTPlayEnd) {
                        position = 1;
                        setPPTPlayEnd(false);
                    }
                    listener.onPPTIndex(position);
                }
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    // Clicks that come too close together show a one-time toast instead of moving
                    // the slide; the tracking call below runs either way.
                    if (!ButtonClickutil.isFastDoubleClick())
                        listener.onPPTNext();
                    else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        last.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    if (!ButtonClickutil.isFastDoubleClick())
                        listener.onPPTLast();
                    else {
                        CCToast.toastOnce(mContext.getString(R.string.click_too_fast2));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setIndex(int index) {
        // Inverse of the +1 in the item listener: index 3 reaches the base class as 2.
        super.setIndex(index - 1);
    }

    public void setPPTPlayEnd(boolean flag) {
        this.isPPTPlayEnd = flag;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            showPPTList();
        } else {
            hidePPTList();
        }
    }
}
