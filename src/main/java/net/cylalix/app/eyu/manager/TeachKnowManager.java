/*
 * Asks for one page of a knowledge point's resources of the given type, with all three passed as
 * strings. The reply is mapped into a Knowledge bean, and no person id is sent.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.entity.Knowledge;
import net.cylalix.app.eyu.utils.HttpActions;

/** Loads the resources of a knowledge point (type "1" lesson preparation, "2" micro-lessons). */
public class TeachKnowManager extends AbstractWebLoadManager<Knowledge> {

	public void loadKnow(String page, String knowledgePointNo, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("knowledgePointNo", knowledgePointNo);
		map.put("type", type);
		startLoad(HttpActions.TEACH_LOAD_KNOWLEDGE, map);
	}

	@Override
	protected Knowledge paserJSON(String json) {
		return LoadResults.bean(json, Knowledge.class);
	}
}
