/*
 * Holds the preview, play, thumbnail and download addresses of one resource, with flags for
 * whether a preview and thumbnail exist, filled from a JSON object by the static factory below.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPreBean implements Serializable {

    /**
     * 预览地址
     */
    public String prevUrl;
    /**
     * 播放地址
     */
    public String playUrl;
    /**
     * 资源id
     */
    public String resId;
    public String json;
    public String fileExt;

    public boolean existThum;
    public boolean existPrev;

    public String thumbnailUrl;
    public String downUrl;
    public String html4Path;

    /**
     * Reads every key with optString or optBoolean, so a missing key gives an empty string or
     * false instead of throwing, and the returned bean never holds null in these fields.
     */
    public static PlayPreBean parseDataFromBoutiqueJson(JSONObject psJson) throws JSONException {
        Gson gson = new Gson();

        PlayPreBean info = new PlayPreBean();
        info.resId = psJson.optString("resId");
        info.json = psJson.optString("json");
        info.fileExt = psJson.optString("fileExt");
        info.resId = psJson.optString("resId");
        info.existPrev = psJson.optBoolean("existPrev");
        info.existThum = psJson.optBoolean("existThum");
        info.prevUrl = psJson.optString("prevUrl");
        info.thumbnailUrl = psJson.optString("thumbnailUrl");
        info.playUrl = psJson.optString("playUrl");
        info.downUrl = psJson.optString("downUrl");
        info.html4Path = psJson.optString("html4Path");

        return info;
    }



}
