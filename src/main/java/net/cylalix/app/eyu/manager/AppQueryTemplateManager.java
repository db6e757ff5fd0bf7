/*
 * Asks for the signed-in person's templates of one type and turns the reply into a list of
 * AppTemplate.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppTemplate;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads the user's text templates of a type. */
public class AppQueryTemplateManager extends AbstractWebLoadManager<List<AppTemplate>> {

	public void queryTemplates(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("personId", personId());
		startLoad(HttpActions.FIND_TEMPLATE, map);
	}

	@Override
	protected List<AppTemplate> paserJSON(String json) {
		// A bare array, or the first array under list, data, datas or rows, becomes the list; no
		// array or a parse failure gives null, while an empty array gives an empty list.
		return LoadResults.list(json, AppTemplate.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
