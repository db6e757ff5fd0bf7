/*
 * Requests a page of a class's show entries and parses the reply into an ArchivesShowList holding
 * a comment count and a show map. findClassShow sends string parameters through the inherited
 * startLoad, and paserJSON builds the result, handing the show map to ArchivesPaserManager.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.ArchivesShowList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesClassShowManager extends
		AbstractWebLoadManager<ArchivesShowList> {

	public void findClassShow(String classId, String schoolId,
			String areaCode, String platformCode, int page, int pageSize) {
		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");

		Map<String, String> map = new HashMap<String, String>();
		map.put("classId", classId);
		// groupShowType is sent as a JSON array string, so the two types serialise to ["2","6"]
		// inside one string parameter.
		List<String> showTypes = new ArrayList<>();
		showTypes.add("2");
		showTypes.add("6");
		map.put("groupShowType", new Gson().toJson(showTypes));
		map.put("schoolId", schoolId);
		map.put("areaCode", areaCode);

		map.put("personId", jyUser.getPersonid());
		// Page numbers are sent as decimal strings, so page 1 and pageSize 20 become "1" and "20".
		// The version parameter is fixed at "2.0".
		map.put("page", "" + page);
		map.put("pageSize", "" + pageSize);

		map.put("platformCode", platformCode);
		map.put("version", "2.0");
		Log.i("www", HttpActions.ARCHIVES_FINDCLASSSHOW
				+ "   findClassShow" + map.toString());
		startLoad(HttpActions.ARCHIVES_FINDCLASSSHOW, map);
	}

	@Override
	protected ArchivesShowList paserJSON(String string) {
		// Empty text or malformed JSON returns null. A missing commentNum becomes 0, and building
		// the show map is left to ArchivesPaserManager.paserShowMap.
		ArchivesShowList archivesShowList = null;
		if (TextUtils.isEmpty(string)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null) {
					archivesShowList = new ArchivesShowList();
					archivesShowList
							.setCommentNum(jsonObject.optInt("commentNum"));
					archivesShowList
							.setShowMap(ArchivesPaserManager.paserShowMap(jsonObject));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return archivesShowList;
	}
}
