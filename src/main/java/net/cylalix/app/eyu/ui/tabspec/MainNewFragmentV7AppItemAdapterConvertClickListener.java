/*
 * Click listener that captures an adapter, a MyChannel and a position when it is built. On click
 * it passes all three, plus the clicked view, to the adapter's
 * _lambda$convert$0$MainNewFragmentV7$AppItemAdapter, then reports the click to Sensors analytics.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

// Forwards item clicks (channel and position) to the adapter and reports them to analytics
final class MainNewFragmentV7AppItemAdapterConvertClickListener implements View.OnClickListener {
    private final MainNewFragmentV7.AppItemAdapter adapter;
    private final MyChannel channel;
    private final int position;

    MainNewFragmentV7AppItemAdapterConvertClickListener(MainNewFragmentV7.AppItemAdapter adapter, MyChannel myChannel,
                                                        int position) {
        this.adapter = adapter;
        channel = myChannel;
        // The position is a final copy taken at construction, so a later click always reports the
        // index the listener was built with.
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The adapter handler runs first, so if it throws, the analytics call for that click never
        // happens.
        adapter._lambda$convert$0$MainNewFragmentV7$AppItemAdapter(channel, position, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
