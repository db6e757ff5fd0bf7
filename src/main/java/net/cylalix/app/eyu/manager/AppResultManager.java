/*
 * Loads one page of score records for a student, or for a parent's child, and parses the reply
 * into an AppResultScoreList. loadResult picks the student or parent endpoint from the cached
 * user's type and passes string parameters to the inherited startLoad. paserJSON delegates to the
 * static paser, which can also be called directly on stored reply text. buildList turns each
 * score's subject array into a list of strings.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.AppResultScoreList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppResultManager extends AbstractWebLoadManager<AppResultScoreList> {

	public void loadResult(String page, String pagesize) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		// User type "0" takes the student path, where the user's own person id is the studentid.
		// Every other type is handled as a parent.
		if (user.getUsertype().equals("0")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("studentid", user.getPersonid());
			map.put("page", page);
			map.put("pagesize", pagesize);
			startLoad(HttpActions.SCORE_LIST_S, map);
		} else {
			String childid = "";
			if (user != null) {
				final List<JyUser> jyUsers = JyUserPaserManager.parser(user.getChilds());

				if (jyUsers == null || jyUsers.size() == 0) {

				} else {
					int cnt = jyUsers.size();

					// The child sent is the first one marked selected, falling back to the first
					// child. With children A (unselected) and B (selected), B's id is sent.
					JyUser childJyUser = jyUsers.get(0);
					childid = childJyUser.getPersonid();
					for (int i = 0; i < cnt; i++) {
						if (jyUsers.get(i).isChildIsSelect()) {
							childid = jyUsers.get(i).getPersonid();
							break;
						}
					}
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			// parentid comes from the preference store, not the user object. childid is left out
			// entirely when the user has no children.
			map.put("parentid", EyuPreference.I().getPersonId());
			if (!TextUtils.isEmpty(childid)) {
				map.put("childid", childid);
			}
			map.put("page", page);
			map.put("pagesize", pagesize);
			startLoad(HttpActions.SCORE_LIST_P, map);
		}
	}

	@Override
	protected AppResultScoreList paserJSON(String string) {
		return paser(string);
	}

	public static AppResultScoreList paser(String string) {
		AppResultScoreList list;
		// Empty text or malformed JSON gives null. code and message are still filled when result
		// or lists is missing, leaving the score list unset.
		if (TextUtils.isEmpty(string)) {
			list = null;
		} else {

			try {
				JSONObject jsonObject = new JSONObject(string);
				list = new AppResultScoreList();
				list.setCode(jsonObject.optString("code"));
				list.setMessage(jsonObject.optString("message"));

				JSONObject resultJsonObject = jsonObject.optJSONObject("result");
				if (resultJsonObject != null) {
					JSONArray listJsonArray = resultJsonObject.optJSONArray("lists");
					if (listJsonArray != null) {

						final List<AppResultScore> appResultScores = new ArrayList<AppResultScore>();
						for (int i = 0; i < listJsonArray.length(); i++) {
							// getJSONObject throws for a non-object entry, which makes the whole
							// parse return null rather than skipping that entry.
							JSONObject jObject = listJsonArray.getJSONObject(i);
							if (jObject != null) {

								final AppResultScore appResultScore = new AppResultScore();

								JSONObject scoreJsonObject = jObject.optJSONObject("score");
								if (scoreJsonObject != null) {
									appResultScore.setClassid(scoreJsonObject.optString("classid"));
									appResultScore.setClassname(scoreJsonObject.optString("classname"));
									appResultScore.setInputtime(scoreJsonObject.optLong("inputtime"));
									appResultScore.setPublish(scoreJsonObject.optString("publish"));
									appResultScore.setPublishtime(scoreJsonObject.optLong("publishtime"));
									appResultScore.setScoreid(scoreJsonObject.optString("scoreid"));
									appResultScore.setSubject(buildList(scoreJsonObject));
									appResultScore.setTeacherid(scoreJsonObject.optString("teacherid"));
									appResultScore.setTeachername(scoreJsonObject.optString("teachername"));
									appResultScore.setIsconfirm(scoreJsonObject.optString("isconfirm"));
									appResultScore.setTitle(scoreJsonObject.optString("title"));
								}

								// scoreviewid comes from the sibling scorelist object. An entry
								// without score or scorelist is still added, with those fields
								// unset.
								JSONObject listJsonObject = jObject.optJSONObject("scorelist");
								if (listJsonObject != null) {
									appResultScore.setScoreviewid(listJsonObject.optString("scoreviewid"));
								}
								appResultScores.add(appResultScore);
							}
						}
						list.setAppResultScores(appResultScores);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	private static List<String> buildList(JSONObject scoreJsonObject) {

		// Returns null when there is no subject array and an empty list for an empty one. Elements
		// are read with optString, so non-string values are turned into text.
		if (scoreJsonObject != null) {

			JSONArray jsonArray = scoreJsonObject.optJSONArray("subject");
			if (jsonArray != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String subject = jsonArray.optString(i);
					list.add(subject);
				}
				return list;
			}

		}

		return null;

	}

}
