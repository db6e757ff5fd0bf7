/*
 * Builds TagBean objects from JSON by reading the TAG_ID and TAG_NAME keys into public fields.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签
 *
 */
public class TagBean implements Serializable{

	public String tagID;
	public String tagName;

	/**
	 * Uses optString, so a missing key yields an empty string instead of an exception.
	 */
	public static TagBean parseDataFromBoutiqueJson(JSONObject jsonResult)
			throws JSONException {
		Gson gson = new Gson();
		TagBean homeBoutiqueInfo = new TagBean();
		homeBoutiqueInfo.tagID = jsonResult.optString("TAG_ID");
		homeBoutiqueInfo.tagName = jsonResult.optString("TAG_NAME");
		return homeBoutiqueInfo;
	}

}
