/*
 * Deletes one comment, named by its id and by the groupUpShowId of its entry, on behalf of the
 * signed-in person. The reply is mapped into an ArchivesResponse, or null when it is unreadable.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/** Deletes a comment of a growth-record entry. */
public class ArchivesDelCommentManager extends AbstractWebLoadManager<ArchivesResponse> {

	public void delComment(String id, String groupUpShowId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("groupUpShowId", groupUpShowId);
		map.put("personId", personId());
		startLoad(HttpActions.ARCHIVES_DEL_COMMENT, map);
	}

	@Override
	protected ArchivesResponse paserJSON(String json) {
		return LoadResults.bean(json, ArchivesResponse.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
