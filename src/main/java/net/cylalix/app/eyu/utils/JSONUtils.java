/*
 * Parses text into a JSONObject and maps empty input or any parse failure, such as array JSON, to
 * null, so callers test for null only.
 */
package net.cylalix.app.eyu.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/** The text as a JSON object, null when it is empty or not an object. */
	public static JSONObject stringToJsonObject(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
