/*
 * Lists the device's mounted storage volumes by calling hidden StorageManager methods through
 * reflection, and keeps the latest list in rootPath for later path checks. A single shared
 * instance is built by getUtils with the first Activity passed in. getVolumePaths must run before
 * isRootPath or isRootPathParent can return true, since rootPath starts empty and is only filled
 * there. getRootPathName picks a display label for a volume from the app's external cache
 * directory and the path text.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static final int IN_STORAGE = 1;
    public static final int OUT_STORAGE = 2;
    public static final int USB_STORAGE = 3;
    private static StorageUtils utils;
    private Activity mActivity;

    /**
     * The first call fixes the Activity for the whole process; any Activity passed later is
     * ignored. Synchronized so two threads making the first call at the same moment still build
     * one instance.
     */
    public static synchronized StorageUtils getUtils(Activity activity) {
        if (null == utils)
            utils = new StorageUtils(activity);
        return utils;
    }

    private StorageUtils(Activity activity) {
        this.mActivity = activity;
        if (mActivity != null) {
            mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is looked up by reflection; if it is missing the field stays null
                // and getVolumePaths() returns an empty list.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the mounted volume paths found by the latest getVolumePaths call; it stays empty until
     * that method has run.
     */
    private List<String> rootPath = new ArrayList<>();
    private Method mMethodGetPaths;
    private StorageManager mStorageManager;
    /**
     * Asks the system for every volume path, keeps only those that isMounted reports as mounted,
     * and returns them in the system's order. It also replaces rootPath with that same list.
     */
    public List<String> getVolumePaths() {
        String paths[] = null;

        try {
            // If the invoke fails, paths stays null, is read as empty and an empty list is returned.
            if (mMethodGetPaths != null)
                paths = (String [])mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        Log.i("StorageUtils", Environment.getExternalStorageDirectory().getAbsolutePath()
        );
        // getExternalCacheDir() can return null when no external storage is ready, which this
        // log line prints as "null".
        Log.i("StorageUtils", String.valueOf(mActivity.getExternalCacheDir()));
        List<String> pathList = new ArrayList<>();

        if (paths == null)
            paths = new String[0];
        // Each path is checked twice, once for the log line and once for the filter, so the
        // reflective state lookup runs two times per volume.
        for (int i = 0; i < paths.length; i++) {

            Log.i("StorageUtils", "getVolumePaths: "+ paths[i] + " isMOUNTED  " + isMounted(paths[i]));
            if (isMounted(paths[i])) {
                pathList.add(paths[i]);
            }
        }

        // Clearing first means rootPath mirrors only the latest call and drops volumes that have
        // since been unmounted.
        rootPath.clear();
        rootPath.addAll(pathList);
        return pathList;
    }

    /**
     * Looks up getVolumeState by reflection on every call and returns true only when the state
     * string equals MEDIA_MOUNTED. Any reflection failure ends in false, so the volume is treated
     * as unmounted.
     */
    public boolean isMounted(String path) {

        try {
            Method mGetVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String) mGetVolumeState.invoke(mStorageManager, path);
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isRootPath(String path) {

        return rootPath.contains(path);
    }

    /**
     * True when the given path is shorter than some root and occurs inside it. For example,
     * "/storage" against the root "/storage/emulated/0" gives true, while a path equal to a root
     * gives false because the lengths match. The check uses contains, so a match anywhere in the
     * root counts, not just at its start.
     */
    public boolean isRootPathParent(String path) {

        boolean isParent = false;
        for (int j = 0; j < rootPath.size(); j++) {
            if (path.length() < rootPath.get(j).length()) {
                if (rootPath.get(j).contains(path)) {
                    isParent = true;
                    break;
                }
            }
        }

        return isParent;
    }

    /**
     * Labels a path as external when the app's external cache directory path contains it. For
     * example, "/storage/emulated/0" is inside ".../emulated/0/Android/data/.../cache". Otherwise
     * the label is USB if the lowercased path contains "usb", and internal in every other case.
     */
    public String getRootPathName(String path) {
        String name = "";
        File cacheDir = mActivity.getExternalCacheDir();
        if (cacheDir != null && cacheDir.getAbsolutePath().contains(path)) {
            name = mActivity.getString(R.string.external_flash);
        } else if (path.toLowerCase().contains("usb")) {
            name = mActivity.getString(R.string.usb_flash);
        } else {
            name = mActivity.getString(R.string.internal_flash);
        }

        return name;
    }
}
