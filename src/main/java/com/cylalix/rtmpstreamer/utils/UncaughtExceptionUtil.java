/*
 * Uncaught-exception handler that appends each crash to exception.txt under
 * FileUtil.getBasePath(). Each entry holds a timestamp, the exception text and one line per stack
 * frame. Once the file reaches 512 KB it is started again from empty. After logging, the handler
 * puts back the handler that was the default when this instance was built, and passes the crash on
 * to it.
 */
package com.cylalix.rtmpstreamer.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {
    public static final long EXCEPTION_FILE_SIZE = 512 * 1024;    // 512KB
    private Thread.UncaughtExceptionHandler oldHandler;

    public UncaughtExceptionUtil () {
        // Whatever handler is the default at construction time is kept, and every crash is handed
        // on to it after logging.
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Log.d("UncaughtExceptionUtil", "oldHandler="+oldHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("UncaughtExceptionUtil", "called: " + ex.toString());
        File myFilePath = new File(FileUtil.getBasePath(), "exception.txt");

        RandomAccessFile randomFile = null;
        try {    // 写到存储卡
            if (!myFilePath.exists()) {
                myFilePath.createNewFile();
            }
            long curFileSize = myFilePath.length();
            // Rollover example: a 600 KB file is deleted and recreated empty, so the new entry
            // starts at offset 0. A 100 KB file is appended to at its end.
            if (curFileSize >= EXCEPTION_FILE_SIZE) {
                myFilePath.delete();
                myFilePath.createNewFile();
                curFileSize = 0;
            }

            // Mode "rwd" writes file content to the device synchronously, so the entry is on
            // storage before delegation below.
            randomFile = new RandomAccessFile(myFilePath, "rwd");
            randomFile.seek(curFileSize);
            randomFile.writeBytes("---------------------------- start ---------------------------\r\n");
            long timestamp = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ---> HH:mm:ss");
            String time = sdf.format(timestamp);
            randomFile.writeBytes(time + "\r\n");
            randomFile.writeBytes(ex.toString() + "\r\n");
            StackTraceElement[] traces = ex.getStackTrace();
            for (int i = 0; i < traces.length; i++) {
                randomFile.writeBytes(traces[i].toString() + "\r\n");
            }
            randomFile.writeBytes("----------------------------- end --------------------------\r\n\r\n\r\n");
        } catch (Exception e) {
            myFilePath.delete();
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The old default is restored before delegating, so later uncaught exceptions no longer
        // pass through this logger.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        oldHandler.uncaughtException(thread, ex);
    }

}
