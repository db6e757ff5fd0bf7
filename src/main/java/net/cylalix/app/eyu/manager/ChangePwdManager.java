/*
 * Sends password-change requests to the CHANEGPWD action and decodes the reply into a BaseResponse
 * with Gson. The three variants differ only in whether platform codes are added and where the
 * session id comes from.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.utils.HttpActions;

public class ChangePwdManager extends AbstractWebLoadManager<BaseResponse> {
	public void changePwd(String personId, String pwd, String newPwd) {
		// The session id is read from preferences, defaulting to an empty string, and sent as
		// uSessionId; no platform codes are added here.
		String usessionid = EyuPreference.I().getString("usessionid", "");
		Map<String, String> cond = new HashMap<String, String>();
		cond.put("personId", personId);
		cond.put("passWord", pwd);
		cond.put("newPassWord", newPwd);
		cond.put("uSessionId", usessionid);
		startLoad(HttpActions.CHANEGPWD, cond);
	}

	/**
	 * Same request as changePwdWithPlatformCode except that the session id is supplied by the
	 * caller instead of read from preferences.
	 */
	public void changeNewPwd(String personId, String pwd, String newPwd, String usessionid,
	                         String loginPlatformCode, String platformCode) {
		Map<String, String> cond = new HashMap<String, String>();
		cond.put("personId", personId);
		cond.put("passWord", pwd);
		cond.put("newPassWord", newPwd);
		cond.put("platformCode", platformCode);
		cond.put("loginPlatformCode", loginPlatformCode);
		cond.put("uSessionId", usessionid);
		startLoad(HttpActions.CHANEGPWD, cond);
	}

	public void changePwdWithPlatformCode(String personId, String pwd, String newPwd,
	                                      String platformCode, String loginPlatformCode) {
		String usessionid = EyuPreference.I().getString("usessionid", "");
		Map<String, String> cond = new HashMap<String, String>();
		cond.put("personId", personId);
		cond.put("passWord", pwd);
		cond.put("newPassWord", newPwd);
		cond.put("platformCode", platformCode);
		cond.put("loginPlatformCode", loginPlatformCode);
		cond.put("uSessionId", usessionid);
		startLoad(HttpActions.CHANEGPWD, cond);
	}

	/**
	 * An empty reply returns null; there is no catch here, so a malformed body makes the Gson
	 * parse throw out of this method.
	 */
	@Override
	protected BaseResponse paserJSON(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		Gson gson = new Gson();
		BaseResponse mResponse = gson.fromJson(string, BaseResponse.class);
		return mResponse;
	}
}
