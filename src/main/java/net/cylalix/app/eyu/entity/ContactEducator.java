/*
 * Holds an educator's contacts in three sorted lists (principal, teacher, other) and builds them
 * from a server JSON reply. parseJson reads the three arrays and turns each entry into a Contact,
 * with pinyin and first letter taken from the name and a default user type filled in. It drops
 * entries that compare equal, sorts each group by pinyin with the shared comparator, and saves the
 * result under key(). Because the key holds the current person id, each signed-in user reads and
 * writes a separate cached copy.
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
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人
 */

public class ContactEducator implements Serializable {
	/**
	 * The key carries the person id of the user signed in at the time of the call.
	 */
	public static String key() {
		// The key is built on every call, so an object saved while one user is signed in is not
		// found under another user's key.
		return "eyu.contact.educator" + EyuPreference.I().getPersonId();
	}
	private static final long serialVersionUID = 1L;
	/**
	 * Each list starts empty, not null, so a group missing from the JSON still gives callers a
	 * list they can iterate.
	 */
	private List<Contact> mPrincipalList = new ArrayList<>();
	private List<Contact> mTeacherList = new ArrayList<>();
	private List<Contact> mOtherList = new ArrayList<>();

	/**
	 * Orders contacts by their uppercased pinyin, and treats a null contact or an empty pinyin as
	 * "#".
	 */
	public static Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			String s1 = "#";
			String s2 = "#";
			if (!EmptyUtils.isEmpty(lhs) && !EmptyUtils.isEmpty(lhs.getPinYin())) {
				s1 = lhs.getPinYin();
			}
			if (!EmptyUtils.isEmpty(rhs) && !EmptyUtils.isEmpty(rhs.getPinYin())) {
				s2 = rhs.getPinYin();
			}
			// String.compareTo compares UTF-16 code units, so "#" (0x23) sorts before "A" (0x41).
			// Contacts without pinyin therefore come first, and "LI" comes before "WANG".
			return s1.compareTo(s2);
		}
	};

	/**
	 * Returns null when json is empty or cannot be parsed as an object. Otherwise it returns a
	 * filled object that has already been written to the cache under key().
	 */
	public static ContactEducator parseJson(String json) {
		ContactEducator contact = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					contact = new ContactEducator();
					JSONArray principal = jsonObject.optJSONArray("principal");
					JSONArray teacher = jsonObject.optJSONArray("teacher");
					JSONArray other = jsonObject.optJSONArray("other");
					Contact item;
					// One converter instance, got from the application context, serves all three
					// loops.
					HanziConver inst = HanziConver.getInst(EyuApplication.I);
					// Each group collects into a HashSet, so contacts that Contact's equals and
					// hashCode treat as the same are kept once. The set loses the JSON order,
					// which the sort later replaces.
					HashSet<Contact> principalList = new HashSet<>();
					HashSet<Contact> teacherList = new HashSet<>();
					HashSet<Contact> otherList = new HashSet<>();
					// An absent or empty array skips this block and leaves the default empty list
					// in place.
					if (principal != null && principal.length() > 0) {
						for (int i = 0; i < principal.length(); i++) {
							item = new Contact();
							JSONObject pObject = principal.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = pObject.optString("mobnum");
							String name = pObject.optString("name");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}
							// Only the first element of the converter's result is used. It is
							// uppercased with the device's default locale, so it matches the
							// uppercase comparison in the comparator.
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							String zimu;
							// The first letter becomes the index letter, for example "ZHANG" gives
							// "Z". An empty pinyin gives an empty letter instead of failing in
							// substring.
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							} else {
								zimu = pinyin;
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							// Principal entries with no usertype default to EDUCATOR.
							if (TextUtils.isEmpty(usertype)) {
								usertype = UserType.EDUCATOR.toString();
							}
							String postName = pObject.optString("postName");
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							principalList.add(item);
						}
						// Copies the deduplicated set into a list so it can be sorted and stored
						// in place of the default list.
						List<Contact> newPrincipalList = new ArrayList<>(principalList);
						Collections.sort(newPrincipalList,comparator);
						contact.setmPrincipalList(newPrincipalList);
					}
					if (teacher != null && teacher.length() > 0) {
						for (int i = 0; i < teacher.length(); i++) {
							item = new Contact();
							JSONObject tObject = teacher.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							String zimu;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							} else {
								zimu = pinyin;
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							// Unlike the other two groups, teacher entries with no usertype
							// default to TEACHER.
							if (TextUtils.isEmpty(usertype)) {
								usertype = UserType.TEACHER.toString();
							}
							String postName = tObject.optString("postName");
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							teacherList.add(item);
						}
						List<Contact> newTeacherList = new ArrayList<>(teacherList);
						Collections.sort(newTeacherList,comparator);
						contact.setmTeacherList(newTeacherList);
					}
					if (other != null && other.length() > 0) {
						for (int i = 0; i < other.length(); i++) {
							item = new Contact();
							JSONObject oObject = other.optJSONObject(i);
							String account = oObject.optString("account");
							String mobnum = oObject.optString("mobnum");
							String name = oObject.optString("name");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}
							String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
							String zimu;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							} else {
								zimu = pinyin;
							}
							String personid = oObject.optString("personid");
							String usertype = oObject.optString("usertype");
							// Entries in the other group default to EDUCATOR, as principals do.
							if (TextUtils.isEmpty(usertype)) {
								usertype = UserType.EDUCATOR.toString();
							}
							String postName = oObject.optString("postName");
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							otherList.add(item);
						}
                        List<Contact> newOtherList = new ArrayList<>(otherList);
                        Collections.sort(newOtherList,comparator);
                        contact.setmOtherList(newOtherList);
					}
					// The object is cached even when all three arrays were missing, in which case
					// every list is empty.
					EyuApplication.I.saveObject(contact, key());
				}
			} catch (JSONException e) {
				// Only the JSONObject constructor here can throw JSONException, since the opt
				// methods do not. This path therefore returns null, and nothing is saved.
				e.printStackTrace();
			}
		}
		return contact;
	}

	public List<Contact> getmPrincipalList() {
		return mPrincipalList;
	}

	public void setmPrincipalList(List<Contact> mPrincipalList) {
		this.mPrincipalList = mPrincipalList;
	}

	public List<Contact> getmTeacherList() {
		return mTeacherList;
	}

	public void setmTeacherList(List<Contact> mTeacherList) {
		this.mTeacherList = mTeacherList;
	}

	public List<Contact> getmOtherList() {
		return mOtherList;
	}

	public void setmOtherList(List<Contact> mOtherList) {
		this.mOtherList = mOtherList;
	}

}
