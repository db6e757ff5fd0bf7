/*
 * Loads one article from either of two actions, the list one or the push one, with the same id,
 * type and person id parameters, and maps the reply into an AppTeachDetail. Which method is called
 * decides only the action.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads an article, from the list or from a push message. */
public class AppTeachDetailManager extends AbstractWebLoadManager<AppTeachDetail> {

	public void loadAppTeachDetail(String id, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", type);
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_DETAIL_T, map);
	}

	/**
	 * Used when the article was opened from a push message; its parameters match
	 * loadAppTeachDetail exactly.
	 */
	public void loadAppTeachPushDetail(String id, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", type);
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_DETAIL_T_PUSH_NEW, map);
	}

	@Override
	protected AppTeachDetail paserJSON(String json) {
		return LoadResults.bean(json, AppTeachDetail.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
