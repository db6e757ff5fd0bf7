/*
 * Turns server JSON about a class's contacts into sorted teacher, parent and student lists of
 * Contact items, and lets the class be serialized for caching. parseJson handles the teacher and
 * parent arrays and stores the result under the per-person key from key(), while parseStudentJson
 * handles a separate student payload and stores nothing. Both build each Contact with an
 * upper-cased pinyin and its first letter, drop duplicates through a HashSet, and then sort the
 * survivors by pinyin with the shared comparator.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HanziConver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactClass implements Serializable{
	/**
	 * Fixed so that objects cached by saveObject can still be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each list starts empty, so a payload without the matching array leaves an empty list here
	 * rather than null.
	 */
	private List<Contact> mTeacherList = new ArrayList<Contact>();
	private List<Contact> mParentList = new ArrayList<Contact>();
	private List<Contact> mStudentList = new ArrayList<Contact>();
	public static String key() {
		// Includes the current person id, so each signed-in person gets a separate cache entry for
		// parseJson's result.
		return "eyu.contact.class"+ EyuPreference.I().getPersonId();
	}
	
	
	/**
	 * Returns null for empty input or malformed JSON; otherwise returns an object whose lists may
	 * be empty, after saving it to the cache.
	 */
	public static ContactClass parseJson( String json ){
		ContactClass contact = null;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject!= null){
					contact = new ContactClass();
					JSONArray teacher = jsonObject.optJSONArray("teacher");
					JSONArray parent = jsonObject.optJSONArray("parent");
					
					//用HashSet按对象的hashcode去重，之后再排序
					HanziConver inst = HanziConver.getInst(EyuApplication.I);
					// Duplicates are dropped only where Contact's equals and hashCode treat two
					// items as equal.
					HashSet<Contact> teacherList = new HashSet<Contact>(); 
					HashSet<Contact> parentList = new HashSet<Contact>(); 
					
					if(teacher!= null && teacher.length() >0){
						for (int i = 0; i < teacher.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = teacher.optJSONObject(i);
							
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");
							if(TextUtils.isEmpty(name)){
								name = "";
							}
							// Takes the first element of the converter's result and upper-cases it
							// with the device locale, and this value is what the comparator sorts
							// on.
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							
							// An empty pinyin stays empty, while a value such as "ZHANGSAN" gives
							// the letter "Z".
							String zimu = pinyin;
							if( pinyin.length() >0){
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							if(TextUtils.isEmpty(usertype)){
								// A teacher entry without a usertype is labelled TEACHER, just as
								// a parent entry falls back to PARENT further down.
								usertype= UserType.TEACHER.toString();
							}
							String postName= tObject.optString("postName");
							
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin( pinyin );
							item.setZimu( zimu );
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							
							teacherList.add(item);
						}
						// HashSet iteration order is unspecified, so contacts with equal pinyin
						// may end up in any relative order after this stable sort.
						List<Contact> newTeacherList = new ArrayList<Contact>(teacherList);
						Collections.sort(newTeacherList, comparator);
						contact.setmTeacherList(newTeacherList);
					}
					
					if(parent!= null && parent.length() >0){
						for (int i = 0; i < parent.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = parent.optJSONObject(i);
							
							String account = pObject.optString("account");
							String mobnum = pObject.optString("mobnum");
							String name = pObject.optString("name");
							// Only parent entries carry a class id, and students get no postName.
							String classid = pObject.optString("classid");
							if(TextUtils.isEmpty(name)){
								name = "";
							}
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							
							String zimu = pinyin;
							if( pinyin.length() >0){
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							if(TextUtils.isEmpty(usertype)){
								usertype= UserType.PARENT.toString();
							}
							String postName= pObject.optString("postName");
							
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin( pinyin );
							item.setZimu( zimu );
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							
							parentList.add(item);
						}
						List<Contact> newParentList = new ArrayList<Contact>(parentList);
						Collections.sort(newParentList, comparator);
						contact.setmParentList(newParentList);
					}
					
					
					
					// Runs even when both arrays are missing, so an empty result replaces any
					// earlier cached lists.
					EyuApplication.I.saveObject(contact, key());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contact;
	}
	
	
	/**
	 * Reads the "userinfolist" array into the student list with the same pinyin and dedupe steps,
	 * but leaves usertype as sent and returns without caching.
	 */
	public static ContactClass parseStudentJson( String json ){
		ContactClass contact = null;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject!= null){
					contact = new ContactClass();
					JSONArray student = jsonObject.optJSONArray("userinfolist");
					
					//用HashSet按对象的hashcode去重，之后再排序
					HanziConver inst = HanziConver.getInst(EyuApplication.I);
					HashSet<Contact> studentList = new HashSet<Contact>(); 
					
					if(student!= null && student.length() >0){
						for (int i = 0; i < student.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = student.optJSONObject(i);
							
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");
							if(TextUtils.isEmpty(name)){
								name = "";
							}
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							
							String zimu = pinyin;
							if( pinyin.length() >0){
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin( pinyin );
							item.setZimu( zimu );
							item.setPersonId(personid);
							item.setUserType(usertype);
							
							studentList.add(item);
						}
						List<Contact> newStudentList = new ArrayList<Contact>(studentList);
						Collections.sort(newStudentList, comparator);
						contact.setmStudentList(newStudentList);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contact;
	}
	
	
	/**
	 * Orders contacts by their full pinyin string, even though the local names say zimu, using
	 * plain String comparison.
	 */
	static Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			int ret = 0;
			String lhsZimu = lhs.getPinYin();
			String rhsZimu = rhs.getPinYin();
			
			// If either pinyin is null the pair counts as equal, so such contacts keep their order
			// relative to their neighbours.
			if( lhsZimu != null && rhsZimu != null ){
				ret = lhsZimu.compareTo( rhsZimu);
			}
			return ret;
		}
	};
	
	
	public List<Contact> getmTeacherList() {
		return mTeacherList;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes by the caller show up
	 * here.
	 */
	public void setmTeacherList(List<Contact> mTeacherList) {
		this.mTeacherList = mTeacherList;
	}

	public List<Contact> getmParentList() {
		return mParentList;
	}

	public void setmParentList(List<Contact> mParentList) {
		this.mParentList = mParentList;
	}
	public List<Contact> getmStudentList() {
		return mStudentList;
	}

	public void setmStudentList(List<Contact> mStudentList) {
		this.mStudentList = mStudentList;
	}
}
