/*
 * Downloads an APK through the system DownloadManager and installs it when finished, then stops
 * itself. onStartCommand derives a local target path from the URL and checks whether that file
 * exists. If it does, an already running download only shows a toast, and a finished download
 * installs straight away. Otherwise the stale file is deleted and a fresh download is queued. A
 * receiver registered in onCreate waits for the completion broadcast whose id matches the queued
 * download and installs from the shared target path.
 */
package net.cylalix.app.eyu.ui;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;

import net.cylalix.app.eyu.entity.AppInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;

public class DownloadService extends Service {

    private BroadcastReceiver receiver;
    /**
     * Holds the id returned by enqueue; it starts at -1 so no completion broadcast matches before
     * a download is queued here.
     */
    private long downloadId = -1;
    /**
     * Local file path shared by the start logic, the status queries and the completion receiver;
     * each start command overwrites it.
     */
    private String target = "";

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -2);
                if (downloadId == downId) {
                    File aFile = new File(target);
                    if (aFile.exists()) {
                        installAPK();
                    }
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        AppInfo appInfo = (AppInfo) intent.getSerializableExtra(AppInfo.class.getSimpleName());

        if (appInfo == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String downUrl = appInfo.getDownUrl();

        // Keeps the URL's last segment with its leading slash: a URL ending in "/app.apk" yields
        // getFilePath() + "/app.apk".
        target = LocalFileControl.getInstance(this).getFilePath() + downUrl.substring(downUrl.lastIndexOf("/"));

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        File aFile = new File(target);
        if (aFile.exists()) {
            if (isDownloading()) {
                Log.d("DownloadService", "Download is running");
                Toast.makeText(DownloadService.this, "正在下载过程中，请稍后！", Toast.LENGTH_SHORT).show();
                return super.onStartCommand(intent, flags, startId);
            }

            if (isDownloadSuccuss()) {
                installAPK();
                return super.onStartCommand(intent, flags, startId);
            }

            // An existing file that is neither running nor recorded as successful is treated as
            // stale and removed before downloading again.
            aFile.delete();
            startDownload(appInfo, downloadManager);
        } else {
            startDownload(appInfo, downloadManager);
        }
        // Every path returns the superclass result, so the restart behaviour is the default
        // Service behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(AppInfo appInfo, DownloadManager downloadManager) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appInfo.getDownUrl()));
        // Writing to target is what lets the receiver and the status queries find this download
        // again by path.
        request.setDestinationUri(Uri.fromFile(new File(target)));
        downloadId = downloadManager.enqueue(request);
    }

    private void installAPK() {
        MiscUtils.installApk(this, target);
        // Stops the service after handing off installation, which also unregisters the receiver
        // through onDestroy.
        stopSelf();
    }

    /**
     * Scans running downloads and reports true when any local filename equals target;
     * isDownloadSuccuss does the same over successful downloads.
     */
    private boolean isDownloading() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);

        Cursor cursor = downloadManager.query(query);
        boolean flag = false;
        if (cursor != null) {
            int titleIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

            while (cursor.moveToNext()) {

                String title = cursor.getString(titleIdx);

                if (target.equals(title)) {
                    flag = true;
                }

            }
            cursor.close();
        }
        return flag;
    }


    private boolean isDownloadSuccuss() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor cursor = downloadManager.query(query);
        boolean flag = false;
        if (cursor != null) {
            int titleIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

            while (cursor.moveToNext()) {

                String title = cursor.getString(titleIdx);

                if (target.equals(title)) {
                    flag = true;
                }

            }
            cursor.close();
        }
        return flag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
