/*
 * Sends a praise for an article with the signed-in person's id and hands back only the reply's
 * result field as a string, or null when the reply is empty, not an object or lacks that field.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Praises an article; the listener gets the result code ("1" done). */
public class AppTeachPraiseManager extends AbstractWebLoadManager<String> {

	public void praiseTeach(String id, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("type", type);
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_PRAISE_T_NEW, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
