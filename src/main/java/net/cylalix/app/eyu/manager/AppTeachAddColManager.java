/*
 * Sends either a collect request for an article or a browse record, and both reduce the reply to
 * its result field through LoadResults.resultCode.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.utils.HttpActions;

/** Collects an article, or records that it was read; the listener gets the result code. */
public class AppTeachAddColManager extends AbstractWebLoadManager<String> {

	public void addCollection(String id, String personId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("personId", personId);
		startLoad(HttpActions.TEACH_COLLECTION_T, map);
	}

	/**
	 * The caller builds the whole parameter map, and nothing is added here, not even the person
	 * id.
	 */
	public void addBroser(Map<String, String> params) {
		startLoad(HttpActions.TEACH_ADDBROWER, params);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}
}
