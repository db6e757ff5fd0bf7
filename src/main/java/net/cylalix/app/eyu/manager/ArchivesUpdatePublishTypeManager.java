/*
 * Sends the entry id and its new publishType with the signed-in person's id, and maps the reply
 * into an ArchivesResponse. An empty or malformed reply gives null rather than an exception.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/** Changes who can see a growth-record entry. */
public class ArchivesUpdatePublishTypeManager extends AbstractWebLoadManager<ArchivesResponse> {

	public void updatePublish(String id, String publishType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("publishType", publishType);
		map.put("personId", personId());
		startLoad(HttpActions.ARCHIVES_UPDATEPUBLISHTYPE, map);
	}

	@Override
	protected ArchivesResponse paserJSON(String json) {
		return LoadResults.bean(json, ArchivesResponse.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
