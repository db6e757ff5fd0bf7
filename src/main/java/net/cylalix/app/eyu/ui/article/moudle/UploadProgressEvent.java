/*
 * Mutable event carrying an upload's status code, progress value, message, id, File, and local and
 * remote paths.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.File;

/**
 * description: 文件上传进度
 */
public class UploadProgressEvent {
    /**
     * Status codes run from 0 to 4; finish and success are separate values.
     */
    public static final int UPLOAD_START = 0;
    public static final int UPLOADING = 1;
    public static final int UPLOAD_FINISH = 2;
    public static final int UPLOAD_FAIL = 3;
    public static final int UPLOAD_SUCCESS = 4;

    public int status;
    public int progress;
    public String info;
    public String fid;
    public File file;
    /** 文件上传成功后， 地址 */
    public String downUrl;
    /** 本地文件地址 */
    public String path;

}
