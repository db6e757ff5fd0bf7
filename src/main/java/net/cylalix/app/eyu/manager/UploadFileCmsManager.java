/*
 * Tells the CMS side that a file is already in cloud storage, sending its storage key, owner,
 * name, MD5 and length as a JSON body. The reply text is logged and handed back unparsed.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileCmsManager extends AbstractWebLoadManager<String> {

	@Override
	protected String paserJSON(String string) {
		Log.i("peng", "UploadFileCmsManager, string = " + string);
		return string;
	}
	
	
	/**
	 * Builds the same body as send(File...), but posts it to the netdisk gateway's
	 * finishUploadBosFile path instead of CMS_UPLOAD_BOS_FILE.
	 */
	public void sendLocal(String destName, String userId, File file, String fileMD5) {
		try {
			JSONObject params = new JSONObject();
			params.put("bosKey", destName);
			params.put("userId", userId);
			params.put("fileName", file.getName());
			params.put("md5", fileMD5);
			// File.length() returns 0 for a file that does not exist, so 0 is sent in that case.
			params.put("fileLength", file.length());
			startWorkJSONObjectLoad(HttpActions.NETDISK_CMS_GATEWAY+"/cms-gateway/finishUploadBosFile", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void send(String destName, String userId, File file, String fileMD5) {
		try {
			JSONObject params = new JSONObject();
			params.put("bosKey", destName);
			params.put("userId", userId);
			params.put("fileName", file.getName());
			params.put("md5", fileMD5);
			params.put("fileLength", file.length());
			startWorkJSONObjectLoad(HttpActions.CMS_UPLOAD_BOS_FILE, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves callers that have no File. fileLength is sent as the given string, so the JSON value
	 * is a string rather than the number the File overloads send.
	 */
	public void send(String destName, String userId, String fileName, String fileMD5,String fileSize) {
		try {
			JSONObject params = new JSONObject();
			params.put("bosKey", destName);
			params.put("userId", userId);
			params.put("fileName", fileName);
			params.put("md5", fileMD5);
			params.put("fileLength", fileSize);
			startWorkJSONObjectLoad(HttpActions.CMS_UPLOAD_BOS_FILE, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
