/*
 * Builds page URLs by appending a path, and for some pages a query value, to AppConfigs.H5_URL,
 * and packs a page URL into the arguments H5Fragment reads.
 */
package com.ixnevel.h5.utils;

import com.ixnevel.corelib.core.AppConfigs;

/**
 * Pages of the practice web app (at AppConfigs.H5_URL).
 */
public class H5PathUtils {

    /** The homework list, on the given tab (0 unfinished). */
    public static String h5Complete(int tab) {
        // e.g. tab 0 gives H5_URL + "/homework?tab=0".
        return AppConfigs.H5_URL + "/homework?tab=" + tab;
    }

    /** Details of a handed-in old-layout paper. */
    public static String h5ExamDetails(String resultId) {
        // The value is appended exactly as given; e.g. resultId 42 gives H5_URL +
        // "/exam/details?result_id=42".
        return AppConfigs.H5_URL + "/exam/details?result_id=" + resultId;
    }

    /** Details of a handed-in new-layout paper. */
    public static String h5NewExamDetails(String resultId) {
        return AppConfigs.H5_URL + "/exam/newDetails?result_id=" + resultId;
    }

    /** The practice library. */
    public static String h5Practice() {
        return AppConfigs.H5_URL + "/practice";
    }

    /** The dubbing library. */
    public static String h5Dubbing() {
        return AppConfigs.H5_URL + "/dubbing";
    }

    /** Arguments of a library page hosted in H5Fragment: its URL and its own toolbar. */
    public static android.os.Bundle pageArguments(String url) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(com.ixnevel.h5.ui.H5Fragment.BUNDLE_LOAD_URL, url);
        // Always asks for the inner toolbar; callers add BUNDLE_DISPLAY_HOME themselves.
        bundle.putBoolean(com.ixnevel.h5.ui.H5Fragment.BUNDLE_USE_INNER_TOOL_BAR, true);
        return bundle;
    }
}
