/*
 * Publishes a homework as the signed-in person. Course, duration and due date are sent as given,
 * receivers are serialized to a JSON array, and the listener sees only the reply's result field.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.CommonVo;
import net.cylalix.app.eyu.utils.HttpActions;

/** Publishes a homework to the chosen classes and people; the listener gets the result code ("1" published). */
public class PublishHomeWorkManager extends AbstractWebLoadManager<String> {

	private static final Gson GSON = new Gson();

	public void publish(String content, String course, String courseId, String timeLength, String finishDate, List<CommonVo> receivers, String organizes, String attachments) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("course", course);
		map.put("courseId", courseId);
		// timeLength and finishDate are sent as given, and no format is checked here.
		map.put("timeLength", timeLength);
		map.put("finishDate", finishDate);
		// This is the same Gson conversion as in the class notice loader: an empty list becomes
		// "[]" and null becomes "null".
		map.put("receivers", GSON.toJson(receivers));
		map.put("organizes", organizes);
		map.put("attachments", attachments);
		map.put("personId", personId());
		startLoad(HttpActions.HOME_WORK_TEACH, map);
	}

	@Override
	protected String paserJSON(String json) {
		return LoadResults.resultCode(json);
	}

	private static String personId() {
		return EyuPreference.I().getPersonId();
	}
}
