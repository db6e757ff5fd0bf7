/*
 * Sends only the phone number to the code action and maps the reply into the same PhoneActCode
 * type that the check loader uses, or null when the reply is empty or unreadable.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.utils.HttpActions;

/** Sends a verification code to the phone. */
public class QueryPhoneActCodeManager extends AbstractWebLoadManager<PhoneActCode> {

	public void getPhoneActCode(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		startLoad(HttpActions.QUERYPHONEACTCODE, map);
	}

	@Override
	protected PhoneActCode paserJSON(String json) {
		return LoadResults.bean(json, PhoneActCode.class);
	}
}
