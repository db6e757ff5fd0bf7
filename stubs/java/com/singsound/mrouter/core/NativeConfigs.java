// Stand-in for SingSound's NativeConfigs: the folders for downloaded and mock-exam recordings.
package com.singsound.mrouter.core;

import android.content.Context;

import com.xs.utils.AiUtil;

import java.io.File;

public class NativeConfigs {
    public static String getRecordDownloadPath(Context context) {
        return folder(context, "download/record");
    }

    /** Ends with a slash: callers append the file name. */
    public static String getMockExamRecordPath(Context context) {
        return folder(context, "mockexam/record") + "/";
    }

    private static String folder(Context context, String name) {
        File dir = new File(AiUtil.externalFilesDir(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
