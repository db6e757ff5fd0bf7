/*
 * Sends id, title, content, type and the stored person id to the modify action. Like the add and
 * delete managers, paserJSON keeps only the result code.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Changes a text template; the listener gets the result code ("1" done). */
public class AppModifyTemplateManager extends AbstractWebLoadManager<String> {

	public void modifyTemplate(String id, String title, String content, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("title", title);
		map.put("content", content);
		map.put("type", type);
		// The person id is read from preferences at call time, so it reflects the current stored
		// value.
		map.put("personId", personId());
		startLoad(HttpActions.MODIFY_TEMPLATE, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
