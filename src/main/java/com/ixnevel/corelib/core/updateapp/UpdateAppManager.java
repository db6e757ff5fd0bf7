/*
 * Asks a server whether a newer app version exists and, if so, downloads the APK behind a progress
 * dialog. checkNewVersion and checkNewVersionFromActivity record the caller's Activity and
 * installed version name, then send the request through RequestUtil. The reply arrives in
 * onSuccessful because the constructor registers this object as RequestUtil's callback.
 * onSuccessful compares versions and, by mFromType, either shows a confirm dialog or starts
 * DownloadTask at once. All state lives in one process-wide instance, so the latest check call
 * decides the Activity and mode used for the pending reply.
 */
package com.ixnevel.corelib.core.updateapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.ui.widget.dialog.CommonMessageDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.data.UpdateAppData;
import com.xs.utils.AiUtil;

public class UpdateAppManager implements RequestUtil.OnHttpCallBack {
    /**
     * Set from each UPDATEAPP reply; startUpdate does nothing while it is null or empty.
     */
    private String mAPKDownloadUrl = null;
    private static UpdateAppManager mInstance;
    private RequestUtil mRequestUtil;
    private ProgressDialog mProgressDialog;
    private Activity mActivity;
    private String mCurrentAppVersion_name;// 当前 app version
    /**
     * onSuccessful tests only for 2, so both 0 and 1 show the confirm dialog first.
     */
    private int mFromType = 0; // 0 默认，1 提示后再下载，2 直接下载
    /**
     * Absolute path where the APK is saved: a fixed file name appended to AiUtil's files
     * directory, computed once in the constructor.
     */
    private String fileLoaction;

    /**
     * The Context matters only on first creation, where it sets the download path; later calls
     * ignore it.
     */
    public static UpdateAppManager instance(Context mContext) {
        if (mInstance == null) {
            mInstance = new UpdateAppManager(mContext);
        }
        return mInstance;
    }

    private UpdateAppManager(Context mContext) {
        mRequestUtil = RequestUtil.newInstance();
        // Makes RequestUtil report its results to this manager's onSuccessful and onFailed.
        mRequestUtil.mOnHttpCallBack = this;
        fileLoaction = AiUtil.getFilesDir(mContext).getAbsolutePath();
        fileLoaction += "/caidou.apk";
    }

    public void checkNewVersion(Activity activity, String appId) {
        // Mode 1 asks before downloading. The installed version is read before sending so that
        // onSuccessful has something to compare against.
        mFromType = 1;
        mActivity = activity;
        mCurrentAppVersion_name = getAppVersionName(activity);
        mRequestUtil.sendUpdateAppVersion(appId);
    }

    public void checkNewVersionFromActivity(Activity activity, String appId) {
        // Mode 2 downloads without asking once a newer version is found.
        mFromType = 2;
        mActivity = activity;
        mCurrentAppVersion_name = getAppVersionName(activity);
        mRequestUtil.sendUpdateAppVersion(appId);
    }


    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * 版本号比较
     *
     * @param version1
     * @param version2
     * @return 如果版本号相同，返回0；如果version1版本高于version2，返回1；否则返回-1
     */
    public int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        // Compares dot-separated integer segments from left to right, and every segment examined
        // must parse with Integer.parseInt.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        // diff holds the first unequal segment difference. For example, "1.10.2" vs "1.9" stops at
        // index 1 with diff 10-9=1, so the result is 1.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // With an equal shared prefix, only a non-zero tail segment decides. "1.2.1" vs "1.2"
        // returns 1, while "2.0.0" vs "2" finds no positive tail value and returns 0.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    @Override
    public void onSuccessful(RequestTypeEnum mRequestTypeEnum, Object entity) {
        // RequestUtil reports every request to this single callback, so replies of other types are
        // skipped.
        if (!mRequestTypeEnum.equals(RequestTypeEnum.UPDATEAPP)) {
            return;
        }
        if (entity instanceof UpdateAppData) {
            UpdateAppData appData = (UpdateAppData) entity;

            mAPKDownloadUrl = appData.getDown_url();
            String netApkVersion = appData.getLatest_version();
            String description = appData.getDescription();
            // The regex matches a literal backslash-r-backslash-n sequence in the text rather than
            // real line breaks; each piece is rejoined with a real newline for the dialog. For
            // example, "a\r\nb" becomes "a", newline, "b", newline.
            String[] newdes = description.split("\\\\r\\\\n");
            String detail = "";
            for (String item : newdes) {
                detail += item;
                detail += "\n";
            }
            // A negative value means the installed version is older than the server's latest; an
            // equal or newer version leads to no action.
            int versionStatus = compareVersion(mCurrentAppVersion_name, netApkVersion);
            if (versionStatus < 0) {
                //提示更新版本
                if (mFromType == 2) {//直接下载，不显示提示
                    startUpdate();
                } else {// 显示提示才下载
                    showUpdateAPPDialog(detail);
                }
            }
        }
    }

    /**
     * Failures are ignored, so no dialog or download follows a failed check.
     */
    @Override
    public void onFailed(String errorMsg) {
    }

    /**
     * The dialog is built on mActivity, the Activity from the latest check call. Only the positive
     * button goes on to startUpdate.
     */
    private void showUpdateAPPDialog(String message) {
        CommonMessageDialog.Builder mMessageDialog = new CommonMessageDialog.Builder(mActivity)
                .setTitle("新版本来啦!")
                .setUpdateMsg(message)
                .setNegativeButton("残忍拒绝",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).setPositiveButton("立即更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startUpdate();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
        CommonMessageDialog mUpdateAPPDialog = mMessageDialog.create();
        mUpdateAPPDialog.show();
    }

    /**
     * Creates a cancelable progress dialog and hands it, with the target path, to DownloadTask.
     * This method never calls show() on the dialog itself.
     */
    private void startUpdate() {
        if (mAPKDownloadUrl != null && !TextUtils.isEmpty(mAPKDownloadUrl)) {
            // Instantiate the dialog and set its properties
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("升级程序...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);

            // execute this when the downloader must be fired
            final DownloadTask downloadTask = new DownloadTask(mActivity, fileLoaction, mProgressDialog);
            // execute receives the download URL. The cancel listener is attached afterwards and
            // reaches the running task through the final local.
            downloadTask.execute(mAPKDownloadUrl);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
                }
            });
        }
    }
}
