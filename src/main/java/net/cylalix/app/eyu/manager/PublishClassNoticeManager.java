/*
 * Publishes a class notice as the signed-in person. Text fields are sent as given, the receiver
 * list is first serialized to a JSON string, and only the reply's result field comes back.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.utils.HttpActions;

/** Publishes a class notice; the listener gets the result code ("1" published). */
public class PublishClassNoticeManager extends AbstractWebLoadManager<String> {

	private static final Gson GSON = new Gson();

	public void publish(String title, String content, String type, List<CommonVo> receivers, String organizes, String attachments) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		map.put("type", type);
		// Gson writes the whole CommonVo list as one JSON array string; a null list becomes the
		// text "null".
		map.put("receivers", GSON.toJson(receivers));
		// organizes and attachments are already strings and are passed through untouched.
		map.put("organizes", organizes);
		map.put("attachments", attachments);
		map.put("personId", personId());
		startLoad(HttpActions.CLASS_NOTIF_TEACH, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
