/*
 * Click listener that holds a MainNewFragmentV7 and, on click, calls its
 * _lambda$initUI$4$MainNewFragmentV7 with the view, then reports the click to Sensors analytics.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// Forwards clicks to the fragment's initUI click handler and reports them to analytics
final class MainNewFragmentV7InitUiClickListener implements View.OnClickListener {
    private final MainNewFragmentV7 fragment;

    MainNewFragmentV7InitUiClickListener(MainNewFragmentV7 v) {
        this.fragment = v;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Forward first, then track; the fragment reference is never cleared, so the listener
        // keeps it alive as long as the view holds the listener.
        fragment._lambda$initUI$4$MainNewFragmentV7(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
