/*
 * Builds JSON request bodies for organisation department, class, class-member, keyword-search and
 * department-tree queries and hands each one to startClassJSONObjectLoad. paserJSON passes the
 * response text back unchanged, and callers parse it with the static helpers. Each request method
 * reads the cached JyUser stored under "eyu.user" for its organisation id, base URL or session id.
 * The static parsers turn response text into Contact lists sorted by ContactEducator.comparator,
 * each contact carrying an upper-cased pinyin and its first letter.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizeContactManager extends AbstractWebLoadManager<String> {
	/**
	 * 获取组织结构
	 */
	public void getOrganize(String deptId, int pathLength) {	
		JyUser user=(JyUser) EyuApplication.I.readObject("eyu.user");
		String url=user.getAamifUrl()+"/aamif/rest/orga/dept/member/query";
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orgaId", user.getOrgid());		
			// pathLength is sent as a string, so 2 becomes "2", while start 0 and end 999 stay
			// numbers and ask for one fixed window rather than paging.
			jsonObject.put("pathLength", pathLength + "");				
			jsonObject.put("start", 0);
			jsonObject.put("end", 999);	
			
			// With no deptId the key is left out entirely, so the request is scoped by orgaId
			// alone.
			if (!TextUtils.isEmpty(deptId)){
				jsonObject.put("deptId", deptId);
			}
			
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("lucifer", " request = " + jsonObject.toString());
		} 
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Follows the same pattern against the class-info endpoint, but the organisation key is the
	 * lower-case "orgaid" and the optional filter key is "grade".
	 */
	public void getClasses(String gradeId) {
		
		JyUser user = (JyUser) EyuApplication.I.readObject(
				"eyu.user");
		
		String url = user.getAamifUrl() + "/aamif/rest/classinfo/query";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orgaid", user.getOrgid());
			jsonObject.put("start", 0);
			jsonObject.put("end", 999);
			if (!TextUtils.isEmpty(gradeId))
				jsonObject.put("grade", gradeId);
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("lucifer", " request = " + jsonObject.toString());
		} catch (Exception e) {

		}
	}

	/**
	 * The id is sent under "classid", and a null or empty id omits that key. Platform codes come
	 * from preferences keyed "<account>_loginPlatformCode" and "<account>_platformCode", falling
	 * back to the cached user's values.
	 */
	public void getMember(String gradeId) {

		JyUser user = (JyUser) EyuApplication.I.readObject(
				"eyu.user");

		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		String url = HttpActions.CLASS_MEMBER;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("start", 0);
			jsonObject.put("end", 999);
			if (!TextUtils.isEmpty(gradeId))
				jsonObject.put("classid", gradeId);
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			startClassJSONObjectLoad(url, jsonObject);
		} catch (Exception e) {

		}
	}

	/**
	 * Copies the department ids into a "deptIds" array in list order, so an empty list sends an
	 * empty array.
	 */
	public void getDeptMember(ArrayList<String> list) {

		JyUser user = (JyUser) EyuApplication.I.readObject(
				"eyu.user");

		String url = user.getAamifUrl() + "/aamif/rest/orga/dept/member/queryAll";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orgaId", user.getOrgid());
			JSONArray array = new JSONArray();
			for (String id : list) {
				array.put(id);
			}
			jsonObject.put("deptIds", array);
			Log.d("lucifer", "getDeptMember---->" + jsonObject.toString());
			startClassJSONObjectLoad(url, jsonObject);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns the raw text; parsing is left to the static helpers below.
	 */
	@Override
	protected String paserJSON(String json) {
		return json;
	}
	
	/**
	 * 解析老师或家长的联系人列表
	 */
	public static List<Contact> paserFriendsList(String json) {
		// Stays null when json is empty, cannot be parsed, or has no non-empty "userList", so
		// callers must check for null rather than for an empty list.
		List<Contact> friend = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					JSONArray student = jsonObject.optJSONArray("userList");
					
					HanziConver inst = HanziConver.getInst(EyuApplication.I);
					// Items are collected in a HashSet, so entries that Contact's equals treats as
					// the same are kept once and input order is lost; the sort before returning
					// sets the final order.
					HashSet<Contact> studentList = new HashSet<Contact>();

					if (student != null && student.length() > 0) {
						for (int i = 0; i < student.length(); i++) {
							Contact item = new Contact();

							JSONObject tObject = student.optJSONObject(i);
							String name = tObject.optString("name");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}

							// Only the first pinyin reading is used, upper-cased with the default
							// locale; zimu is its first letter, for example "ZHANG" gives "Z", or
							// "" when the pinyin is empty.
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());

							String zimu;
							if (pinyin.length() > 0)
								zimu = pinyin.substring(0, 1);
							else
								zimu = pinyin;

							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							String account = tObject.optString("account");

							item.setName(name);
							item.setPinYin(pinyin);
							item.memberType=tObject.optString("memberType");
							item.setZimu(zimu);
							item.setAccount(account);
							item.setPersonId(personid);
							item.setUserType(usertype);

							studentList.add(item);
						}

						friend = new ArrayList<Contact>(studentList);
						
						Collections.sort(friend, ContactEducator.comparator);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return friend;
	}
	
	
	/**
	 * Maps the whole response onto ClassList with Gson, matching JSON keys to fields, and does no
	 * empty check first.
	 */
	public final static ClassList parseClases(String json) {
		Gson gson = new Gson();

		return gson.fromJson(json, ClassList.class);
	}

	/**
	 * The map has up to three keys, "parents", "teachers" and "students", each present only when
	 * that array appears in the response. An empty array maps to null because paserContact returns
	 * null for it, and empty or unparsable json gives an empty map.
	 */
	public final static HashMap<String, List<Contact>> parseMember(String json) {

		HashMap<String, List<Contact>> maps = new HashMap<String, List<Contact>>();
		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject obj = new JSONObject(json);
				JSONArray parents = obj.optJSONArray("parents");
				if (parents != null) {
					maps.put("parents", paserContact(parents));
				}

				JSONArray teachers = obj.optJSONArray("teachers");
				if (teachers != null) {
					maps.put("teachers", paserContact(teachers));
				}

				JSONArray students = obj.optJSONArray("students");
				if (students != null) {
					maps.put("students", paserContact(students));
				}
			} catch (Exception e) {

			}
		}
		return maps;
	}

	/**
	 * Reads subject and teaching-role fields instead of account and memberType. Returns null for a
	 * null or empty array, and also when any element throws, since the whole loop sits in one try.
	 */
	public static List<Contact> paserContact(JSONArray student) {
		List<Contact> friend = null;
		try {

			HanziConver inst = HanziConver.getInst(EyuApplication.I);
			HashSet<Contact> studentList = new HashSet<Contact>();

			if (student != null && student.length() > 0) {
				for (int i = 0; i < student.length(); i++) {
					Contact item = new Contact();

					JSONObject tObject = student.optJSONObject(i);
					String name = tObject.optString("name");
					if (TextUtils.isEmpty(name)) {
						name = "";
					}

					String pinyin = inst.getPinYinFromFile(name)[0]
							.toUpperCase(Locale.getDefault());

					String zimu;
					if (pinyin.length() > 0)
						zimu = pinyin.substring(0, 1);
					else
						zimu = pinyin;

					String personid = tObject.optString("personid");
					String usertype = tObject.optString("usertype");

					item.setName(name);
					item.setPinYin(pinyin);
					item.setZimu(zimu);
					item.majorSubjectId = tObject.optString("majorSubjectId");
					item.majorSubjectName = tObject.optString("majorSubjectName");

					item.setPersonId(personid);
					item.setUserType(usertype);
					// Takes only the first entry of each subject's "classidentity" array. For
					// example, [["2"],["1","3"]] collects ["2","1"], which contains "1", so the
					// contact gets classidentity {"1"}; otherwise classidentity is not assigned
					// here.
					JSONArray teachersubject = tObject.optJSONArray("teachesubjectlist");
					if (teachersubject != null && teachersubject.length() > 0) {
						ArrayList<String>classEnti = new ArrayList<String>();
						for (int n = 0; n < teachersubject.length(); n++) {
							JSONObject ob = teachersubject.optJSONObject(n);
							JSONArray classidentity = ob.optJSONArray("classidentity");
							if (classidentity != null && classidentity.length() > 0) {
								String identity = classidentity.optString(0);
								classEnti.add(identity);
							}
						}
						
						if (isTeacherMaster(classEnti)) {
							item.classidentity = new String[1];
							item.classidentity[0] = "1";
						}
					}

					studentList.add(item);
				}

				friend = new ArrayList<Contact>(studentList);

				Collections.sort(friend, ContactEducator.comparator);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Returns true at the first entry equal to "1" and false for an empty list; null entries don't
	 * match because the literal is on the left.
	 */
	public static boolean isTeacherMaster(ArrayList<String> classEnti) {
		for (String string : classEnti) {
			if ("1".equals(string)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * The keyword goes under "name" together with the organisation id and the per-account platform
	 * codes; a null keyword drops the key, since JSONObject.put removes a key given null.
	 */
	public void doSearch(String keyWord){

		JyUser user = (JyUser) EyuApplication.I.readObject(
				"eyu.user");
		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		String url = HttpActions.DO_SEARCH;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("start", 0);
			jsonObject.put("end", 999);
			jsonObject.put("name", keyWord);
			jsonObject.put("orgaid",user.getOrgid());
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			startClassJSONObjectLoad(url, jsonObject);
		} catch (Exception e) {
		}
	}


    /**
     * The body carries only "orgaId".
     */
    public void getDeptTree(){
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

        String loginPlatformCode = EyuPreference.I().getString(
                user.getAccount() + "_loginPlatformCode",
                user.getLoginPlatformCode());
        String platformCode = EyuPreference.I().getString(
                user.getAccount() + "_platformCode", user.getPlatformCode());

        String url = HttpActions.GET_TREE;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orgaId", user.getOrgid());
            startClassJSONObjectLoad(url, jsonObject);
        } catch (Exception e) {

        }

    }
	
}
