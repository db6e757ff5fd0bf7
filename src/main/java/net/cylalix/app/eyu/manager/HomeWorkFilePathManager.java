/*
 * Sends only the resource id and reduces the reply to a single address string.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import java.util.HashMap;
import java.util.Map;
import net.cylalix.app.eyu.utils.HttpActions;
import org.json.JSONException;
import org.json.JSONObject;

/** Asks for the playable address of a homework file; the listener gets the address ("filePath" or "url" of the reply), null when there is none. */
public class HomeWorkFilePathManager extends AbstractWebLoadManager<String> {

	public void getFilePath(String resId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("resId", resId);
		startLoad(HttpActions.HOMEWORK_FILE_PATH, map);
	}

	@Override
	protected String paserJSON(String json) {
		return filePath(json);
	}

	private static String filePath(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONObject data = o.optJSONObject("data");
			// When a data object is present it takes over the whole lookup, and top-level fields
			// are not read. For {"data":{"filePath":"","url":"u"}} the result is "u".
			JSONObject src = data != null ? data : o;
			String path = src.optString("filePath");
			return TextUtils.isEmpty(path) ? (TextUtils.isEmpty(src.optString("url")) ? null : src.optString("url")) : path;
		} catch (JSONException e) {
			// Text that is not a JSON object gives null rather than an error.
			return null;
		}
	}
}
