package com.ixnevel.h5.utils;

import com.ixnevel.corelib.core.AppConfigs;

/**
 * Pages of the practice web app (at AppConfigs.H5_URL).
 */
public class H5PathUtils {

    /** The homework list, on the given tab (0 unfinished). */
    public static String h5Complete(int tab) {
        return AppConfigs.H5_URL + "/homework?tab=" + tab;
    }

    /** Details of a handed-in old-layout paper. */
    public static String h5ExamDetails(String resultId) {
        return AppConfigs.H5_URL + "/exam/details?result_id=" + resultId;
    }

    /** Details of a handed-in new-layout paper. */
    public static String h5NewExamDetails(String resultId) {
        return AppConfigs.H5_URL + "/exam/newDetails?result_id=" + resultId;
    }
}
