/*
 * Builds JSON request bodies for work-time search, update and delete, password reset and leaving a
 * class, and hands each body with its URL to the inherited startClassJSONObjectLoad. Every builder
 * reads the current user from EyuApplication.I at call time. Any exception while filling the body
 * is caught and dropped, so the caller gets no signal and no request starts. Bodies that carry a
 * session id are logged through paramsForLog. The loader's response text passes through paserJSON
 * unchanged unless it is empty.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cylalix.analytics.StatisticsBiz;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTimeManager extends AbstractWebLoadManager<String> {

	/**
	 * 查询上课时间
	 */
	public void queryWorkTime() {
		// The user is read outside the try, but its first getter runs inside it, so a null user
		// ends in the empty catch and sends nothing.
		JyUser user = EyuApplication.I.getJyUser();
		String url = HttpActions.IM_RELATION + "/worktime/search";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("personid", user.getPersonid());
			jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
			jsonObject.put("platformCode", user.getPlatformCode());

			// The load starts before the log line, so the request is already out if logging fails.
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " query work time params = " + jsonObject.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * 设置上课时间
	 */
	public void setWorkTime(String workweek, String workTime) {
		JyUser user = EyuApplication.I.getJyUser();
		String url = HttpActions.IM_RELATION + "/worktime/update";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			// The update carries the session id, which search does not; workweek and worktime go
			// to the server as given, without checks.
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("personid", user.getPersonid());
			jsonObject.put("workweek", workweek);
			jsonObject.put("worktime", workTime);
			jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
			jsonObject.put("platformCode", user.getPlatformCode());

			startClassJSONObjectLoad(url, jsonObject);
			StatisticsBiz.trackSetWorkTime(url);
			// paramsForLog strips the session id before the body reaches the log.
			Log.d("T9", " update work time params = " + paramsForLog(jsonObject));
		} catch (Exception e) {
		}
	}

	/**
	 * 删除上课时间
	 */
	public void deleteWorkTime() {
		JyUser user = EyuApplication.I.getJyUser();
		String url = HttpActions.IM_RELATION + "/worktime/delete";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("personid", user.getPersonid());
			jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
			jsonObject.put("platformCode", user.getPlatformCode());

			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " delete work time params = " + paramsForLog(jsonObject));
		} catch (Exception e) {
		}
	}

	/**
	 * 重置密码
	 */
	public void resetPwd(String persionId) {
		JyUser user = EyuApplication.I.getJyUser();
		// Unlike the work-time calls, this URL is based on the user's own getAamifUrl value rather
		// than IM_RELATION.
		String url = user.getAamifUrl() + HttpActions.CLASS_INFO_RESET_PWD;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			JSONArray personids = new JSONArray();
			// A single person id is wrapped in a one-element array, because the body field holds a
			// list.
			personids.put(persionId);
			jsonObject.put("personids", personids);
			jsonObject.put("usessionid", user.getUsessionid());
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " resetPwd params = " + paramsForLog(jsonObject));
		} catch (Exception e) {
		}
	}

	/**
	 * 申请退出班级
	 */
	public void applyQuitClass(String persionId, String classId) {
		JyUser user = EyuApplication.I.getJyUser();
		String url = user.getAamifUrl() + HttpActions.CLASS_QUIT;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("personId", persionId);
			jsonObject.put("operateType", 2);
			jsonObject.put("orgaId", user.getOrgid());
			JSONArray classList = new JSONArray();
			classList.put(classId);
			jsonObject.put("classList", classList);
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " quit class params = " + jsonObject.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * 申请退出教学班
	 */
	public void applyQuitJiaoxueClass(String persionId, String classId) {
		JyUser user = EyuApplication.I.getJyUser();
		String url = user.getAamifUrl() + HttpActions.CLASS_QUIT_FOR_JIAOXUE;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			JSONArray personids = new JSONArray();
			personids.put(persionId);
			jsonObject.put("personIds", personids);
			// The session key here is spelled uSessionId, which is why paramsForLog removes both
			// spellings.
			jsonObject.put("uSessionId", user.getUsessionid());
			jsonObject.put("groupId", classId);
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " quit jiaoxue params = " + paramsForLog(jsonObject));
		} catch (Exception e) {
		}
	}

	/**
	 * 日志用参数, 去掉会话ID
	 */
	private static String paramsForLog(JSONObject params) throws JSONException {
		// Re-parsing the string gives an independent copy, so removing keys leaves the body
		// already passed to the loader untouched; e.g. {"usessionid":"s","personid":"p"} logs as
		// {"personid":"p"}.
		JSONObject copy = new JSONObject(params.toString());
		copy.remove("usessionid");
		copy.remove("uSessionId");
		return copy.toString();
	}

	@Override
	protected String paserJSON(String string) {
		// Null or "" becomes null, and any other text is returned as is with no parsing.
		return TextUtils.isEmpty(string) ? null : string;
	}


}
