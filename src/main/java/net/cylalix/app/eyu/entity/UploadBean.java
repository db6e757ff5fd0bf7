/*
 * Carries the settings of one upload request as plain values: fileType, fileLocation, the size and
 * duration limits, the integer flags isMuti, is2NetDisk and isShowProgtessTips, the
 * isCanSelectAudio switch and a content URL. No setter checks its value, and each field stays 0,
 * false or null until it is set.
 */
package net.cylalix.app.eyu.entity;

public class UploadBean {
    private int fileType;
    private int is2NetDisk;
    private int fileLocation;
    private long fileSize;
    private int isMuti;
    private int isShowProgtessTips;
    private long maxDurationTime;
    private boolean isCanSelectAudio;
    private String contentUrl;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getIs2NetDisk() {
        return is2NetDisk;
    }

    public void setIs2NetDisk(int is2NetDisk) {
        this.is2NetDisk = is2NetDisk;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getIsMuti() {
        return isMuti;
    }

    public void setIsMuti(int isMuti) {
        this.isMuti = isMuti;
    }

    public int getIsShowProgtessTips() {
        return isShowProgtessTips;
    }

    public void setIsShowProgtessTips(int isShowProgtessTips) {
        this.isShowProgtessTips = isShowProgtessTips;
    }

    public long getMaxDurationTime() {
        return maxDurationTime;
    }

    public void setMaxDurationTime(long maxDurationTime) {
        this.maxDurationTime = maxDurationTime;
    }

    public boolean isCanSelectAudio() {
        return isCanSelectAudio;
    }

    /**
     * Follows bean naming for a boolean "is" field, so the property is canSelectAudio while the
     * field is isCanSelectAudio.
     */
    public void setCanSelectAudio(boolean canSelectAudio) {
        isCanSelectAudio = canSelectAudio;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
