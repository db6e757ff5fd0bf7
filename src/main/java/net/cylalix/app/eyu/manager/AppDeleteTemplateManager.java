/*
 * Sends a template id and the stored person id to the delete action; the reply is reduced to its
 * result code.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Deletes a text template; the listener gets the result code ("1" done). */
public class AppDeleteTemplateManager extends AbstractWebLoadManager<String> {

	public void deleteTemplate(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The person id is read from preferences on each call, not cached.
		map.put("personId", personId());
		startLoad(HttpActions.DELETE_TEMPLATE, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
