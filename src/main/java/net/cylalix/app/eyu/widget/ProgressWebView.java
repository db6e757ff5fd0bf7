/*
 * Shows a thin horizontal progress bar across the top of the web view and drives it from the
 * page-load progress that the web engine reports. The bar is created and attached once in the
 * constructor, and a chrome client installed there keeps it in step with loading.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import net.cylalix.app.eyu.ui.gateway.X5WebView;

/**
 * Web view with a thin loading bar along its top edge while a page loads.
 */
public class ProgressWebView extends X5WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a flat 0–100 bar in place of the default spinning circle.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 3dp high, pinned to the top and full width, so on a density-2 screen it is
        // 6px tall.
        addView(progressBar, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), android.view.Gravity.TOP));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a new
                // navigation brings it back.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
