/*
 * Serializable description of one file to push, carried between activities as an Intent extra. The
 * constructor fills in a missing extension from the file name and marks the file as coming from
 * the network by looking at how the URL starts.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.Serializable;

/**
 * 推送的文件
 */

public class UploadFile implements Serializable {

    /**
     * Set by the constructor from the URL prefix; setFromNet can override it later.
     */
    private boolean isFromNet = false;

    private String fileUrl;
    private String fileName;
    private String fileExt;

    /**
     * @param fileUrl  路径 网络路径、 或者 本地路径
     * @param fileName 文件名 一定要加后缀
     * @param extName  文件扩展名
     */
    public UploadFile(String fileUrl, String fileName, String extName) {

        Log.i("UploadFile", "UploadFile: fileUrl=" + fileUrl + " fileName=" + fileName + " extName=" + extName);

        this.fileUrl = fileUrl;
        this.fileName = fileName;

        // An empty extension or the literal text "null" counts as missing. Then "a.b.docx" yields
        // "docx", while a name with no dot leaves the extension as it was. fileName must be
        // non-null on this path.
        if (TextUtil.isEmpty(extName) || "null".equals(extName)) {
            String[] strs = fileName.split("[.]");
            if (strs.length > 1) {
                extName = strs[strs.length - 1];
            }
        }
        this.fileExt = extName;

        // Only the prefix is checked: "http…" and "www…" count as network files, and anything else
        // counts as local. fileUrl must be non-null.
        if (fileUrl.startsWith("http") || fileUrl.startsWith("www")) {
            isFromNet = true;
        } else {
            isFromNet = false;
        }
    }

    public boolean isFromNet() {
        return isFromNet;
    }

    public void setFromNet(boolean fromNet) {
        isFromNet = fromNet;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * 返回小写的文件扩展名
     * IMG PPT TXT PDF等
     */
    public String getFileExt() {
        // The stored value keeps its original case and is lowercased on each read, so toString
        // shows the raw value. A null extension throws here.
        return fileExt.toLowerCase();
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "fileUrl=" + fileUrl
                + " fileName=" + fileName
                + " fileExt=" + fileExt
                + " isFromNet=" + isFromNet;
    }
}
