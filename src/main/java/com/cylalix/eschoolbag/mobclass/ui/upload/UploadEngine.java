/*
 * Builds an UploadFile from a local path or a network address and hands it to UploadLoginActivity
 * to start the push flow. For local files, an empty name or extension is filled in from the path's
 * last segment. Network files pass through as given.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.content.Context;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.io.File;

/**
 * Push推送服务启动类
 */

public class UploadEngine {

    public static void uploadLocalFile(Context mContext, String uri, String fileName, String fileExt){
        File file = new File(uri);
        String name = file.getName();
        String[] strs = name.split("[.]");
        String extName;
        try {
            // The last dot-separated piece is the extension: "notes.v2.pdf" gives "pdf", while
            // "readme" has no dot and gives the whole name.
            extName = strs[strs.length-1];
        } catch (Exception e) {
            e.printStackTrace();
            extName = strs[1];
        }


        // Caller-supplied name and extension win, and each is replaced only when it is null or
        // empty.
        gotoScanLoginActivity(mContext, uri,
                TextUtils.isEmpty(fileName)? name : fileName ,
                TextUtils.isEmpty(fileExt)? extName : fileExt);
    }

    public static void uploadNetFile(Context mContext, String uri, String fileName, String fileExt){
        gotoScanLoginActivity(mContext, uri, fileName, fileExt);
    }

    private static void gotoScanLoginActivity(Context mContext, String fileUrl, String fileName, String fileExt) {

        UploadFile pushFile = new UploadFile(fileUrl, fileName, fileExt);
        // No class is passed on, so UploadLoginActivity has to find or ask for one.
        ClassSuperBean classInfo = null;

        UploadLoginActivity.launch(mContext, pushFile, classInfo);

    }
}
