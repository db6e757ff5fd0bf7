/*
 * Holds one entry of the PC's upload answer. Comparing filePos with fileSize tells how far that
 * file got.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

/**
 * Where the PC stands with one file: received bytes (filePos) of fileSize.
 */
public class UploadFileResultBean {
    /**
     * fid and filePos have getters only. They can be read back but not changed from this code.
     */
    private int fid;
    private String fileName;
    private String fileExt;
    private int fileSize;
    private int filePos;

    public int getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Name and extension can be overwritten after parsing, and toString prints the name but never
     * the extension.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFilePos() {
        return filePos;
    }

    @Override
    public String toString() {
        return "UploadFileResultBean [fid=" + fid + ", fileName=" + fileName + ", filePos=" + filePos + ", fileSize=" + fileSize + "]";
    }
}
