/*
 * AsyncTask that shows the given ProgressDialog and streams the URL passed to execute into
 * mFileLocation, publishing percent progress. It then dismisses the dialog and launches the
 * package installer on the saved file, but only when the result is null. Errors are returned as
 * text, not thrown, and only stop the install.
 */
package com.ixnevel.corelib.core.updateapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK to the given file with a progress dialog, then opens the installer;
 * null result means done, else the error text.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private final Context mContext;
    private final String mFileLocation;
    private final ProgressDialog mProgressDialog;

    public DownloadTask(Context context, String fileLocation, ProgressDialog progressDialog) {
        mContext = context;
        mFileLocation = fileLocation;
        mProgressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL is used. Calling execute without one causes an index exception,
            // which the catch returns as text.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            // This is -1 when the server sends no length; in that case no progress is published
            // and the dialog stays indeterminate.
            int length = connection.getContentLength();
            File file = new File(mFileLocation);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // A cancelled task gets onCancelled instead of onPostExecute, so no installer
                    // is launched.
                    if (isCancelled()) return "cancelled";
                    total += n;
                    // total is a long, so total * 100 can't overflow: 5,000,000 of 20,000,000
                    // bytes gives 25.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                    out.write(buffer, 0, n);
                }
            }
            return null;
        } catch (Exception e) {
            return e.toString();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Switches the dialog to a determinate 0 to 100 bar once real progress arrives.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        mProgressDialog.dismiss();
        if (error != null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mFileLocation)), "application/vnd.android.package-archive");
        // Required when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
