/*
 * Builds address-book requests for the signed-in user and parses the replies into Contact lists.
 * Each request method reads the cached user object stored under "eyu.user" and assembles a JSON
 * body. It then passes that body and an endpoint to the inherited startClassJSONObjectLoad.
 * paserJSON returns the reply text unchanged, so callers turn it into contacts with the static
 * paserOftenContactList or paserFriendsList. Several requests prefer platform codes stored in
 * preferences for the account over the codes on the user object. The shared comparator orders
 * parsed friends by their full uppercase pinyin.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookManager extends AbstractWebLoadManager<String> {

	public void getFriendsList() {
		// Platform codes come straight from the user object here, not from the per-account
		// preference values read by the later requests. Any exception while building or starting
		// the request is caught and ignored, so callers get no error signal.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("personId", user.getPersonid());
			jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
			jsonObject.put("platformCode", user.getPlatformCode());
			startClassJSONObjectLoad(HttpActions.ADDRESS_FRIEND, jsonObject);
			Log.d("T9", " get friend list = " + jsonObject.toString());
			Log.d("T9", " HttpActions.ADDRESS_FRIEND = "
					+ HttpActions.ADDRESS_FRIEND);
		} catch (Exception e) {
		}
	}

	public void delOftenContact(String delId) {
		// Body keys are lower-case personid, with delpersonid for the contact to remove. A null
		// delId leaves that key out of the body, because org.json's put removes a key given null.
		// Key spellings differ between requests (personId above, personid here), so copy them
		// exactly.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("personid", user.getPersonid());
			jsonObject.put("delpersonid", delId);
			jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());
			jsonObject.put("platformCode", user.getPlatformCode());
			startClassJSONObjectLoad(
					HttpActions.ADDRESS_BOOK_DEL_OFTEN_CONTACT, jsonObject);
			Log.d("T9", " del often contact = " + jsonObject.toString());
			Log.d("T9", " HttpActions.ADDRESS_BOOK_DEL_OFTEN_CONTACT = "
					+ HttpActions.ADDRESS_BOOK_DEL_OFTEN_CONTACT);
		} catch (Exception e) {
		}
	}

	public void cancelFriend(String pid) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		// Platform codes come from preferences keyed by account plus a suffix. For example,
		// account "t01" reads "t01_loginPlatformCode". The user's own value is the default when
		// nothing is stored.
		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("usessionid", user.getUsessionid());
			JSONArray jsonArray = new JSONArray();
			// The single id is wrapped in a JSON array, so pid "p9" is sent as ["p9"] under
			// cancelPersonid.
			jsonArray.put(pid);
			jsonObject.put("cancelPersonid", jsonArray);
			startClassJSONObjectLoad(
					HttpActions.ADDRESS_BOOK_CANCEL_FOR_FRIEND, jsonObject);
			Log.d("T9", " get cancel friend");
		} catch (Exception e) {
		}
	}

	public void getOftenContactList() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		// This preference defaults to false, so logintype is "0" until something stores true under
		// first_get_often_contact.
		boolean loginType = EyuPreference.I().getBoolean(
				"first_get_often_contact", false);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("logintype", loginType ? "1" : "0");
			startClassJSONObjectLoad(HttpActions.ADDRESS_BOOK_OFTEN_CONTACT,
					jsonObject);
			Log.d("T9", " get often list");
		} catch (Exception e) {
		}
	}

	/**
	 * 一类老师职任课所教的课程
	 * 
	 * @param id
	 */
	public void getTeacherMajorSubject(String id) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		// The endpoint is the user's aamif base URL plus a fixed REST path, not an HttpActions
		// constant. Only the given person id goes in the body, with no session or platform fields.
		String url = user.getAamifUrl()
				+ "/aamif/rest/teacherSubject/queryTeacherMajorSubject";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("personId", id);
			startClassJSONObjectLoad(url, jsonObject);
			Log.d("T9", " getTeacherMajorSubject = " + jsonObject.toString());
		} catch (Exception e) {
		}
	}

	public void applyForFriend(String remark, String pid,
			String passivityLoginPlatformCode, String passivityPlatformCode) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			// The passivity codes belong to the person being asked, while the first two belong to
			// the requester. pid is that person's id, and remark is passed through as given.
			jsonObject.put("passivityLoginPlatformCode",
					passivityLoginPlatformCode);
			jsonObject.put("passivityPlatformCode", passivityPlatformCode);
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("personid", pid);
			jsonObject.put("remark", remark);
			startClassJSONObjectLoad(HttpActions.ADDRESS_BOOK_APPLY_FOR_FRIEND,
					jsonObject);
			Log.d("T9", " get applyForFriend");
		} catch (Exception e) {
		}
	}

	public void getAddressBookData() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		String loginPlatformCode = EyuPreference.I().getString(
				user.getAccount() + "_loginPlatformCode",
				user.getLoginPlatformCode());
		String platformCode = EyuPreference.I().getString(
				user.getAccount() + "_platformCode", user.getPlatformCode());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("usessionid", user.getUsessionid());
			// Class ids come from the user's stored class data, so two classes "c1" and "c2" give
			// classids ["c1","c2"]. An empty class list still sends an empty array.
			JSONArray classIds = new JSONArray();
			List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(user.getClassEntitys());
			for (int i = 0; i < classEntities.size(); i++) {
				classIds.put(classEntities.get(i).getClassId());
			}
			jsonObject.put("classids", classIds);
			startClassJSONObjectLoad(HttpActions.ADDRESS_BOOK, jsonObject);
			Log.d("T9", " getAddressBookData = " + classIds.toString());
		} catch (Exception e) {
		}
	}

	public HashMap<String, Object> getRequest(String classId) {
		// Returns a fresh map on each call, with spaceType fixed at "0". It starts no request
		// itself.
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("classId", classId);
		request.put("spaceType", "0");
		return request;
	}

	public void getAddressBookData(JyUser user, JSONArray classIds, String loginPlatformCode, String platformCode) {
		// Sends the same body as the no-argument version, but the caller supplies the user, the
		// class id array and both platform codes. No preference lookup or class parsing happens
		// here.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginPlatformCode", loginPlatformCode);
			jsonObject.put("platformCode", platformCode);
			jsonObject.put("usessionid", user.getUsessionid());
			jsonObject.put("classids", classIds);
			startClassJSONObjectLoad(HttpActions.ADDRESS_BOOK, jsonObject);
		} catch (Exception e) {
		}
	}

	@Override
	protected String paserJSON(String string) {
		// The reply is passed through untouched, and parsing into contacts is left to the static
		// helpers below.
		return string;
	}

	public static ArrayList<Contact> paserOftenContactList(String string) {
		// Returns null, not an empty list, when the text is empty or the tops array is missing or
		// empty. Malformed JSON is printed and also yields null.
		ArrayList<Contact> oftenList = null;
		if (!TextUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null) {
					JSONArray userList = jsonObject.optJSONArray("tops");
					HanziConver inst = HanziConver.getInst(EyuApplication.I);

					// Contacts collect in a HashSet, so entries equal under Contact's equals
					// collapse into one. The resulting list follows the set's iteration order
					// rather than the server's order.
					HashSet<Contact> uses = new HashSet<Contact>();

					if (userList != null && userList.length() > 0) {
						for (int i = 0; i < userList.length(); i++) {
							Contact item = new Contact();

							JSONObject tObject = userList.optJSONObject(i);
							String name = tObject.optString("name");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}
							// Only the first element of the array from getPinYinFromFile is used.
							// The index letter is its first character, so pinyin "WANG" gives "W",
							// and an empty pinyin gives "#".
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String s = pinyin.length() > 0 ? pinyin.substring(
									0, 1) : pinyin;
							if (TextUtils.isEmpty(s)) {
								s = "#";
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							String organame = tObject.optString("organame");

							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(s);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setOrgname(organame);

							uses.add(item);
						}

						oftenList = new ArrayList<Contact>(uses);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return oftenList;
	}

	public static List<Contact> paserFriendsList(String string) {
		// Unlike the often-contact parser, this always returns a list, which is empty when the
		// text is empty, is malformed or has no friends array.
		List<Contact> friendList = new ArrayList<Contact>();
		if (!TextUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject != null) {
					JSONArray friends = jsonObject.optJSONArray("friends");
					HanziConver inst = HanziConver.getInst(EyuApplication.I);
					if (friends != null && friends.length() > 0) {
						for (int i = 0; i < friends.length(); i++) {
							Contact item = new Contact();

							JSONObject pObject = friends.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = "";
							// mobnum is read only when the key is present, so a missing number
							// stays an empty string.
							if (pObject.has("mobnum")) {
								mobnum = pObject.optString("mobnum");
							}
							String name = pObject.optString("name");
							String orgname = pObject.optString("organame");
							int level = pObject.optInt("level");
							// Names are trimmed before pinyin conversion, so leading spaces do not
							// affect sorting. Here an empty pinyin leaves zimu empty, with no "#"
							// fallback.
							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin.length() > 0 ? pinyin
									.substring(0, 1) : pinyin;
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							// Entries without a usertype are treated as educators.
							if (TextUtils.isEmpty(usertype)) {
								usertype = UserType.EDUCATOR.toString();
							}
							if (pObject.has("userlogolist")) {
								// getJSONArray throws if userlogolist holds a non-array value.
								// That JSONException ends the whole parse, and the partly filled
								// list is returned unsorted.
								JSONArray headObject = pObject
										.getJSONArray("userlogolist");
								if (headObject != null && headObject.length() > 0) {
									ArrayList<String> headList = new ArrayList<String>();
									for (int j = 0; j < headObject.length(); j++) {
										JSONObject iconObject = headObject
												.optJSONObject(j);
										headList.add(iconObject
												.optString("logourl"));
									}
									if (headList.size() > 0) {
										// Logo URLs are joined with semicolons, so
										// ["a.png","b.png"] becomes "a.png;b.png". With no logos,
										// headUrl is left unset.
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList
													.get(k));
											if (k != headList.size() - 1) {
												stringBuilder.append(";");
											}
										}
										if (stringBuilder.length() > 0) {
											item.setHeadUrl(stringBuilder
													.toString());
										}
									}
								}
							}
							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setOrgname(orgname);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							// The id is the int hash of personid followed by "friend", widened to
							// long by adding 0L. It can be negative, and two people share an id
							// only through a hash collision.
							item.setId(((personid + "friend").hashCode() + 0L));
							item.setClassid("friend");
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("friend");
							item.setFriend(1);

							// Items with an empty personid are built but dropped here, so they are
							// never sorted or returned.
							if (!TextUtils.isEmpty(personid)) {
								friendList.add(item);
							}
						}
					}
					// Collections.sort is stable, so friends with equal pinyin keep the server's
					// order.
					Collections.sort(friendList, comparator);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return friendList;
	}

	/**
	 * Compares full pinyin strings, not just the index letter, so "LI" sorts before "LIU" and both
	 * sort before "WANG". If either pinyin is null, the pair counts as equal.
	 */
	public static Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			String lhsZimu = lhs.getPinYin();
			String rhsZimu = rhs.getPinYin();
			int ret = 0;
			if (lhsZimu != null && rhsZimu != null)
				ret = lhsZimu.compareTo(rhsZimu);
			return ret;
		}
	};

}
