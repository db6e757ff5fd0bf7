/*
 * Static helpers that turn JSON array text into lists of group, teaching-subject and class beans,
 * and turn group lists back into text. Each parser returns null for empty input and otherwise
 * builds one bean per array element. Fields are read with opt calls, so absent keys give empty
 * strings or zero. crateNewGroupsString writes the same seven keys that paserNewGroups reads, so a
 * group list can be stored as text and read back. paserTeachesubjects uses paserClassIdentity for
 * the nested identity array.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.ui.settings.ClassListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacheSubjectlistManager{

	public static List<NewGroupsBean> paserNewGroups(String json) {
		List<NewGroupsBean> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				// If the text is not a JSON array, the constructor throws before list is assigned,
				// so the method returns null rather than an empty list.
				JSONArray array = new JSONArray(json);
				if (array == null) {
					return list;
				}
				list = new ArrayList<NewGroupsBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					NewGroupsBean newsObj = new NewGroupsBean();
					newsObj.setGroupId(object.optString("groupId"));
					newsObj.setGroupName(object.optString("groupName"));
					// groupNumber and count are read as ints; a missing or non-numeric value
					// becomes 0.
					newsObj.setGroupNumber(object.optInt("groupNumber"));
				    newsObj.setCount(object.optInt("count"));
				    newsObj.setGroupMasterId(object.optString("groupMasterId"));
				    newsObj.setGroupMasterName(object.optString("groupMasterName"));
				    newsObj.setGroupSort(object.optString("groupSort"));	
					list.add(newsObj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}
	
	public static String crateNewGroupsString(List<NewGroupsBean> list) {
		String json = "";
		// Null and empty lists both give an empty string rather than "[]", and paserNewGroups maps
		// that empty string back to null.
		if (list == null || list.isEmpty()) {
			return json;
		}
		
		JSONArray array = new JSONArray();

		try {
			for (NewGroupsBean newsObj : list) {
				JSONObject object = new JSONObject();
				object.put("groupId", newsObj.getGroupId());
				object.put("groupName", newsObj.getGroupName());
				object.put("groupNumber", newsObj.getGroupNumber());
				object.put("count", newsObj.getCount());
				object.put("groupMasterId", newsObj.getGroupMasterId());
				object.put("groupMasterName", newsObj.getGroupMasterName());
				object.put("groupSort", newsObj.getGroupSort());
				
				array.put(object);
			}

		} catch (Exception e) {
		}
		// An exception inside the loop stops adding objects, and the array is still serialized
		// with the groups built before the failure.
		json = array.toString();
		return json;
	}

	public static List<TeacheSubject> paserTeachesubjects(String json) {
		List<TeacheSubject> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				// As in paserNewGroups, unparseable input leaves list null, and null is returned.
				JSONArray array = new JSONArray(json);
				if (array == null) {
					return list;
				}
				list = new ArrayList<TeacheSubject>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					TeacheSubject newsObj = new TeacheSubject();
					newsObj.setClassid(object.optString("classid"));
					// optJSONArray gives null when classidentity is missing or not an array, so in
					// that case the bean's identity list is null rather than empty.
					newsObj.setClassidentity(paserClassIdentity(object.optJSONArray("classidentity")));
					newsObj.setClassname(object.optString("classname"));
					newsObj.setClassNum(object.optString("classNum"));
					newsObj.setFoundtime(object.optString("foundtime"));
					newsObj.setGrade(object.optString("grade"));
					newsObj.setStudysection(object.optString("studysection"));
					newsObj.setSubjectid(object.optString("subjectid"));
					newsObj.setSubjectname(object.optString("subjectname"));
					newsObj.setTeachmaterialid(object
							.optString("teachmaterialid"));
					newsObj.setTeachmaterialname(object
							.optString("teachmaterialname"));

					list.add(newsObj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	public static List<ClassListBean> pasersubjects(String json) {
		List<ClassListBean> list = null;
		if (TextUtils.isEmpty(json)) {
			list = null;
		} else {
			try {
				JSONArray array = new JSONArray(json);
				if (array == null) {
					return list;
				}
				list = new ArrayList<ClassListBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					ClassListBean newsObj = new ClassListBean();
					newsObj.setClassName(object.optString("className"));
					newsObj.setClassId(object.optString("classId"));
                    // A missing subjectList makes optString return an empty string. That class
                    // then gets no subject list, and the rest of the parse goes on.
                    String subjectListStr = object.optString("subjectList");
                    // When subjectList holds an array, optString returns that array's JSON text,
                    // so it is parsed a second time here.
                    JSONArray array2 = TextUtils.isEmpty(subjectListStr) ? null : new JSONArray(subjectListStr);
                    if (array2 != null) {
                        List<ClassListBean.SubjectListBean> subjectBeans = new ArrayList<ClassListBean.SubjectListBean>();
                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject object2 = array2.optJSONObject(j);
                            ClassListBean.SubjectListBean subObj = new ClassListBean.SubjectListBean();
                            subObj.setSubjectName(object2.optString("subjectName"));
                            subObj.setSubjectId(object2.optString("subjectId"));
                            subjectBeans.add(subObj);
                        }
                        newsObj.setSubjectList(subjectBeans);
                    }
                    list.add(newsObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Clearing list here means that a subjectList which is present but not valid array
				// text discards every class parsed so far, and the caller gets null.
				list = null;
			}
		}
		return list;
	}
    /**
     * Null in gives null out. Each element is converted with optString, so numbers become their
     * text, e.g. 3 becomes "3".
     */
    private static List<String> paserClassIdentity(JSONArray jsonArray) {
        List<String> identityList = null;
        if (jsonArray == null) {
            return identityList;
        }
        identityList = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String id = jsonArray.optString(i);
            identityList.add(id);
        }
        return identityList;
    }

}
