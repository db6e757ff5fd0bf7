/*
 * Logs each non-empty message to Logcat. While the flush flag is set, it also appends the message
 * to a timestamped text file on external storage and to an optional on-screen TextView. Every
 * level method funnels into flush, which shares the static stream, file name and view; the file
 * opens lazily on the first flushed message and is reused after that. release drops the stream and
 * turns flushing off, so a later setFlushFlag(true) starts a fresh file with a new timestamp.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手机本地日志工具类
 */
public final class CCLog {
    private final static String TAG = "CCLog";
    public static String mFolderName = Environment.getExternalStorageDirectory()
            + File.separator + "jiaxiaobang" + File.separator + "log" + File.separator;
    /**
     * flush replaces this name with log_<timestamp>.txt before it opens the stream, so no file is
     * opened under this initial value.
     */
    private static String mLogFileName = mFolderName + "tyedu_log.txt";
    /**
     * Null until the first flushed message; every level method shares it.
     */
    private static FileOutputStream mOutfilestream;
    /**
     * Starts true, so file and view output are on from class load until release or
     * setFlushFlag(false).
     */
    private static boolean flushFlag = true;
    private static TextView tvLogView;

    public static void setFlushFlag(boolean flag) {
        flushFlag = flag;
    }

    /**
     * Has an empty body; logging works without calling it.
     */
    public static void init(Context context) {
    }

    /**
     * Once setFlushFlag(true) is called again, the null stream makes the next message open a new
     * file.
     */
    public static void release() {
        mOutfilestream = null;
        flushFlag = false;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    /**
     * Empty or null messages are dropped entirely, and an empty tag falls back to CCLog. d, i, w
     * and e follow the same steps at their own Logcat level.
     */
    public static void v(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Log.v(tag, msg);
            if (flushFlag) {
                flush(tag, msg);
            }
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Log.d(tag, msg);
            if (flushFlag) {
                flush(tag, msg);
            }
        }

    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Log.i(tag, msg);
            if (flushFlag) {
                flush(tag, msg);
            }
        }

    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Log.w(tag, msg);
            if (flushFlag) {
                flush(tag, msg);
            }
        }

    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            Log.e(tag, msg);
            if (flushFlag) {
                flush(tag, msg);
            }
        }

    }

    /**
     * The view update is posted to the main thread, so it may land after the file write. The view
     * gets only the message, while the file line also carries the tag and time.
     */
    private static void flush(String aTag, final String aMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tvLogView != null) {
                    String msg = tvLogView.getText().toString();
                    tvLogView.setText(msg + "\n" + aMessage);
                }

            }
        });
        try {
            // 获取存储卡状态
            String sdcardState = Environment.getExternalStorageState();
            // When storage is not mounted, the file write for this message is skipped, with no
            // retry.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {// 判断存储卡是否已挂载
                File folder = new File(mFolderName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // 初始新的log文件
                if (mOutfilestream == null) {
                    // The name has the form log_yyyy_MM_dd_HH_mm_ss.txt, giving one file for each
                    // stream lifetime.
                    mLogFileName = mFolderName + "log_" + getCurDateString() + ".txt";
                    File file = new File(mLogFileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    mOutfilestream = new FileOutputStream(mLogFileName);
                }
                // Each line is tag, " : ", message, two spaces, then the timestamp, for example
                // "CCLog : hello  <timestamp>".
                String msg = aTag + " : " + aMessage + "  " + getCurDateString();
                mOutfilestream.write(msg.getBytes("UTF-8"));
                mOutfilestream.write("\n".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "flush: " + e.toString());
        }
    }

    /**
     * A new formatter is made on each call; the underscores keep the stamp usable inside file
     * names.
     */
    private static String getCurDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                Locale.CHINA);
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    /**
     * Passing null stops view updates. Otherwise each posted update appends to the view's current
     * text, so the view keeps growing.
     */
    public static void setLogView(TextView tvLog) {
        tvLogView = tvLog;
    }

}
