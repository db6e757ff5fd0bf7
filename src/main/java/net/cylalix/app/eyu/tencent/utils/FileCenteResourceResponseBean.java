/*
 * Gson target for the file center's answer to an upload registration: a status code, a description
 * and the file's id and URLs. Only localpath is set in code, by the uploader, after a successful
 * registration. Both classes are Serializable, so the whole result can be put into an Intent or
 * Bundle.
 */
package net.cylalix.app.eyu.tencent.utils;

import java.io.Serializable;

/**
 * 文件中心登记上传文件后的返回：文件 id、下载和预览地址；localpath 为上传的本地文件。
 */
public class FileCenteResourceResponseBean implements Serializable {
    /**
     * TencentCloudUploadUtils treats only the code "000000" together with non-null data as
     * success.
     */
    private String code;
    private String desc;
    private DataBean data;
    /**
     * Not part of the server's answer; the uploader fills it with the absolute path of the
     * uploaded file.
     */
    private String localpath;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    /**
     * Gson fills these fields by reflection, which is why there are no setters.
     */
    public static class DataBean implements Serializable {
        private String fid;
        private String downloadUrl;
        private String previewUrl;

        public String getFid() {
            return fid;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }
}
