/*
 * Sends profile-picture requests through the inherited web-load methods and passes the reply text
 * back unparsed. upload reports an uploaded picture's URL along with the stored session id, and
 * saveHeadLogo saves picture URLs for a person and platform.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

public class UpLoadManager extends AbstractWebLoadManager<String> {
	@Override
	protected String paserJSON(String string) {
		// The raw reply is the result, and any parsing is left to the caller.
		return string;
	}

	/**
	 * 方法描述：向服务器端返回上传头像的路径地址
	 * 
	 */
	public void upload(String useHeadLogoUrl) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("userHeadLogo", useHeadLogoUrl);
		String sessionid = EyuPreference.I().getString("usessionid", "");
	  	// The session id is added only when a non-empty value is stored under "usessionid".
	  	if (EmptyUtils.isNotEmpty(sessionid)) {
	  		params.put("usessionid", sessionid);
		}
	  	int connectionTimeOutSeconds = 2;
		int socketTimeOutMills = 30 * 1000;
		int maxRetryCount = 1;
		int retryInterval = 3;
		// The four timing values are ints passed by position, so their order must match
		// startLoad's parameters.
		startLoad(connectionTimeOutSeconds,socketTimeOutMills,maxRetryCount,retryInterval,HttpActions.UPLOADHEAD,
				params);
	}
	
	/**
	 * 保存头像
	 * @param personid
	 * @param platformCode
	 * @param largeLogoUrl
	 * @param smallLogoUrl
	 */
	public void saveHeadLogo(String personid, String platformCode, String largeLogoUrl, String smallLogoUrl) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("personid", personid);
		params.put("loginPlatformCode", platformCode);
		// Empty or null URLs are left out of the request rather than sent as empty values.
		if (!TextUtils.isEmpty(largeLogoUrl)) {
			params.put("largeLogoUrl", largeLogoUrl);
		}
		if (!TextUtils.isEmpty(smallLogoUrl)) {
			params.put("smallLogoUrl", smallLogoUrl);
		}
		this.startJsonLoad(HttpActions.SAVE_HEAD_LOGO_BY_URL, params);
	}
}
