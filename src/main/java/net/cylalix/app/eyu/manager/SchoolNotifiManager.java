/*
 * Sends a read receipt for one school notice with the signed-in person's id and keeps only the
 * result field of the reply.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

/** Confirms that a school notice was read; the listener gets the result code. */
public class SchoolNotifiManager extends AbstractWebLoadManager<String> {

	public void receipt(String schoolNotificationId) {
		Map<String, String> map = new HashMap<String, String>();
		// This key is all lower case, unlike the camel-case argument name.
		map.put("schoolnotificationid", schoolNotificationId);
		map.put("personId", personId());
		startLoad(HttpActions.SCHOOL_NOTIFI_RECEIPT, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
