/*
 * Holds the description of one file that the upload sends ahead of its bytes. createBean fills id,
 * name, extension and size from a path, while the source stays 0 until setSource is called. The
 * size can be changed afterwards with setFileSize.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import java.io.File;

/**
 * One file of an upload as announced to the PC: id, name, extension, size and where it comes from
 * (1 camera, 2 gallery).
 */
public class UploadFileBean {
    private int fid;
    private String fileName;
    private String fileExt;
    private int fileSize;
    private int source;

    /**
     * Describes the file at path under id fid (size 0 when there is no such file).
     */
    public static UploadFileBean createBean(String path, int fid) {
        File file = new File(path);
        UploadFileBean bean = new UploadFileBean();
        bean.fid = fid;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The name is split at the last dot. For example, "a.b.jpg" gives the name "a.b" and the
        // extension "jpg". A leading dot, as in ".nomedia", has dot 0, so the whole name is kept
        // and the extension is empty.
        bean.fileName = dot > 0 ? name.substring(0, dot) : name;
        bean.fileExt = dot > 0 ? name.substring(dot + 1) : "";
        // File.length() returns 0 for a missing path, which is where the documented size 0 comes
        // from.
        bean.fileSize = (int) file.length();
        return bean;
    }

    public int getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
