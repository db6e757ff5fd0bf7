/*
 * Sends only the phone number, with no person id, to the check action. The reply is mapped into a
 * PhoneActCode, or null when it is empty or unreadable.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.utils.HttpActions;

/** Checks the phone number: the reply tells whether it is bound and to whom. */
public class CheckPhoneActCodeManager extends AbstractWebLoadManager<PhoneActCode> {

	public void getPhoneActCode(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		startLoad(HttpActions.CHECKPHONEACTCODE, map);
	}

	@Override
	protected PhoneActCode paserJSON(String json) {
		return LoadResults.bean(json, PhoneActCode.class);
	}
}
