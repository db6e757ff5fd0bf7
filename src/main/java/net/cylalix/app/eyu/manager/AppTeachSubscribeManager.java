/*
 * Loads every article type for the signed-in person and turns the reply into a list of ArticleType
 * through LoadResults.list. An array is accepted bare or under list, data, datas or rows.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads the article types with the user's subscription state. */
public class AppTeachSubscribeManager extends AbstractWebLoadManager<List<ArticleType>> {

	public void loadSubscribeList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("personId", personId());
		startLoad(HttpActions.TEACH_GETARTICLETYPELIST, map);
	}

	@Override
	protected List<ArticleType> paserJSON(String json) {
		return LoadResults.list(json, ArticleType.class);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
