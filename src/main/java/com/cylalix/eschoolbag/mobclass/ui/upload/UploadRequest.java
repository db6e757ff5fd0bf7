/*
 * A request object for command 900. It comes in two forms: a net form that carries a url, and a
 * local form that carries size, MD5 and source.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

/**
 * Command 900: asks the PC to take a file, by its url (from the net) or its name, size and MD5 (local).
 */
public class UploadRequest {
    private String fileUrl;
    private String fileName;
    private String fileExt;
    private int fileSize;
    private String md5;
    private int source;

    /**
     * Net form: fileSize and source stay 0 and md5 stays null.
     */
    public UploadRequest(String fileUrl, String fileName, String fileExt) {
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileExt = fileExt;
    }

    /**
     * Local form: fileUrl stays null.
     */
    public UploadRequest(String fileName, String fileExt, int fileSize, String md5, int source) {
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.source = source;
    }
}
