/*
 * Parses growth-record list replies that are already held as a JSONObject, without making any
 * request. paserShowMap picks the object that holds the entries and adds its page count.
 * paserDataList turns that object's datas array into ArchivesShow objects with Gson.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesShowMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Growth-record list replies: the entries under "datas" (or "showMap.datas") with the page count. */
public class ArchivesPaserManager {

	/** The "showMap" object of the reply (or the reply itself) as entries and total pages; null when it has no entries. */
	public static ArchivesShowMap paserShowMap(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject map = json.optJSONObject("showMap");
		// The entries may be nested under showMap or sit at the top. For
		// {"showMap":{"datas":[],"totalPage":3}} the result has no entries and 3 pages.
		JSONObject src = map != null ? map : json;
		List<ArchivesShow> datas = paserDataList(src);
		if (datas == null) {
			return null;
		}
		ArchivesShowMap showMap = new ArchivesShowMap();
		// optInt gives 0 when totalPage is missing, so a reply without it reads as zero pages.
		showMap.setTotalPage(src.optInt("totalPage"));
		showMap.setDatas(datas);
		return showMap;
	}

	/** The entries of the "datas" array; an empty list when it is empty, null when it is missing or unreadable. */
	public static List<ArchivesShow> paserDataList(JSONObject json) {
		JSONArray array = json == null ? null : json.optJSONArray("datas");
		if (array == null) {
			return null;
		}
		try {
			List<ArchivesShow> list = new Gson().fromJson(array.toString(), new TypeToken<List<ArchivesShow>>() {
			}.getType());
			return list == null ? new ArrayList<ArchivesShow>() : list;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
