/*
 * Holds one attachment's description: its type as both an int extraType and a string extraTypeStr,
 * links in url, thumbUrl and download_url, an md5 string, resource id, name, extension and size,
 * voice length, file length, duration, fid and an optional ResInfo. Every field has a getter and a
 * setter and no parsing lives here, so whoever builds it sets fields one at a time and unset ones
 * stay null or 0.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import net.cylalix.app.eyu.entity.ResInfo;

/**
 * An attachment of a work or notice: voice, picture, video, office file or resource.
 */
public class WorkBean implements Serializable {
    private String data;
    private String extraTypeStr;
    private String md5;
    private String resourceId;
    private String thumbUrl;
    private String url;
    /**
     * Held as text, while duration and fileLength below are long numbers, so code moving values
     * between them has to convert.
     */
    private String voice_lenght;
    /**
     * extraType and extraTypeStr are separate fields; setting one does not update the other.
     */
    private int extraType;
    /**
     * Serializing a WorkBean with a non-null resInfo also serializes that ResInfo, which must then
     * itself be serializable or Java serialization throws NotSerializableException.
     */
    private ResInfo resInfo;
    private String download_url;
    private String resourceName;
    private String resourceExt;
    private String resourceSize;
    /**
     * These long fields hold values beyond the int range and stay 0 when never set.
     */
    private long fileLength;
    private long duration;
    private String fid;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtraTypeStr() {
        return extraTypeStr;
    }

    public void setExtraTypeStr(String extraTypeStr) {
        this.extraTypeStr = extraTypeStr;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVoice_lenght() {
        return voice_lenght;
    }

    public void setVoice_lenght(String voice_lenght) {
        this.voice_lenght = voice_lenght;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceExt() {
        return resourceExt;
    }

    public void setResourceExt(String resourceExt) {
        this.resourceExt = resourceExt;
    }

    public String getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
