/*
 * Sends account checks to the server and returns the reply text unparsed after logging it. send
 * posts account, password and platform as form fields through startLoad, while
 * checkDefaultPassword posts account and platform as a JSON body through startJsonLoad.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPasswordManager extends AbstractWebLoadManager<String> {

	@Override
	protected String paserJSON(String string) {
		// The whole reply is logged under the tag "peng" before being returned.
		Log.i("peng", "VerifyPasswordManager, string = " + string);
		return string;
	}
	
	public void send(String acc, String pw, String platformCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", acc);
		params.put("password", pw);
		params.put("loginPlatformCode", platformCode);
		startLoad(HttpActions.VERIFY_USER, params);
	}
	
	//下面用于验证校验默认密码
	public void checkDefaultPassword(String account,String platformCode) {
		try {
			JSONObject params = new JSONObject();
			params.put("account",account);
			params.put("loginPlatformCode", platformCode);
			this.startJsonLoad(HttpActions.VERIFY_ACCOUNT_DEFAULT_PW, params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
}
