/*
 * Looks up head-logo data by id, either the stored account or a given one, and turns the reply
 * into UserHeadLogo with Gson.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.utils.HttpActions;

public class QueryHeadManager extends AbstractWebLoadManager<UserHeadLogo> {

	public void queryHead() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("diandino", EyuPreference.I().getAccount());

		startLoad(HttpActions.QUERYHEADBYID, params);
	}

	public void queryHead(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("diandino", id);

		startLoad(HttpActions.QUERYHEADBYID, params);
	}

	@Override
	protected UserHeadLogo paserJSON(String json) {
		// A reply of exactly "0" yields null; any other text goes to Gson.
		if ("0".equals(json)) {
			return null;
		} else {
			Gson gson = new Gson();
			UserHeadLogo q = gson.fromJson(json, UserHeadLogo.class);
			return q;
		}
	}
}
