/*
 * Mirrors the subscribe loader: the same articleTypeId and person id go to the unsubscribe action.
 * Only the result field of the reply is kept, and it is null when the reply is not a JSON object.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Unsubscribes from an article type; the listener gets the result code ("000000" done). */
public class AppTeachUnSubManager extends AbstractWebLoadManager<String> {

	public void unSubscribe(String articleTypeId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleTypeId", articleTypeId);
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_UNSUBSCRIBEARTICLE, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
