/*
 * Sends the scanned code with the caller's person id, name and platform code. The reply text is
 * handed back unchanged, and the caller parses it.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.utils.HttpActions;

/** Looks up the work behind a scanned QR code; the listener gets the reply text. */
public class GetWorkByCodeManager extends AbstractWebLoadManager<String> {

	public void get(String code, String personId, String name, String platformCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", code);
		map.put("personId", personId);
		map.put("name", name);
		map.put("platformCode", platformCode);
		startLoad(HttpActions.GET_WORKINFO_BY_SCAN_QRCODE, map);
	}

	@Override
	protected String paserJSON(String json) {
		return json;
	}
}
