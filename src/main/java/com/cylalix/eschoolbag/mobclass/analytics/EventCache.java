/*
 * Stores each session's JSON as a UTF-8 file, named by its key, under a fixed folder on external
 * storage, using Okio for reading and writing. EventManager writes one file per session.
 * EventEngine lists the folder with getCaches, reads each file by name and removes it with
 * deleteCache once it is handled. I/O errors are printed and swallowed, so callers never see an
 * exception from a write or a read.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class EventCache {
    private static final String TAG = "EventCache";
    /**
     * The folder is jiaxiaobang/event_json under the external storage root; writing, reading,
     * listing and deleting all use this same path.
     */
    public static final String BASEPATH = Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "event_json";


    /**
     * 写入缓存
     */
    public static void writeCache(String key, String value) {
        Log.d(TAG, "writeCache: begin write  " + key + " -- " + value);
        BufferedSink bufferedSink = null;
        try {
            //创建文件夹
            File basePath = new File(BASEPATH);
            if (!basePath.exists()) {
                basePath.mkdirs();
            }
            //创建文件
            File writeFile = new File(basePath, key);
            Log.d(TAG, "writeCache: writeFile :" + writeFile.getPath());
            // An existing file with the same key is deleted and recreated, so a second write with
            // that key replaces the earlier content instead of appending to it.
            if (!writeFile.exists()) {
                writeFile.createNewFile();
            } else {
                writeFile.delete();
                writeFile.createNewFile();
            }
            Sink sink = Okio.sink(writeFile);
            bufferedSink = Okio.buffer(sink);
            bufferedSink.writeUtf8(value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "writeCache: : write done");
            // Runs even after an error and closes the sink, which flushes the buffered text to the
            // file.
            closeQuietly(bufferedSink);
        }
    }

    /**
     * 读取缓存
     */
    public static String readCache(String key) {
        Log.d(TAG, "readCache: Begin read " + key);
        BufferedSource bufferedSource = null;
        String context = "";
        try {
            File readFile = new File(BASEPATH, key);
            // A missing file leaves context as the empty string.
            if (readFile.exists()) {
                Source source = Okio.source(readFile);
                bufferedSource = Okio.buffer(source);
                context = bufferedSource.readUtf8();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedSource);
            Log.d(TAG, "readCache:read end " + context);
            // Because the return sits in finally, the method always returns context: the file
            // text, or the empty string when the file is absent or reading failed.
            return context;
        }
    }

    /**
     * close quietly
     *
     * @param closeable
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            // Runtime exceptions from close still propagate; only checked exceptions are dropped.
            throw rethrown;
        } catch (Exception ignored) {
        }

    }

    public boolean hasCache() {
        File basePath = new File(BASEPATH);
        if (basePath.exists()) {
            String[] eventFileStrs = basePath.list();
            if (eventFileStrs != null && eventFileStrs.length != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns bare file names, not paths. It returns null when the folder does not exist and an
     * empty list when the folder has no entries; EventEngine.start treats both as nothing to
     * upload.
     */
    public static List<String> getCaches() {
        File basePath = new File(BASEPATH);
        if (basePath.exists()) {
            String[] eventFileStrs = basePath.list();
            List<String> cacheFiles = new ArrayList<>();
            if (eventFileStrs != null) {
                for (String fileName : eventFileStrs) {
                    cacheFiles.add(fileName);
                }
            }
            return cacheFiles;
        }
        return null;
    }

    public static void deleteCache(String fileName) {
        Log.d(TAG, "deleteCache: Ready to Remove Files " + fileName);
        File file = new File(BASEPATH, fileName);
        deleteFile(file);
        // Success is judged by whether the file still exists afterwards, since deleteFile reports
        // nothing.
        if (!file.exists()) {
            Log.d(TAG, "deleteCache: Delete file is successfully " + fileName);
        } else {
            Log.d(TAG, "deleteCache: Failed to delete file " + fileName);
        }
    }

    /**
     * 删除文件（文件夹）
     *
     * @param file
     */
    private static void deleteFile(File file) {
        // Deletes a file directly, or a folder depth-first: children first, then the emptied
        // folder itself.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    deleteFile(f);
                }
                file.delete();
            }
        }
    }
}
