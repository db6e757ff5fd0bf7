/*
 * Provides the shared parsing for every loader's paserJSON. A single Gson instance maps replies to
 * beans or lists, and every path catches runtime parse errors and returns null, so a loader sees
 * null instead of an exception.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading of loader replies: the "result" code, a bean of the whole reply, or the list a reply
 * holds (the reply itself when it is an array, else its first array under "list", "data",
 * "datas" or "rows"). Anything unreadable gives null.
 */
final class LoadResults {
	private static final Gson GSON = new Gson();
	private static final String[] LIST_KEYS = {"list", "data", "datas", "rows"};

	private LoadResults() {
	}

	static String resultCode(String json) {
		JsonObject o = object(json);
		// The result is read as text whatever its JSON type, so {"result":1} gives "1". A missing
		// or JSON-null result gives null.
		return o != null && o.has("result") && !o.get("result").isJsonNull() ? o.get("result").getAsString() : null;
	}

	static <T> T bean(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, cls);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	static <T> List<T> list(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JsonElement root = new JsonParser().parse(json);
			JsonArray array = null;
			if (root.isJsonArray()) {
				array = root.getAsJsonArray();
			} else if (root.isJsonObject()) {
				// The keys are tried in this order, and only an array counts. For
				// {"list":"x","data":[…]} the data array is used.
				for (String k : LIST_KEYS) {
					JsonElement e = root.getAsJsonObject().get(k);
					if (e != null && e.isJsonArray()) {
						array = e.getAsJsonArray();
						break;
					}
				}
			}
			if (array == null) {
				return null;
			}
			// Each element is mapped on its own. An empty array gives an empty list, which callers
			// can tell apart from the null of a missing array.
			List<T> out = new ArrayList<T>();
			for (JsonElement e : array) {
				out.add(GSON.fromJson(e, cls));
			}
			return out;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JsonObject object(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JsonElement e = new JsonParser().parse(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
