/*
 * Saves a guidance resource file to the user's collection by sending its view and download URLs,
 * type, name and size as a GET form request. The platform code is read from preferences under the
 * current account plus "_platformCode", falling back to an empty string. artCirId is sent empty
 * for this file collection type, and the response text is returned as is.
 */
package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.utils.HttpActions;

public class GuidanceShareManager extends AbstractWebLoadManager<String> {
	
    public void addCollection(String persionid, GuidanceExtraBean data) {      		
		AjaxParams params = new AjaxParams();
		params.put("personid", persionid);
		params.put("platformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_platformCode", ""));
		params.put("collectType", Constant.CollectionType.COLLECTION_FOR_FILE);
		params.put("artCirId", "");
		params.put("fileViewUrl", data.getFileUrl());
		params.put("fileDownUrl", data.getDownloadUrl());
		params.put("fileType", data.getResourceExt());
		params.put("fileName", data.getResourceName());
		params.put("fileSize", String.valueOf(data.getResourceSize()));

		startFormLoadGet(HttpActions.GUIDANCE_COLLECTION, params);
    }
  
    @Override
	protected String paserJSON(String string) {
		return string;
	}
}
