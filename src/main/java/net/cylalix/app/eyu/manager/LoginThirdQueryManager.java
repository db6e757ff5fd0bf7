/*
 * Sends the caller's platform code and person id, both taken as arguments rather than from
 * EyuPreference. The reply is mapped into a LoginThirdAccBindBean, or null when it is empty or
 * malformed.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.entity.LoginThirdAccBindBean;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads which third-party accounts (QQ, WeChat) are bound to the user. */
public class LoginThirdQueryManager extends AbstractWebLoadManager<LoginThirdAccBindBean> {

	public void sendQuery(String loginPlatformCode, String personId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginPlatformCode", loginPlatformCode);
		map.put("personId", personId);
		startLoad(HttpActions.LOGIN_THIRD_QUERY, map);
	}

	@Override
	protected LoginThirdAccBindBean paserJSON(String json) {
		return LoadResults.bean(json, LoginThirdAccBindBean.class);
	}
}
