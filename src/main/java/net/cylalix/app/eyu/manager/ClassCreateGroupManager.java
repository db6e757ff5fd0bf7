/*
 * Builds JSON request bodies that create discussions of four kinds (school-wide, one class,
 * general message, several classes at once) and posts each to its own endpoint under
 * HttpActions.IM_RELATION through startClassJSONObjectLoad. Every create method reads the
 * logged-in JyUser stored in the application under "eyu.user" and looks up per-account platform
 * codes in EyuPreference. It then adds the shared theme, end-time, discussion and attachment
 * fields, followed by the receivers in the form that endpoint takes. The server reply comes back
 * through paserJSON as the raw string.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type argument String matches paserJSON, which hands back the response text as it is.
 */
public class ClassCreateGroupManager extends AbstractWebLoadManager<String> {
	
	/**
	 * Receivers are individual contacts: each Contact adds its person id to receiverIdList in list
	 * order, and duplicates are kept. The user, preference and URL steps run before the try, so a
	 * missing "eyu.user" object throws out of the method rather than being caught.
	 */
	public void createGroupForSchool(String content, ArrayList<Contact> contacts, JSONArray list,int isOpenDiscussion, String isScheduledSend, String isScheduledEnd){
		EyuApplication application = EyuApplication.I;
		JyUser user = (JyUser) application.readObject("eyu.user");
		String url = HttpActions.IM_RELATION+"/ms/discussion/createSchoolDiscussion";
		
		 // The key is the account plus a suffix, e.g. account "t100" reads
		 // "t100_loginPlatformCode"; when nothing is stored under that key, the code from the user
		 // object is used.
		 String loginPlatformCode = EyuPreference.I().getString(user.getAccount()+"_loginPlatformCode", user.getLoginPlatformCode());
		 String platformCode = EyuPreference.I().getString(user.getAccount()+"_platformCode", user.getPlatformCode());
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("schoolId", user.getOrgid());
			jsonObject.put("createPersonId", user.getPersonid());
			jsonObject.put("discussionTheme", content);
			jsonObject.put("isScheduledSend", 0);
			// A null or empty end time leaves out both isScheduledEnd and scheduledEndTime. The
			// fixed label compared below gives isScheduledEnd 0 with no time, and any other text
			// is sent as scheduledEndTime with isScheduledEnd 1.
			if(!TextUtils.isEmpty(isScheduledEnd)){
				if(isScheduledEnd.equals("不限时")){
					jsonObject.put("isScheduledEnd", 0);
				}else{
					jsonObject.put("isScheduledEnd", 1);
					jsonObject.put("scheduledEndTime", isScheduledEnd);
				}
			}
			jsonObject.put("isOpenDiscussion", isOpenDiscussion);
			
			// With a non-empty attachment list the flag is 1 and the array goes along; with an
			// empty one only the flag 0 is sent. A null list throws inside the try, so no request
			// starts.
			if(list.length()>0){
				jsonObject.put("haveAttachment", 1);
				jsonObject.put("attachmentDTOList", list);
			}else{
				jsonObject.put("haveAttachment", 0);
			}
			JSONArray array = new JSONArray();
			// A null contacts list throws inside the try as well, so nothing is sent and nothing
			// is logged.
			for (Contact contact : contacts) {
				array.put(contact.getPersonId());
			}
			jsonObject.put("receiverIdList", array);
			jsonObject.put("memberType", user.getSusertype());
			
			// Any exception while building the body is caught below before this call is reached,
			// so a failed build sends nothing and logs nothing.
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " create school group params = "+jsonObject.toString());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Receivers are chosen by role rather than by person: typelist goes out as userType for the
	 * whole class given by classId, and no receiverIdList is built.
	 */
	public void createGroupForClass(String classId,String content, JSONArray typelist,JSONArray extralist,int isOpenDiscussion, String isScheduledSend, String isScheduledEnd,int classType){
		EyuApplication application = EyuApplication.I;
		JyUser user = (JyUser) application.readObject("eyu.user");
		String url = HttpActions.IM_RELATION+"/ms/discussion/createClassDiscussion";
		String loginPlatformCode = EyuPreference.I().getString(user.getAccount()+"_loginPlatformCode", user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(user.getAccount()+"_platformCode", user.getPlatformCode());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("classId", classId);
			jsonObject.put("schoolId", user.getOrgid());
			jsonObject.put("createPersonId", user.getPersonid());
			jsonObject.put("discussionTheme", content);
			jsonObject.put("isScheduledSend", 0);
			if(!TextUtils.isEmpty(isScheduledEnd)){
				if(isScheduledEnd.equals("不限时")){
					jsonObject.put("isScheduledEnd", 0);
				}else{
					jsonObject.put("isScheduledEnd", 1);
					jsonObject.put("scheduledEndTime", isScheduledEnd);
				}
			}
			jsonObject.put("isOpenDiscussion", isOpenDiscussion);
			
			if(extralist.length()>0){
				jsonObject.put("haveAttachment", 1);
				jsonObject.put("attachmentDTOList", extralist);
			}else{
				jsonObject.put("haveAttachment", 0);
			}
			jsonObject.put("userType", typelist);
			// classType is put only when it is 1; any other value, 0 included, leaves the key out.
			if(classType==1){
				jsonObject.put("classType", classType);
			}
			jsonObject.put("memberType", user.getSusertype());
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " create class group params = "+jsonObject.toString());
		} catch (Exception e) {
		}
	}
	
	/**
	 * The creator is identified by unionPersonId, which is the login platform code joined straight
	 * onto the person id, e.g. "P01" and "123" give "P01123"; no createPersonId is sent.
	 */
	public void createGroupForMessage(String content, ArrayList<Contact> contacts,JSONArray extralist,int isOpenDiscussion, String isScheduledSend, String isScheduledEnd){
		EyuApplication application = EyuApplication.I;
		JyUser user = (JyUser) application.readObject("eyu.user");
		String url = HttpActions.IM_RELATION+"/ms/discussion/createGeneralDiscussion";
		String loginPlatformCode = EyuPreference.I().getString(user.getAccount()+"_loginPlatformCode", user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(user.getAccount()+"_platformCode", user.getPlatformCode());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("schoolId", user.getOrgid());
			jsonObject.put("unionPersonId", loginPlatformCode + user.getPersonid());
			jsonObject.put("discussionTheme", content);
			jsonObject.put("isScheduledSend", 0);
			if(!TextUtils.isEmpty(isScheduledEnd)){
				if(isScheduledEnd.equals("不限时")){
					jsonObject.put("isScheduledEnd", 0);
				}else{
					jsonObject.put("isScheduledEnd", 1);
					jsonObject.put("scheduledEndTime", isScheduledEnd);
				}
			}
			jsonObject.put("isOpenDiscussion", isOpenDiscussion);
			
			if(extralist.length()>0){
				jsonObject.put("haveAttachment", 1);
				jsonObject.put("attachmentDTOList", extralist);
			}else{
				jsonObject.put("haveAttachment", 0);
			}
			JSONArray array = new JSONArray();
			for (Contact contact : contacts) {
				array.put(contact.getPersonId());
			}
			jsonObject.put("receiverIdList", array);
			jsonObject.put("memberType", user.getSusertype());
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " create message group params = "+jsonObject.toString());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each SelectClassBean becomes one entry in mulitClassDTOList, carrying the class id, name and
	 * selected type plus a receiverMemberList of its chosen teachers, students and parents. The
	 * top level also carries the creator's name, an empty teamId and teamName, and the app version
	 * code as a string.
	 */
	public void createMulitClassForMessage(String content, List<SelectClassBean> classList,JSONArray extralist,int isOpenDiscussion, String isScheduledSend, String isScheduledEnd){
		EyuApplication application = EyuApplication.I;
		JyUser user = (JyUser) application.readObject("eyu.user");
		String url =HttpActions.IM_RELATION + "/ms/discussion/createMulitClassDiscussion";
		String loginPlatformCode = EyuPreference.I().getString(user.getAccount()+"_loginPlatformCode", user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(user.getAccount()+"_platformCode", user.getPlatformCode());
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("schoolId", user.getOrgid());
			jsonObject.put("createPersonId", user.getPersonid());
			jsonObject.put("personName", user.getName());
			jsonObject.put("teamId", "");
			jsonObject.put("teamName", "");
			jsonObject.put("discussionTheme", content);
			jsonObject.put("isScheduledSend", 0);
			if(!TextUtils.isEmpty(isScheduledEnd)){
				if(isScheduledEnd.equals("不限时")){
					jsonObject.put("isScheduledEnd", 0);
				}else{
					jsonObject.put("isScheduledEnd", 1);
					jsonObject.put("scheduledEndTime", isScheduledEnd);
				}
			}
			jsonObject.put("isOpenDiscussion", isOpenDiscussion);
			if(extralist.length()>0){
				jsonObject.put("haveAttachment", 1);
				jsonObject.put("attachmentDTOList", extralist);
			}else{
				jsonObject.put("haveAttachment", 0);
			}
			
			
			// mulitClassDTOList keeps the order of classList; an empty classList sends an empty
			// array.
			JSONArray classArray = new JSONArray();
			for(int i =0;i<classList.size();i++){
				SelectClassBean selectClassBean = classList.get(i);
				JSONObject classBean = new JSONObject();
				classBean.put("classId", selectClassBean.getClassEntity().getClassId());
				classBean.put("className", selectClassBean.getClassEntity().getClassName());
				classBean.put("classType", selectClassBean.getClassEntity().selectedClassType);
				ArrayList<Contact> teacherList = selectClassBean.getTeacherList();
				ArrayList<Contact> studentList = selectClassBean.getStudentList();
				ArrayList<Contact> parentList = selectClassBean.getParentList();
				// The class type id and name come from the first student. A class with a null or
				// empty student list sends neither.
				if(studentList!=null&&studentList.size()>0){
					classBean.put("classTypeId", studentList.get(0).getCategoryId());
					classBean.put("classTypeName", studentList.get(0).getCategoryName());
				}
				JSONArray idsArray = new JSONArray();
				JSONArray membersArray = new JSONArray();
				// The null checks on the member lists skip any kind of member that was not chosen.
				if(teacherList!=null&&teacherList.size()>0){
					// Members are appended in a fixed order, teachers then students then parents,
					// with userType "1", "0" and "2" respectively.
					for (int j = 0; j < teacherList.size(); j++) {
						Contact contact=teacherList.get(j);
						JSONObject t_memberBean = new JSONObject(); 
						t_memberBean.put("personId",  contact.getPersonId());
						t_memberBean.put("personName",  contact.getName());
						t_memberBean.put("userType",  "1");
						t_memberBean.put("teamId", "");
						t_memberBean.put("teamName","");
						membersArray.put(t_memberBean);
					}
				}
				if(studentList!=null&&studentList.size()>0){
					for(int j =0;j<studentList.size();j++){
						Contact contact=studentList.get(j);
						JSONObject s_memberBean = new JSONObject();
						s_memberBean.put("personId", contact.getPersonId());
						s_memberBean.put("personName", contact.getName());
						s_memberBean.put("userType","0");
						// Only students carry their own group as teamId and teamName; teachers and
						// parents send empty strings for both.
						s_memberBean.put("teamId", contact.getGroupId());
						s_memberBean.put("teamName", contact.getGroupName());
						membersArray.put(s_memberBean);
					}
				}
				if(parentList!=null&&parentList.size()>0){
					for(int j =0;j<parentList.size();j++){
						Contact contact=parentList.get(j);
						JSONObject p_memberBean = new JSONObject();
						p_memberBean.put("personId", contact.getPersonId());
						p_memberBean.put("personName", contact.getName());
						p_memberBean.put("userType", "2");
						p_memberBean.put("teamId", "");
						p_memberBean.put("teamName","");
						membersArray.put(p_memberBean);
					}
				}
				classBean.put("receiverIdList", idsArray);
				classBean.put("receiverMemberList",membersArray);
				classArray.put(classBean);
			}
			
			jsonObject.put("mulitClassDTOList", classArray);
			
			jsonObject.put("memberType", user.getSusertype());
			// The version is the value from EduTools.getVersionCode turned into a string, e.g. 42
			// becomes "42".
			jsonObject.put("version", ""+EduTools.getVersionCode(application));
			
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " create mulit message group params = "+jsonObject.toString());
		} catch (Exception e) {
		}
	}
	/**
	 * A null or empty response maps to null; anything else is returned unchanged without parsing.
	 */
	@Override
	protected String paserJSON(String result) {
		return TextUtils.isEmpty(result) ? null : result;
	}
}
