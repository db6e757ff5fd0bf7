/*
 * Singleton that records screen and event labels as info-level log lines under one tag.
 */
package com.ixnevel.corelib.core.analytics;

import android.util.Log;

/**
 * Screen and event labels of the practice module, written to the log.
 */
public class AnalyticsEventAgent {
    private static final String TAG = "AnalyticsEventAgent";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AnalyticsEventAgent INSTANCE = new AnalyticsEventAgent();

    public static AnalyticsEventAgent getInstance() {
        return INSTANCE;
    }

    /** The mock-exam home was shown. */
    public void ScreenLabelMock() {
        Log.i(TAG, "screen: mock_exam");
    }

    /** An answer type the paper player does not know was met. */
    public void EventLabelUnKnow() {
        Log.i(TAG, "event: unknown_question_type");
    }
}
