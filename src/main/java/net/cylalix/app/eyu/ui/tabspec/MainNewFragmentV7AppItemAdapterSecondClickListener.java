/*
 * Click listener that holds one adapter and one MyChannel. On click it calls the adapter's
 * _lambda$convert$1$MainNewFragmentV7$AppItemAdapter with that channel and the view, then reports
 * the click to Sensors analytics.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

// Forwards channel clicks to the adapter and reports them to analytics
final class MainNewFragmentV7AppItemAdapterSecondClickListener implements View.OnClickListener {
    private final MainNewFragmentV7.AppItemAdapter adapter;
    private final MyChannel channel;

    MainNewFragmentV7AppItemAdapterSecondClickListener(MainNewFragmentV7.AppItemAdapter adapter, MyChannel channel) {
        this.adapter = adapter;
        // Both references are fixed for the listener's lifetime, so each click acts on the channel
        // captured here.
        this.channel = channel;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The handler runs before tracking, so a handler exception means the click is never
        // tracked.
        adapter._lambda$convert$1$MainNewFragmentV7$AppItemAdapter(channel, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
