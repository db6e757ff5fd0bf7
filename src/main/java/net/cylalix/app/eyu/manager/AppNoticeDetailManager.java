/*
 * Requests one class notice by id for the signed-in person and maps the reply text into an
 * AppNoticeDetail through LoadResults.bean, which gives null for an empty or unreadable reply.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppNoticeDetail;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads one class notice. */
public class AppNoticeDetailManager extends AbstractWebLoadManager<AppNoticeDetail> {

	public void loadAppNoticeDetail(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The person id is read from EyuPreference at each call, so it follows whoever is signed
		// in at that moment.
		map.put("personId", personId());
		startLoad(HttpActions.CLASS_NOTIF_DETAIL, map);
	}

	@Override
	protected AppNoticeDetail paserJSON(String json) {
		return LoadResults.bean(json, AppNoticeDetail.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
