/*
 * Downloads a batch of files one after another on a single daemon thread, using a shared
 * OkHttpClient. Each file is streamed to its filePath and its success or failure is reported as it
 * happens. At the end, downloadCompleted receives only the entities that succeeded. All callbacks
 * run on the worker thread, so any UI work must be posted by the callback itself.
 */
package com.ixnevel.corelib.core;

import com.ixnevel.corelib.entity.FileDownloadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files one after another on a worker thread; each file's success or failure, then the
 * whole batch, is reported to the callback (from the worker thread).
 */
public class DownLoadeManagerNew {

    public interface OnDownLoadCallback {
        void downloadFilesFailed(int code, String message, FileDownloadEntity entity);

        void downloadFilesSuccess(FileDownloadEntity entity);

        void downloadCompleted(ArrayList<FileDownloadEntity> entities);
    }

    /**
     * One client is shared by all instances, so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final OnDownLoadCallback mCallback;

    public DownLoadeManagerNew(OnDownLoadCallback callback) {
        mCallback = callback;
    }

    public void startDownloadTask(FileDownloadEntity entity) {
        startDownloadTask(Collections.singletonList(entity));
    }

    public void startDownloadTask(List<FileDownloadEntity> entities) {
        // Copies the list first, so later changes by the caller don't affect the running batch.
        final ArrayList<FileDownloadEntity> batch = new ArrayList<>(entities);
        Thread worker = new Thread(() -> {
            ArrayList<FileDownloadEntity> done = new ArrayList<>();
            for (FileDownloadEntity entity : batch) {
                if (download(entity)) done.add(entity);
            }
            mCallback.downloadCompleted(done);
        }, "DownLoadeManagerNew");
        // Daemon, so a pending batch doesn't keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
    }

    private boolean download(FileDownloadEntity entity) {
        File target = new File(entity.filePath);
        File parent = target.getParentFile();
        // Creates any missing folders; if that fails, FileOutputStream throws later and the catch
        // reports it.
        if (parent != null) parent.mkdirs();
        try (Response response = CLIENT.newCall(new Request.Builder().url(entity.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx answer or a missing body reports the HTTP code and message, and the
                // file is skipped.
                mCallback.downloadFilesFailed(response.code(), response.message(), entity);
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            mCallback.downloadFilesSuccess(entity);
            return true;
        } catch (Exception e) {
            // Deletes a partially written file; code -1 marks a local error rather than an HTTP
            // status.
            target.delete();
            mCallback.downloadFilesFailed(-1, String.valueOf(e.getMessage()), entity);
            return false;
        }
    }
}
