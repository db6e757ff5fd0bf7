/*
 * Sends title, content, type and the stored person id to the add-template action through
 * startLoad. paserJSON reduces the reply to its result code via LoadResults.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Adds a text template; the listener gets the result code ("1" done). */
public class AppAddTemplateManager extends AbstractWebLoadManager<String> {

	public void addTemplate(String title, String content, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		map.put("type", type);
		// Read fresh from preferences on every call, not cached in this manager.
		map.put("personId", personId());
		startLoad(HttpActions.ADD_TEMPLATE, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
