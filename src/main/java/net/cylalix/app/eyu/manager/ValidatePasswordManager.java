/*
 * Sends the account and password as given, with no person id, and keeps only the reply's result
 * field, which is null when the reply is not an object.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.utils.HttpActions;

/** Checks the current password; the listener gets the result code ("1" right, "0" wrong). */
public class ValidatePasswordManager extends AbstractWebLoadManager<String> {

	public void validate(String account, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", password);
		startLoad(HttpActions.VALIDATEPWD, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}
}
