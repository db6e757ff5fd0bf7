/*
 * Describes an available app update (version code, checksum, download address, change text, update
 * mode, reminder interval and hotfix time) and builds one from JSON with Gson. Gson fills fields
 * by their declared names, so the JSON keys must match names such as versioncode and hotFixTime,
 * not the accessor names.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AppInfo implements Serializable {
    private static final long serialVersionUID = -8221392090174721956L;

    private int versioncode;

    private String md5sum;

    private String downUrl;

    private String fixContent;

    private int    updateWay;

    private String updateFrequency;

    private long   hotFixTime;

    public long getHotfixTimeMillis() {
        return hotFixTime;
    }

    public void setHotfixTimeMillis(long hotFixTime) {
        this.hotFixTime = hotFixTime;
    }

    /**
     * Returns null when the text is not valid JSON, after printing the stack trace, so callers
     * must check for null.
     */
    public static AppInfo parseJSON(String s) {
        Type type = new TypeToken<AppInfo>() {
        }.getType();
        Gson gson = new Gson();
        AppInfo info = null;
        try {
            info = gson.fromJson(s, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getFixContent() {
        return fixContent;
    }

    public void setFixContent(String fixContent) {
        this.fixContent = fixContent;
    }

    /** 0 普通更新  1 强制更新**/
    public int getUpdateWay() {
        return updateWay;
    }

    public void setUpdateWay(int updateWay) {
        this.updateWay = updateWay;
    }

    /** 更新频率，【单位：天】
    * 两次更新的强制间隔。大于0时，如果老用户选择暂不更新，过了一段时期再打开app,需要再次提醒升级*/
    public String getUpdateFrequency() {
        // A missing or empty value is reported as "0", so callers that parse it as a number never
        // receive null.
        return TextUtils.isEmpty(updateFrequency) ? "0" : updateFrequency;
    }

    public void setUpdateFrequency(String updateFrequency) {
        this.updateFrequency = updateFrequency;
    }
}
