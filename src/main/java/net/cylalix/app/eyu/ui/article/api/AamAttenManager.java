/*
 * Sends follow, unfollow and follower/following queries for the user saved in application storage,
 * using the request helpers inherited from AbstractWebLoadManager with a String result. Each
 * request method builds its inputs from that stored user and from preferences, then starts either
 * a GET from one assembled URL string or a load carrying a JSONObject. No fields are kept between
 * calls, and paserJSON hands the response text back unparsed.
 */
package net.cylalix.app.eyu.ui.article.api;

import android.text.TextUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class AamAttenManager extends AbstractWebLoadManager<String> {

	public void AamAddfans(String objectid) {
		// The stored user is dereferenced at once, so it must already be saved under "eyu.user"
		// before any request method here runs.
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String personid = user.getPersonid();
		String usessionid = EyuPreference.I().getString("usessionid", "");
        // The space token is kept per person, so person id "p1" reads key "p1_space_token"; a
        // missing entry gives "", which leaves the token empty in the URL.
        String access_token = EyuPreference.I().getString(personid + "_space_token", "");
        String url = user.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The token goes straight after the path constant with no separator added here; for object
        // id "42" the URL ends "&sessionid=...&attId=42".
        urlSB.append(url + HttpActions.SPACE_ADD_FANS_URL).append(access_token).append("&sessionid=").append(usessionid).append("&attId=").append(objectid);
		startLoadGet(urlSB.toString(), null);
	}

	public void AamIsAttenfans(String objectid) {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String url = user.getAamifUrl();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("personid", user.getPersonid());
			jsonObject.put("objectid", objectid);
			// ArticleService declares this same path as attentionStatus, which posts a BaseRequest
			// there instead of this JSONObject.
			startClassJSONObjectLoad(url + "/aamif/rest/microblog/isatten", jsonObject);
		} catch (Exception e) {

		}

	}

	public void querySpatialNum() {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String access_token = EyuPreference.I().getString(user.getPersonid() + "_space_token", "");
        String url = user.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The user id and the fixed type "wap_person" both come from here, so this query concerns
        // the stored user and never a passed-in id.
        urlSB.append(url + HttpActions.SPACE_TRENDS_NUM_URL).append(access_token).append("&userid=").append(user.getPersonid()).append("&type=").append("wap_person");
        startLoadGet(urlSB.toString(), null);
	}
	
	public void AamCancelfans(String objectid) {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String usessionid = EyuPreference.I().getString("usessionid", "");
        String access_token = EyuPreference.I().getString(user.getPersonid() + "_space_token", "");
        String url = user.getSpaceUrl();
		try {
			// Cancelling puts the token in the URL and sends a body shaped
			// {"params":{"sessionid":...,"attId":[objectid]}}, unlike adding, which puts
			// everything in the query string.
			JSONObject params = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sessionid", usessionid);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(objectid);
			jsonObject.put("attId", jsonArray);
			params.put("params", jsonObject);
			startClassJSONObjectLoad(url + HttpActions.SPACE_CANCEL_FANS_URL + access_token, params);
		} catch (Exception e) {

		}
	}

	public void queryAttensList(String fromUserId, String start, String end) {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String url = user.getAamifUrl();
		try {
			JSONObject json = new JSONObject();
			json.put("personid", fromUserId);
			json.put("start", start);
			json.put("end", end);
			startClassJSONObjectLoad(url + HttpActions.AAM_QUERT_ATTENS_URL, json);
		} catch (Exception e) {

		}

	}

	public void queryFansNum(String personid) {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");

		String url = user.getAamifUrl();
		try {
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// The body takes a list of ids, so the single person id is wrapped in a one-element
			// array.
			jsonArray.put(personid);
			json.put("personids", jsonArray);

			startClassJSONObjectLoad(url + HttpActions.AAM_QUERT_FANS_NUM_URL, json);
		} catch (Exception e) {

		}

	}

	public void queryFansList(String fromUserId, String start, String end) {
		JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
		String url = user.getAamifUrl();
		try {
			JSONObject json = new JSONObject();
			// Same body as queryAttensList; only the path constant differs, and start and end are
			// sent as the strings given.
			json.put("personid", fromUserId);
			json.put("start", start);
			json.put("end", end);
			startClassJSONObjectLoad(url + HttpActions.AAM_QUERT_FANS_URL, json);
		} catch (Exception e) {

		}
	}

	@Override
	protected String paserJSON(String string) {
		// TextUtils.isEmpty treats null and "" alike, so a null body becomes "" and callers always
		// receive a non-null string.
		return TextUtils.isEmpty(string) ? "" : string;
	}

}
