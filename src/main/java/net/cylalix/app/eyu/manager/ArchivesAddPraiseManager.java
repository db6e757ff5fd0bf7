/*
 * Sends a praise for one growth-record entry, identified by grade, groupUpShowId, child and
 * publisher, with the signed-in person as the one praising, and maps the reply into a
 * BaseResponse.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/** Praises a growth-record entry. */
public class ArchivesAddPraiseManager extends AbstractWebLoadManager<BaseResponse> {

	public void addPraise(String grade, String groupUpShowId, String childId, String publisherId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("grade", grade);
		map.put("groupUpShowId", groupUpShowId);
		map.put("childId", childId);
		map.put("publisherId", publisherId);
		// The praising person comes from EyuPreference, while publisherId is passed in by the
		// caller.
		map.put("personId", personId());
		startLoad(HttpActions.ARCHIVES_ADDPRAISE, map);
	}

	@Override
	protected BaseResponse paserJSON(String json) {
		return LoadResults.bean(json, BaseResponse.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
