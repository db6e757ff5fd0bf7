/*
 * Turns contact-list JSON payloads into Contact entities and stores them in the organisation
 * database's contact table. parseJson reads six role arrays, while parseAddressBookJson and
 * updateClassMember read four role arrays that also carry org name, level and avatar URLs. Every
 * parser builds each entry the same way, trimming the name, deriving an uppercase pinyin and its
 * first letter, defaulting an empty user type per role, and tagging the row with its section. Each
 * entry is then passed to setTeacherContactsDao, which keys it by a hash of person id plus class
 * id. The static contactsDao field is shared by all these methods and is fetched afresh at the
 * start of each parser.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HanziConver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so all of its work goes through the static methods and the shared static
 * DAO, lock and comparator.
 */
public class ContactAll implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set at the start of each parser and lazily by setTeacherContactsDao, so
	 * setTeacherContactsDao also works when it is called before any parser has run.
	 */
	private static ContactDao contactsDao;

	/**
	 * The person id of whoever is signed in at the time of the call.
	 */
	public static String key() {
		return EyuPreference.I().getPersonId();
	}
	public static final String loadContactSuccess = "loadContactSuccess";
	public static final String loadTeacherSuccess = "loadTeacherSuccess";
	public static final String loadDeptTeacherSuccess = "loadDeptTeacherSuccess";
	/**
	 * Built at each call like key, so the expiry timestamp is stored under the person id that is
	 * current then.
	 */
	public static String ContactExpireKey() {
		return "ContactExpire"
				+ EyuPreference.I().getPersonId();
	}

	/**
	 * lock() sets the flag after acquiring, and unlock() releases only while the flag is set. An
	 * unlock with no earlier lock therefore skips ReentrantLock.unlock, which throws
	 * IllegalMonitorStateException for a thread that does not hold the lock.
	 */
	private static Lock writeLock = new ReentrantLock();
	private static volatile boolean writeLocked = false;

	/**
	 * Blocks until the lock is free; the flag is raised only after the lock is actually held.
	 */
	private static void lock() {
		writeLock.lock();
		writeLocked = true;
	}

	private static void unlock() {
		if (writeLocked) {
			writeLock.unlock();
			writeLocked = false;
		}
	}

	/**
	 * Orders contacts by their uppercase pinyin string, so "LI" sorts before "WANG". When either
	 * pinyin is null the pair counts as equal (0), leaving those contacts in place relative to
	 * each other in a stable sort.
	 */
	static Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			int ret = 0;
			String lhsZimu = lhs.getPinYin();
			String rhsZimu = rhs.getPinYin();
			if (lhsZimu != null && rhsZimu != null) {
				ret = lhsZimu.compareTo(rhsZimu);
			}
			return ret;
		}
	};

	/**
	 * Reads the six role arrays in the fixed order classTeacher, teacher, parent, principal,
	 * schoolTeacher, other, and inserts each entry as soon as it is built. A later entry with the
	 * same person id and class id replaces an earlier one.
	 */
	public static void parseJson(String json) {

		// Stored before any parsing, so an empty or malformed payload still refreshes the expiry
		// timestamp under the current person's key.
		EyuPreference.I().putLong(ContactExpireKey(),
				System.currentTimeMillis());

		contactsDao = DbManager.getOrgDaoSession().getContactDao();

		// A null or empty payload writes no rows; only the timestamp above is updated.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					// optJSONArray yields null when a key is absent or not an array, which is why
					// every section below checks for null before looping.
					JSONArray parent = jsonObject.optJSONArray("parent");
					JSONArray teacher = jsonObject.optJSONArray("teacher");
					JSONArray classTeacher = jsonObject
							.optJSONArray("classTeacher");
					JSONArray schoolTeacher = jsonObject
							.optJSONArray("schoolTeacher");
					JSONArray principal = jsonObject.optJSONArray("principal");
					JSONArray other = jsonObject.optJSONArray("other");

					// One converter instance is reused for the pinyin of every entry in all
					// sections.
					HanziConver inst = HanziConver.getInst(EyuApplication.I);

					// Class teachers keep their classid, so the same person listed under several
					// classes becomes several rows with different ids.
					if (classTeacher != null && classTeacher.length() > 0) {
						for (int i = 0; i < classTeacher.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = classTeacher.optJSONObject(i);
							// optString returns an empty string for a missing key, so absent
							// fields are stored as "" rather than null.
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");
							String classid = tObject.optString("classid");

							// An empty name becomes "" and any other name is trimmed, so
							// surrounding spaces cannot reach the pinyin or the sort order.
							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							// Takes the first element of the array returned by the converter and
							// uppercases it with the device's default locale.
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							// zimu is the first character of the pinyin, so a pinyin of "ZHANGSAN"
							// gives "Z". An empty pinyin leaves zimu as "".
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							String postName = tObject.optString("postName");
							// An empty user type falls back to TEACHER for this section.
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.TEACHER.toString();

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							// The type string records which JSON section produced the row.
							item.setType("classTeacher");

							setTeacherContactsDao(item);
						}
					}

					// Built the same way as the classTeacher section, except that the row's type
					// is "teacher".
					if (teacher != null && teacher.length() > 0) {
						System.out.println("yes");
						for (int i = 0; i < teacher.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = teacher.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");
							String classid = tObject.optString("classid");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							String postName = tObject.optString("postName");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.TEACHER.toString();

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							item.setType("teacher");
							setTeacherContactsDao(item);
						}
					}

					// Parents read their classid, and an empty user type defaults to PARENT.
					if (parent != null && parent.length() > 0) {
						for (int i = 0; i < parent.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = parent.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = pObject.optString("mobnum");
							String name = pObject.optString("name");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							String classid = pObject.optString("classid");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.PARENT.toString();
							String postName = pObject.optString("postName");

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							item.setType("parent");
							setTeacherContactsDao(item);
						}
					}

					// Principal entries read no classid, and an empty user type defaults to
					// EDUCATOR.
					if (principal != null && principal.length() > 0) {
						for (int i = 0; i < principal.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = principal.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = pObject.optString("mobnum");
							String name = pObject.optString("name");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.EDUCATOR.toString();
							String postName = pObject.optString("postName");

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							item.setType("principal");
							// Principal entries with an empty person id are not stored.
							if (!TextUtils.isEmpty(personid))
								setTeacherContactsDao(item);
						}
					}

					// School teachers read no classid, and an empty user type defaults to TEACHER;
					// entries are stored even when the person id is empty.
					if (schoolTeacher != null && schoolTeacher.length() > 0) {
						for (int i = 0; i < schoolTeacher.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = schoolTeacher.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = tObject.optString("mobnum");
							String name = tObject.optString("name");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.TEACHER.toString();
							String postName = tObject.optString("postName");

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							item.setType("schoolTeacher");
							setTeacherContactsDao(item);
						}
					}

					// Entries in the "other" section read no classid, and an empty user type
					// defaults to EDUCATOR.
					if (other != null && other.length() > 0) {
						for (int i = 0; i < other.length(); i++) {
							Contact item = new Contact();
							JSONObject oObject = other.optJSONObject(i);
							String account = oObject.optString("account");
							String mobnum = oObject.optString("mobnum");
							String name = oObject.optString("name");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = oObject.optString("personid");
							String usertype = oObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.EDUCATOR.toString();
							String postName = oObject.optString("postName");

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setPostName(postName);
							item.setType("other");
							setTeacherContactsDao(item);
						}
					}

				}
			} catch (JSONException e) {
				// In this method only the JSONObject constructor can throw JSONException, because
				// everything else uses opt accessors. A malformed payload therefore writes no
				// rows, while the expiry timestamp stays updated.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 花名册数据解析
	 */
	public static void parseAddressBookJson(String json, JyUser user) {
		// A null user returns before the timestamp is written, so nothing at all is changed.
		if (user == null) {
			return;
		}
		// The fetch time is stored under "getContactTime" plus the user's person id before
		// parsing, so it is refreshed even when the payload is empty or malformed.
		EyuPreference.I().putLong("getContactTime"
				+ user.getPersonid(), System.currentTimeMillis());

		contactsDao = DbManager.getOrgDaoSession().getContactDao();

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					// These keys are plural and differ from those read by parseJson. Sections are
					// processed in the order teachers, parents, students, friends.
					JSONArray parents = jsonObject.optJSONArray("parents");
					JSONArray teachers = jsonObject.optJSONArray("teachers");
					JSONArray friends = jsonObject.optJSONArray("friends");
					JSONArray students = jsonObject.optJSONArray("students");

					HanziConver inst = HanziConver.getInst(EyuApplication.I);

					// Teacher rows carry level, org name and avatar URLs in addition to the fields
					// that parseJson stores.
					if (teachers != null && teachers.length() > 0) {
						for (int i = 0; i < teachers.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = teachers.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = "";
							// The mobile number stays "" unless the key is present.
							if (tObject.has("mobnum")) {
								mobnum = tObject.optString("mobnum");
							}
							String name = tObject.optString("name");
							String orgname = tObject.optString("organame");
							// optInt returns 0 for a missing or non-numeric level.
							int level = tObject.optInt("level");
							// For teachers the class id slot holds the teachesubjectlist value.
							// Because that value is part of the id hash, it decides which existing
							// row is replaced.
							String classid = tObject
									.optString("teachesubjectlist");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.TEACHER.toString();

							// getJSONArray throws JSONException when userlogolist is not an array.
							// The outer catch then ends the whole parse, and rows inserted before
							// that entry remain stored.
							if (tObject.has("userlogolist")) {
								JSONArray headObject = tObject
										.getJSONArray("userlogolist");
								if (headObject != null && headObject.length() > 0) {
									ArrayList<String> headList = new ArrayList<String>();
									// Collects each logourl value; optString gives "" when an icon
									// object lacks the key.
									for (int j = 0; j < headObject.length(); j++) {
										JSONObject iconObject = headObject
												.optJSONObject(j);
										headList.add(iconObject
												.optString("logourl"));
									}
									// Joins the URLs with ";" between them, so ["a.png", "b.png"]
									// becomes "a.png;b.png" and a single URL gets no separator.
									if (headList.size() > 0) {
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
											if (k != headList.size() - 1) {
												stringBuilder.append(";");
											}
										}
										// If the list held one empty URL, the builder is empty and
										// the head URL is left unset on the item.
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
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							// The friend flag is 0 for teachers, parents and students and 1 for
							// friends.
							item.setFriend(0);
							item.setOrgname(orgname);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("teacher");
							setTeacherContactsDao(item);
						}
					}

					// Parent org name stays "" unless the key is present, and classid is read
					// directly from the entry.
					if (parents != null && parents.length() > 0) {
						for (int i = 0; i < parents.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = parents.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = "";
							if (tObject.has("mobnum")) {
								mobnum = tObject.optString("mobnum");
							}
							String name = tObject.optString("name");
							String orgname = "";
							if (tObject.has("organame")) {
								orgname = tObject.optString("organame");
							}
							int level = tObject.optInt("level");
							String classid = tObject.optString("classid");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							// Unlike the other sections, an empty parent user type is stored as ""
							// with no default applied.
							String usertype = tObject.optString("usertype");
							if (tObject.has("userlogolist")) {
								JSONArray headObject = tObject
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
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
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
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							item.setOrgname(orgname);
							item.setFriend(0);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("parent");
							item.setFriend(0);
							setTeacherContactsDao(item);
						}
					}

					// An empty student user type defaults to STUDENT, and student rows keep their
					// classid.
					if (students != null && students.length() > 0) {
						for (int i = 0; i < students.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = students.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = "";
							if (pObject.has("mobnum")) {
								mobnum = pObject.optString("mobnum");
							}
							String name = pObject.optString("name");
							String organame = "";
							if (pObject.has("organame")) {
								organame = pObject.optString("organame");
							}
							int level = pObject.optInt("level");
							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							String classid = pObject.optString("classid");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.STUDENT.toString();
							if (pObject.has("userlogolist")) {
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
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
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
							item.setOrgname(organame);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setClassid(classid);
							item.setLevel(level);
							item.setFriend(0);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("student");
							setTeacherContactsDao(item);
						}
					}

					// Friend entries read no classid and are marked with friend flag 1. An empty
					// user type defaults to EDUCATOR.
					if (friends != null && friends.length() > 0) {
						for (int i = 0; i < friends.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = friends.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = "";
							if (pObject.has("mobnum")) {
								mobnum = pObject.optString("mobnum");
							}
							String name = pObject.optString("name");
							String orgname = pObject.optString("organame");
							int level = pObject.optInt("level");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.EDUCATOR.toString();

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setOrgname(orgname);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("friend");
							item.setFriend(1);
							// Friend entries with an empty person id are not stored.
							if (!TextUtils.isEmpty(personid))
								setTeacherContactsDao(item);
						}
						// Set after the friends loop completes, and only when the friends array is
						// non-empty. An exception earlier in the parse skips it.
						EyuPreference.I().putBoolean(
								user.getPersonid() + "get_friends_time", true);
					}
				}
			} catch (JSONException e) {
				// Rows inserted before an avatar-list error stay in the table. The fetch timestamp
				// was already written at the start of the method.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the stored user object under "eyu.user"; if nothing is stored, the overload above
	 * returns without changes.
	 */
	public static void parseAddressBookJson(String json) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		parseAddressBookJson(json, user);
	}

	/**
	 * Fetches the DAO if no parser has set it yet, derives a primary key, and writes the row.
	 */
	public static void setTeacherContactsDao(Contact entity) {
		if (null == contactsDao) {
			contactsDao = DbManager.getOrgDaoSession().getContactDao();
		}

		// The key is the hash of person id concatenated with class id, widened from int to long,
		// so the same pair always maps to the same id. For example, "p1" and "c2" hash "p1c2".
		// Java concatenation turns a null part into the text "null", and a negative hash gives a
		// negative id.
		entity.setId(((entity.getPersonId() + entity.getClassid()).hashCode()) + 0L);

		// insertOrReplace overwrites any stored row with the same key, so re-parsing a contact
		// updates it in place instead of adding a duplicate.
		contactsDao.insertOrReplace(entity);
	}

	/**
	 * 更新班级成员数据
	 */
	public static void updateClassMember(String json) {

		// Parses the same four sections with the same per-role rules as parseAddressBookJson, but
		// it records no fetch timestamp and sets no friends flag.
		contactsDao = DbManager.getOrgDaoSession().getContactDao();

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					JSONArray parents = jsonObject.optJSONArray("parents");
					JSONArray teachers = jsonObject.optJSONArray("teachers");
					JSONArray friends = jsonObject.optJSONArray("friends");
					JSONArray students = jsonObject.optJSONArray("students");

					HanziConver inst = HanziConver.getInst(EyuApplication.I);

					// Teacher rows use teachesubjectlist as their class id, as in
					// parseAddressBookJson, so they map to the same keys and replace those rows.
					if (teachers != null && teachers.length() > 0) {
						for (int i = 0; i < teachers.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = teachers.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = "";
							if (tObject.has("mobnum")) {
								mobnum = tObject.optString("mobnum");
							}
							String name = tObject.optString("name");
							String orgname = tObject.optString("organame");
							int level = tObject.optInt("level");
							String classid = tObject
									.optString("teachesubjectlist");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.TEACHER.toString();

							if (tObject.has("userlogolist")) {
								JSONArray headObject = tObject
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
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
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
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							item.setFriend(0);
							item.setOrgname(orgname);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("teacher");
							setTeacherContactsDao(item);
						}
					}

					// Parent rows keep an empty user type as "", with no default.
					if (parents != null && parents.length() > 0) {
						for (int i = 0; i < parents.length(); i++) {
							Contact item = new Contact();
							JSONObject tObject = parents.optJSONObject(i);
							String account = tObject.optString("account");
							String mobnum = "";
							if (tObject.has("mobnum")) {
								mobnum = tObject.optString("mobnum");
							}
							String name = tObject.optString("name");
							String orgname = "";
							if (tObject.has("organame")) {
								orgname = tObject.optString("organame");
							}
							int level = tObject.optInt("level");
							String classid = tObject.optString("classid");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}

							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = tObject.optString("personid");
							String usertype = tObject.optString("usertype");
							if (tObject.has("userlogolist")) {
								JSONArray headObject = tObject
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
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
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
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							item.setOrgname(orgname);
							item.setFriend(0);
							item.setClassid(classid);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("parent");
							item.setFriend(0);
							setTeacherContactsDao(item);
						}
					}

					// An empty student user type defaults to STUDENT.
					if (students != null && students.length() > 0) {
						for (int i = 0; i < students.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = students.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = "";
							if (pObject.has("mobnum")) {
								mobnum = pObject.optString("mobnum");
							}
							String name = pObject.optString("name");
							String organame = "";
							if (pObject.has("organame")) {
								organame = pObject.optString("organame");
							}
							int level = pObject.optInt("level");
							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							String classid = pObject.optString("classid");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.STUDENT.toString();
							if (pObject.has("userlogolist")) {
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
										StringBuilder stringBuilder = new StringBuilder();
										for (int k = 0; k < headList.size(); k++) {
											stringBuilder.append(headList.get(k));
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
							item.setOrgname(organame);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setClassid(classid);
							item.setLevel(level);
							item.setFriend(0);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("student");
							setTeacherContactsDao(item);
						}
					}

					// Friends with an empty person id are skipped and stored rows get friend flag
					// 1.
					if (friends != null && friends.length() > 0) {
						for (int i = 0; i < friends.length(); i++) {
							Contact item = new Contact();
							JSONObject pObject = friends.optJSONObject(i);
							String account = pObject.optString("account");
							String mobnum = "";
							if (pObject.has("mobnum")) {
								mobnum = pObject.optString("mobnum");
							}
							String name = pObject.optString("name");
							String orgname = pObject.optString("organame");
							int level = pObject.optInt("level");

							if (TextUtils.isEmpty(name)) {
								name = "";
							} else {
								name = name.trim();
							}
							String pinyin = inst.getPinYinFromFile(name)[0]
									.toUpperCase(Locale.getDefault());
							String zimu = pinyin;
							if (pinyin.length() > 0) {
								zimu = pinyin.substring(0, 1);
							}
							String personid = pObject.optString("personid");
							String usertype = pObject.optString("usertype");
							if (TextUtils.isEmpty(usertype))
								usertype = UserType.EDUCATOR.toString();

							item.setAccount(account);
							item.setMobnum(mobnum);
							item.setName(name);
							item.setOrgname(orgname);
							item.setPinYin(pinyin);
							item.setZimu(zimu);
							item.setLevel(level);
							item.setPersonId(personid);
							item.setUserType(usertype);
							item.setType("friend");
							item.setFriend(1);
							if (!TextUtils.isEmpty(personid))
								setTeacherContactsDao(item);
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException, including one from a non-array userlogolist, stops the
				// remaining entries, but rows already inserted remain.
				e.printStackTrace();
			}
		}
	}

}
