/*
 * Pull-to-refresh header that shows a small spinner and one line of text, changing both as the
 * PtrFrameLayout reports each stage of the gesture. Reset and prepare show the pull text, begin
 * shows the spinner with the refreshing text, complete hides the spinner with the finish text.
 * While the finger drags, onUIPositionChange swaps between the pull and release texts as the
 * refresh threshold is crossed. The setters only store new texts; they appear at the next callback
 * that uses them.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-down header of the app's SwipeRefreshLayout: a spinner and the text for each stage
 * (pull down, release, refreshing, finished), which the layout can change.
 */
public class PtrJxbHeader extends LinearLayout implements PtrUIHandler {

    private final ProgressBar progress;
    private final TextView text;
    private String pulldownString = "下拉刷新";
    private String releaseString = "释放立即刷新";
    private String refreshingString = "正在刷新...";
    private String finishString = "刷新完成";

    public PtrJxbHeader(Context context) {
        this(context, null);
    }

    public PtrJxbHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 15dp of vertical padding in pixels; the text gets half of it on its left as a gap from
        // the spinner.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setPadding(pad / 2, 0, 0, 0);
        addView(progress);
        addView(text);
        // The default pull text is set here, before any setter can run, so a custom pull text
        // first appears at the next reset or prepare.
        text.setText(pulldownString);
    }

    public void setPulldownString(String s) {
        pulldownString = s;
    }

    public void setReleaseString(String s) {
        releaseString = s;
    }

    public void setRefreshingString(String s) {
        refreshingString = s;
    }

    public void setFinishString(String s) {
        finishString = s;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        text.setText(pulldownString);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        text.setText(pulldownString);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progress.setVisibility(VISIBLE);
        text.setText(refreshingString);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progress.setVisibility(GONE);
        text.setText(finishString);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only while the user is still touching and no refresh has started, so the refreshing and
        // finish texts are not overwritten by later position changes.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            text.setText(indicator.isOverOffsetToRefresh() ? releaseString : pulldownString);
        }
    }
}
