/*
 * Shares one growth-record entry as the signed-in person and maps the reply into an
 * ArchivesResponse, or null when the reply is unreadable.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/** Shares a growth-record entry to the given range. */
public class ArchivesShareManager extends AbstractWebLoadManager<ArchivesResponse> {

	public void share(String id, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The argument is named type, but the request key is shareType.
		map.put("shareType", type);
		map.put("personId", personId());
		startLoad(HttpActions.ARCHIVES_SHARE, map);
	}

	@Override
	protected ArchivesResponse paserJSON(String json) {
		return LoadResults.bean(json, ArchivesResponse.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
