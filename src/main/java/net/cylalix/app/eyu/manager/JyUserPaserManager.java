/*
 * Converts user JSON from the server into JyUser objects. parser walks a JSON array and hands each
 * element, re-serialized to text, to parseJSON. parseJSON copies a fixed set of keys onto a new
 * JyUser, turning missing keys into empty strings, 0 or false rather than errors.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JyUserPaserManager {
	/**
	 * 解析用户列表返回的结果JSON，为空或解析失败时返回 null
	 * @param values
	 */
	public static List<JyUser> parser(String values) {
		// Stays null for empty input and for any JSONException, so callers must check for null. A
		// valid empty array gives an empty list.
		List<JyUser> userList = null;				
		if (TextUtils.isEmpty(values)) {
		} else {				
			try {
				JSONArray	array = new JSONArray(values);
				if (array != null) {
					userList = new ArrayList<JyUser>();
					for (int i = 0; i < array.length(); i ++) {

						JSONObject object = array.optJSONObject(i);
						// The element is turned back into text because parseJSON takes a string. A
						// JSONException thrown there discards every user already added.
						JyUser user = parseJSON(object.toString());
						userList.add(user);
					}

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				userList = null;
			}
		}
		return userList;
	}
	
	public static JyUser parseJSON(String objectStr) throws JSONException {
		JSONObject userinfo = new JSONObject(objectStr);
		JyUser user = null;
		if (userinfo != null) {
			user = new JyUser();
			String account = userinfo.optString("account");
			String eduaccount = userinfo.optString("eduaccount");
			String name = userinfo.optString("name");
			String usertype = userinfo.optString("usertype");
			String usessionid = userinfo.optString("usessionid");
			String personid = userinfo.optString("personid");
			String childName = userinfo.optString("childName");
			String mobnum = userinfo.optString("mobnum");
			int grade = userinfo.optInt("grade");
			String classid = userinfo.optString("classid");
			String classname = userinfo.optString("classname");
			// The JSON key is orgaid, but the value is stored as orgid.
			String orgid = userinfo.optString("orgaid");
			String organame = userinfo.optString("organame");
			String teachesubjectlist = userinfo.optString("teachesubjectlist");
			String gradeList = userinfo.optString("gradeList");
			String subjectList = userinfo.optString("subjectList");
			String areaCode = userinfo.optString("areaCode");
			String areaName = userinfo.optString("areaName");
			// optString returns nested arrays or objects as their JSON text, so classEntitys and
			// childs are kept as raw JSON strings.
			String classEntitys = userinfo.optString("classEntitys");
			String childs = userinfo.optString("childs");
			boolean childIsSelect = userinfo.optBoolean("childIsSelect");

			user.setAccount(account);
			user.setEduaccount(eduaccount);
			user.setName(name);
			user.setUsertype(usertype);
			user.setUsessionid(usessionid);
			user.setPersonid(personid);
			user.setChildName(childName);
			user.setMobnum(mobnum);
			user.setGrade(grade);
			user.setClassid(classid);
			user.setClassname(classname);
			user.setOrgid(orgid);
			user.setOrganame(organame);
			user.setTeachesubjectlist(teachesubjectlist);
			user.setGradeList(gradeList);
			user.setSubjectList(subjectList);
			user.setAreaCode(areaCode);
			user.setAreaName(areaName);
			user.setClassEntitys(classEntitys);
			user.setChilds(childs);
			user.setChildIsSelect(childIsSelect);
		}
		return user;			
	}
}
