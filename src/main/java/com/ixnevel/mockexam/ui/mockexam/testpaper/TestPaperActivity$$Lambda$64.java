package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener that forwards to the activity's controller173 handler, then reports the click to
 * the analytics SDK.
 */
final /* synthetic */ class TestPaperActivity$$Lambda$64 implements View.OnClickListener {
    private final TestPaperActivity arg$1;

    private TestPaperActivity$$Lambda$64(TestPaperActivity testPaperActivity) {
        this.arg$1 = testPaperActivity;
    }

    public static View.OnClickListener lambdaFactory$(TestPaperActivity testPaperActivity) {
        return new TestPaperActivity$$Lambda$64(testPaperActivity);
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The handler runs first; if it throws, trackViewOnClick is skipped.
        TestPaperActivity._lambda$controller173$61(this.arg$1, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
