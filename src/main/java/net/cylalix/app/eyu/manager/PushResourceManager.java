/*
 * Sends a resource-push request as a string map through startLoad and returns the reply text
 * unchanged from paserJSON.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

public class PushResourceManager extends AbstractWebLoadManager<String> {

	public void push(String ids, String begin, String end,
			String username, String password) {
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		Map<String, String> params = new HashMap<String, String>();
		// The ids string is wrapped in single quotes, so 12,15 becomes '12,15'.
		params.put("ids", "'" + ids + "'");// 资源ID
		params.put("usessionid",jyUser.getUsessionid());
		params.put("username", username);
		params.put("password", password);
		params.put("personName",jyUser.getName());
		params.put("begin", begin);
		params.put("end", end);
		// A non-empty "usessionid" stored in preferences replaces the session id taken from the
		// cached user.
		String usessionid = EyuPreference.I().getString("usessionid","");
		if(!TextUtils.isEmpty(usessionid)){
			params.put("usessionid", usessionid);
		}
		startLoad(HttpActions.TEACH_PUSH_RES, params);
	}

	@Override
	protected String paserJSON(String json) {
		return json;
	}
}
