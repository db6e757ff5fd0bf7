/*
 * Turns a list into JSON array text with Gson and reads such text back into a list of one class,
 * so lists can be kept as strings.
 */
package net.cylalix.app.eyu.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Lists to JSON text and back (for preferences). */
public class JsonUitl {
	private static final Gson GSON = new Gson();

	/** A JSON array of the items; org.json objects are written as their own JSON. */
	public static String objectToString(List<?> list) {
		if (list == null) {
			return "[]";
		}
		JsonArray array = new JsonArray();
		for (Object o : list) {
			// An org.json object is parsed from its own text, because Gson's toJsonTree would
			// write it from its internal fields instead of as its JSON.
			array.add(o instanceof JSONObject ? new JsonParser().parse(o.toString()) : GSON.toJsonTree(o));
		}
		return array.toString();
	}

	/** The items of a JSON array text as cls; empty when the text is not an array. */
	public static <T> List<T> stringToList(String json, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		if (json == null || json.length() == 0) {
			return out;
		}
		try {
			for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
				out.add(GSON.fromJson(e, cls));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return out;
	}
}
