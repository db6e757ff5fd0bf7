/*
 * Serializable holder for one fan entry, filled from JSON by its static parser.
 */
package net.cylalix.app.eyu.ui.addressbook;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FansItemBean implements Serializable{
	public String personid;
	public String status;
	public String name;
	public String gender;
	public String orgaName;
	/**
	 * optString gives an empty string for absent keys, so missing fields become "" rather than
	 * null.
	 */
	public static FansItemBean parseDataFromBoutiqueJson(JSONObject json) throws JSONException {
		FansItemBean info = new FansItemBean();
		info.personid = json.optString("personid");
		info.status = json.optString("status");
		
		info.name = json.optString("name");
		info.gender = json.optString("gender");
		info.orgaName = json.optString("orgaName");
		return info;
	}
}
