/*
 * Appends a plain-text report of an uncaught exception to exception.txt under
 * FileUtil.getBasePath(), then restores the previously installed default handler and passes the
 * exception on to it. The constructor captures that previous handler, so the instance must be
 * created before it is installed as the default.
 */
package com.cylalix.app.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

/*
 * 捕捉错误信息
 */
public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler oldHandler;
    /**
     * 512 * 1024 = 524288 bytes. A file already at or over this size is emptied before the next
     * report, so a single report can take it past the limit.
     */
    public static final long EXCEPTION_FILE_SIZE = 512*1024;

    public UncaughtExceptionUtil() {
        this.oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Log.d("UncaughtExceptionUtil", "oldHandler=" + oldHandler);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d("UncaughtExceptionUtil", "called: " + e.toString());
        File file = new File(FileUtil.getBasePath(), "exception.txt");
        RandomAccessFile randomFile = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // 如果超过上限，则删除原有文件
            long offset = file.length();
            if (offset >= EXCEPTION_FILE_SIZE) {
                file.delete();
                file.createNewFile();
                offset = 0;
            }
            // Mode "rwd" writes each update to the file's content synchronously to storage, so the
            // report is on disk before the process goes down.
            randomFile = new RandomAccessFile(file, "rwd");
            randomFile.seek(offset);
            randomFile.writeBytes("---------------------------- start ---------------------------\r\n");

            long timestamp = System.currentTimeMillis();
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd ---> HH:mm:ss");
            String time = formater.format(timestamp);
            randomFile.writeBytes(time + "\r\n");
            // writeBytes keeps only the low byte of each char. Only this throwable's own stack
            // frames are written, not those of its causes.
            randomFile.writeBytes(e.toString() + "\r\n");
            StackTraceElement[] elements = e.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                randomFile.writeBytes(elements[i].toString() + "\r\n");
            }
            randomFile.writeBytes("----------------------------- end --------------------------\r\n\r\n\r\n");
        } catch (Exception e2) {
            // Any failure while writing deletes the whole file rather than leaving a partial
            // report.
            file.delete();
            e2.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Because the old handler is restored first, any later uncaught exception goes straight to
        // it.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
        oldHandler.uncaughtException(t, e);

    }
}
