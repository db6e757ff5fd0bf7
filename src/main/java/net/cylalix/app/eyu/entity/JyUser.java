/*
 * parseJSONNotSave first flattens a reply into a single JSONObject. It copies the top-level keys
 * and then the "userinfo" keys, with copyInto converting each value to the declared type of the
 * field with the same name. Gson then builds the instance, and the class-list and group-list text
 * fields are expanded into lists. parseJSON also saves the user to USER_FILE when result is
 * "000000". Static helpers use current(), the user held by EyuApplication.I, and yield false or
 * null when there is none. getLinkInfo and setManagerFromServer pass a request to FlowableCreator
 * and update that user in deliver before calling back.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in (or looked-up) account. Built from the login / user-info reply: the top-level keys
 * (result, desc, usessionid, platform codes, service URLs, switches) and those of its "userinfo"
 * object are read into the fields of the same name. Kept in memory and in the "eyu.user" file.
 */
public class JyUser implements Serializable {
	/**
	 * Pins the Java serialization version, so adding or removing fields does not by itself make
	 * earlier written instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * One shared instance used both to build users and to write linkInfo and the org JSON; Gson
	 * instances are thread-safe.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Name that both parseJSON and getLinkInfo pass to saveObject; setManagerFromServer does not
	 * save, so manager lives only in memory until the next save.
	 */
	private static final String USER_FILE = "eyu.user";

	/** JSON array of the persons linked to this account (ApplyInfo), filled by getLinkInfo. */
	public String linkInfo;
	/** Per-feature switches, one character per index, '1' = on. */
	private String config;
	/** Comma-separated URL prefixes of non-http schemes the browser may open. */
	private String schemeUrls;
	/** Comma-separated base URLs served through the open API gateway. */
	private String opengatewayUrls;
	/**
	 * Field names double as JSON keys: copyInto finds fields with getDeclaredField(key), so
	 * renaming a field stops its key from being read (the one alias is orgaid to orgid).
	 */
	private String usertype;
	private String personid;
	private String platformCode;
	private String loginPlatformCode;
	private boolean useContact7;
	private String aamifUrl;
	private String orgid;
	private String microapp;
	private String account;
	private String name;
	private String classid;
	private String classname;
	private String organame;
	private String mobnum;
	private String areaCode;
	private String areaName;
	private String orgatype;
	private String spaceUrl;
	private String msgcenterSecret;
	private String msgcenterAppid;
	private String token;
	private String provinceCode;
	private String cityCode;
	private boolean aAMDefultEncode;
	private String usessionid;
	private String msgcenterV2Url;
	private String susertype;
	private String msgcenterUrl;
	private String contactV7Url;
	private String result;
	/**
	 * Taken from a JSON list under this key when present; otherwise parseJSONNotSave builds it
	 * from the classEntitys text.
	 */
	private List<ClassEntity> classEntities;
	private String imIdentifier;
	private String cmsFtUrl;
	private String cmsGatewayUrl;
	private boolean spaceOpengateway;
	/**
	 * Not a String field, so copyInto passes a JSON array through unchanged and Gson reads it
	 * straight into the array.
	 */
	private String[] timtlsUrl;
	private String opengatewayAppid;
	private String opengatewayAppkey;
	/**
	 * A JSON array or object sent under this key is kept as its JSON text by copyInto, and
	 * parseJSONNotSave then parses that text into classEntities.
	 */
	private String classEntitys;
	private String childs;
	private boolean childIsSelect;
	/**
	 * Text such as "3" is turned into 3 by copyInto; empty or non-numeric text is dropped, which
	 * leaves 0.
	 */
	private int grade;
	private String eduaccount;
	private String childName;
	private String teachesubjectlist;
	private String gradeList;
	private String subjectList;
	private String regiTime;
	private int level;
	private String surveyUrl;
	private boolean openGatewayTokenPCode;
	private boolean openProvincialResources;
	private String onlinecsUrl;
	/**
	 * Read only through the static isMessageV2, which looks at the current user rather than at a
	 * given instance.
	 */
	private boolean messageV2;
	private String h5AppUrl;
	private boolean retailUser;
	private ArrayList<NewGroupsBean> newGroupsBeans;
	private String comeFrom;
	private String userstatus;
	private String childId;
	private boolean secretInfo;
	private String deptList;
	private JyUserInfo userInfo;
	private boolean temporary;
	/**
	 * JSON text that parseJSONNotSave parses into newGroupsBeans when that list was not sent
	 * directly.
	 */
	private String newGroups;
	private String portalUrl;
	private boolean canUploadUserIcon;
	private String gender;
	private boolean netDiskUseBaiduCloud;
	private String userlogolist;
	/**
	 * Boxed, so null means not yet known. It is set by setManagerFromServer, or by a reply key
	 * "manager" where "1" or "true" become true.
	 */
	private Boolean manager;
	private boolean universalUploadBaiduCloud;
	private String userTypeV7;
	private boolean workUseBaiduCloud;
	private String desc;
	private String idcardno;
	private int shixunAccountType;
	private boolean useMyClass;
	private boolean useWenZhang;
	private boolean useXiangce;
	private boolean usePointExp;
	private String artAlb;
	private String openspaceUrl;
	private String subjects;
	private String majorSubjectId;
	private String jzxxUrl;
	private String cityName;
	private String provinceName;
	private String yunBean;
	private String dailyTopic;
	private String msconfig;
	private String redFlower;
	private String eduDecisionUrl;

	public String getUsertype() {
		return usertype;
	}

	public String getPersonid() {
		return personid;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getLoginPlatformCode() {
		return loginPlatformCode;
	}

	public boolean isUseContact7() {
		return useContact7;
	}

	public String getAamifUrl() {
		return aamifUrl;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getMicroapp() {
		return microapp;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public String getOrganame() {
		return organame;
	}

	public String getMobnum() {
		return mobnum;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getOrgatype() {
		return orgatype;
	}

	public String getSpaceUrl() {
		return spaceUrl;
	}

	public String getMsgcenterSecret() {
		return msgcenterSecret;
	}

	public String getMsgcenterAppid() {
		return msgcenterAppid;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public boolean isAAMDefultEncode() {
		return aAMDefultEncode;
	}

	public String getUsessionid() {
		return usessionid;
	}

	public String getMsgcenterV2Url() {
		return msgcenterV2Url;
	}

	public String getSusertype() {
		return susertype;
	}

	public String getMsgcenterUrl() {
		return msgcenterUrl;
	}

	public String getContactV7Url() {
		return contactV7Url;
	}

	public String getResult() {
		return result;
	}

	public List<ClassEntity> getClassEntities() {
		return classEntities;
	}

	public String getImIdentifier() {
		return imIdentifier;
	}

	public String getCmsFtUrl() {
		return cmsFtUrl;
	}

	public String getCmsGatewayUrl() {
		return cmsGatewayUrl;
	}

	public boolean isSpaceOpengateway() {
		return spaceOpengateway;
	}

	public String[] getTimtlsUrl() {
		return timtlsUrl;
	}

	public String getOpengatewayAppid() {
		return opengatewayAppid;
	}

	public String getOpengatewayAppkey() {
		return opengatewayAppkey;
	}

	public String getClassEntitys() {
		return classEntitys;
	}

	public String getChilds() {
		return childs;
	}

	public boolean isChildIsSelect() {
		return childIsSelect;
	}

	public int getGrade() {
		return grade;
	}

	public String getRegiTime() {
		return regiTime;
	}

	public int getLevel() {
		return level;
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public boolean isOpenGatewayTokenPCode() {
		return openGatewayTokenPCode;
	}

	public boolean isOpenProvincialResources() {
		return openProvincialResources;
	}

	public String getOnlinecsUrl() {
		return onlinecsUrl;
	}

	/** Whether the signed-in user is on the second message centre. */
	public static boolean isMessageV2() {
		// Static, so it ignores any particular instance; with no current user it returns false.
		JyUser me = current();
		return me != null && me.messageV2;
	}

	public String getH5AppUrl() {
		return h5AppUrl;
	}

	public boolean isRetailUser() {
		return retailUser;
	}

	public ArrayList<NewGroupsBean> getNewGroupsBeans() {
		return newGroupsBeans;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public String getUserstatus() {
		return userstatus;
	}

	public String getChildId() {
		return childId;
	}

	public boolean isSecretInfo() {
		return secretInfo;
	}

	public String getDeptList() {
		return deptList;
	}

	public String getGradeList() {
		return gradeList;
	}

	public JyUserInfo getUserInfo() {
		return userInfo;
	}

	public boolean isTemporary() {
		return temporary;
	}

	public String getTeachesubjectlist() {
		return teachesubjectlist;
	}

	public String getSubjectList() {
		return subjectList;
	}

	public String getChildName() {
		return childName;
	}

	public String getToken() {
		return token;
	}

	public String getPortalUrl() {
		return portalUrl;
	}

	public boolean isCanUploadUserIcon() {
		return canUploadUserIcon;
	}

	public String getGender() {
		return gender;
	}

	public boolean isNetDiskUseBaiduCloud() {
		return netDiskUseBaiduCloud;
	}

	public String getUserlogolist() {
		return userlogolist;
	}

	public boolean isUniversalUploadBaiduCloud() {
		return universalUploadBaiduCloud;
	}

	public String getUserTypeV7() {
		return userTypeV7;
	}

	public boolean isWorkUseBaiduCloud() {
		return workUseBaiduCloud;
	}

	public String getDesc() {
		return desc;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public int getShixunAccountType() {
		return shixunAccountType;
	}

	public boolean isUseMyClass() {
		return useMyClass;
	}

	public boolean isUseWenZhang() {
		return useWenZhang;
	}

	public boolean isUseXiangce() {
		return useXiangce;
	}

	public boolean isUsePointExp() {
		return usePointExp;
	}

	public String getArtAlb() {
		return artAlb;
	}

	public String getOpenspaceUrl() {
		return openspaceUrl;
	}

	public String getSubjects() {
		return subjects;
	}

	public String getMajorSubjectId() {
		return majorSubjectId;
	}

	public String getJzxxUrl() {
		return jzxxUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getYunBean() {
		return yunBean;
	}

	public String getDailyTopic() {
		return dailyTopic;
	}

	public String getMsconfig() {
		return msconfig;
	}

	public String getRedFlower() {
		return redFlower;
	}

	public String getEduDecisionUrl() {
		return eduDecisionUrl;
	}

	public String getNewGroups() {
		return newGroups;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsessionid(String usessionid) {
		this.usessionid = usessionid;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEduaccount(String eduaccount) {
		this.eduaccount = eduaccount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public void setMobnum(String mobnum) {
		this.mobnum = mobnum;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public void setOrganame(String organame) {
		this.organame = organame;
	}

	public void setTeachesubjectlist(String teachesubjectlist) {
		this.teachesubjectlist = teachesubjectlist;
	}

	public void setGradeList(String gradeList) {
		this.gradeList = gradeList;
	}

	public void setSubjectList(String subjectList) {
		this.subjectList = subjectList;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setClassEntitys(String classEntitys) {
		this.classEntitys = classEntitys;
	}

	public void setChilds(String childs) {
		this.childs = childs;
	}

	public void setChildIsSelect(boolean childIsSelect) {
		this.childIsSelect = childIsSelect;
	}

	public void setClassEntities(List<ClassEntity> classEntities) {
		this.classEntities = classEntities;
	}

	public void setNewGroupsBeans(ArrayList<NewGroupsBean> newGroupsBeans) {
		this.newGroupsBeans = newGroupsBeans;
	}

	public void setNewGroups(String newGroups) {
		this.newGroups = newGroups;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public void setUserTypeV7(String userTypeV7) {
		this.userTypeV7 = userTypeV7;
	}

	public void setUserInfo(JyUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLoginPlatformCode(String loginPlatformCode) {
		this.loginPlatformCode = loginPlatformCode;
	}

	public void setSusertype(String susertype) {
		this.susertype = susertype;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public Boolean getManager() {
		return manager;
	}

	public boolean isTeacher() {
		// Compares usertype with UserType.TEACHER's string form; a null usertype gives false
		// because equals is called on the constant.
		return isTeacher(usertype);
	}

	public boolean isStudent() {
		return isStudent(usertype);
	}

	public boolean isParent() {
		return isParent(usertype);
	}

	public static boolean isTeacher(String userType) {
		// equals is called on the constant's string, so a null userType returns false instead of
		// throwing.
		return UserType.TEACHER.toString().equals(userType);
	}

	public static boolean isStudent(String userType) {
		return UserType.STUDENT.toString().equals(userType);
	}

	public static boolean isParent(String userType) {
		return UserType.PARENT.toString().equals(userType);
	}

	/** True when personId is the signed-in user's. */
	public static boolean isSelf(String personId) {
		JyUser me = current();
		// Null or empty personId is always false, even if the stored personid were also empty.
		return me != null && !TextUtils.isEmpty(personId) && personId.equals(me.getPersonid());
	}

	/** The message list shows its menu row to every signed-in user. */
	public static boolean needShowMainMenu() {
		return current() != null;
	}

	public boolean getConfigIndex(int index) {
		// For config "0110", index 1 and index 2 give true, index 0 gives false, and index 4 or -1
		// give false because they are out of range; a null config gives false for every index.
		return config != null && index >= 0 && index < config.length() && config.charAt(index) == '1';
	}

	public boolean getSchemeUrlPass(String url) {
		// True when url starts with one of the comma-separated schemeUrls prefixes; false when
		// either string is null or empty.
		return matchPrefix(schemeUrls, url) != null;
	}

	/** The gateway base URL that url belongs to, or null when it is not a gateway call. */
	public String getOpengatewayUrl(String url) {
		return matchPrefix(opengatewayUrls, url);
	}

	private static String matchPrefix(String list, String url) {
		// With no list or no url there is nothing to match, so the result is null.
		if (TextUtils.isEmpty(list) || TextUtils.isEmpty(url)) {
			return null;
		}
		// For list "a:, b:" and url "b:x", the entries trim to "a:" and "b:", and "b:" is
		// returned. Entries are tried in list order and the first match wins, so an earlier
		// shorter prefix hides a later longer one.
		for (String p : list.split(",")) {
			p = p.trim();
			// The length check skips blank entries such as those from ",,", since an empty prefix
			// would match every url.
			if (p.length() > 0 && url.startsWith(p)) {
				return p;
			}
		}
		return null;
	}

	/** The user's organisations (userinfo) as JSON for the web pages, "" when not loaded. */
	public String getOrgString() {
		// Serializes the whole JyUserInfo with Gson; it gives "" rather than null when userInfo is
		// missing, so pages always get a string.
		return userInfo == null ? "" : GSON.toJson(userInfo);
	}

	public static String getLinkInfo() {
		JyUser me = current();
		// Null when no user is loaded; otherwise it is the stored text, which stays null until the
		// overload below runs and is "" after a failed load.
		return me == null ? null : me.linkInfo;
	}

	/** Loads the persons linked to the signed-in user into linkInfo, saves the user, then calls back. */
	public static void getLinkInfo(LifecycleProvider provider, final Consumer<JyUser> callBack) {
		// With no current user it returns at once and callBack is never called, so callers cannot
		// rely on a reply in that case.
		final JyUser me = current();
		if (me == null) {
			return;
		}
		FlowableCreator.create(provider, new FlowableCreator.OnWork<String>() {
			@Override
			public String compute() {
				// blockingFirst makes compute wait for the reply of the linked-person query, built
				// on the service for aamifUrl and this user's personid.
				ApplyListResponse rsp = HttpApi.Instanse().getRegisterService2(me.getAamifUrl())
						.queryLinked("aamif/rest/linked/" + me.getPersonid() + "?start=0&end=100").blockingFirst();
				// Only a "000000" result with a list is kept, as Gson JSON; any other reply stores
				// "", which differs from the null of never having loaded.
				return rsp != null && "000000".equals(rsp.result) && rsp.list != null ? GSON.toJson(rsp.list) : "";
			}

			@Override
			public void deliver(String s) {
				// The field is set before saveObject so the saved copy includes it; the same
				// captured user is then passed to callBack.
				me.linkInfo = s;
				EyuApplication.I.saveObject(me, USER_FILE);
				try {
					// An exception thrown by callBack is printed and swallowed, so it does not
					// undo the save above.
					callBack.accept(me);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Asks the contact service whether the user manages the current top organisation; caches the answer in manager. */
	public static void setManagerFromServer(LifecycleProvider provider, final Consumer<Boolean> callBack) {
		// No current user means no request and no callback.
		final JyUser me = current();
		if (me == null) {
			return;
		}
		FlowableCreator.create(provider, new FlowableCreator.OnWork<Boolean>() {
			@Override
			public Boolean compute() {
				try {
					// The org id comes from userInfo's last top organisation, or "" when userInfo
					// is missing; the request is still sent.
					String orgId = me.getUserInfo() == null ? "" : me.getUserInfo().getLast_top_org_id();
					String rsp = OkhttpRequest.getUserPower(orgId, me.getPersonid()).string();
					// optString returns the "result" value as text whether it is a JSON array or a
					// string, and Gson then reads it as a list of strings. A missing key gives "",
					// which Gson turns into null.
					List<String> list = GSON.fromJson(new JSONObject(rsp).optString("result"), new TypeToken<List<String>>() {
					}.getType());
					// {"result":["1","3"]} gives true and {"result":["2"]} gives false; a match on
					// "all" or "1" is enough.
					return list != null && (list.contains("all") || list.contains("1"));
				} catch (Exception e) {
					e.printStackTrace();
					// Network or parse failures are reported as false, so a failure looks the same
					// as not being a manager.
					return false;
				}
			}

			@Override
			public void deliver(Boolean isManager) {
				// Updates the user captured when the call started and keeps it only in memory,
				// since nothing is saved here.
				me.manager = isManager;
				try {
					callBack.accept(isManager);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Parses a login reply and, when it succeeded, makes it the current user and saves it. */
	public static JyUser parseJSON(String json) throws JSONException {
		// A failed login or unreadable input is still returned (the user, or null) but is not
		// written to USER_FILE; saving also needs the application object to exist.
		JyUser user = parseJSONNotSave(json);
		if (user != null && "000000".equals(user.getResult()) && EyuApplication.I != null) {
			EyuApplication.I.saveObject(user, USER_FILE);
		}
		return user;
	}

	public static JyUser parseJSONNotSave(String json) {
		// Null or empty text gives null; malformed JSON is logged and also gives null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return parseJSONNotSave(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the top-level keys, then those of "userinfo" over them; "orgaid" is the server's name for orgid. */
	public static JyUser parseJSONNotSave(JSONObject object) {
		if (object == null) {
			return null;
		}
		// Because userinfo is copied second, its keys override the top-level ones: top "name":"A"
		// with userinfo "name":"B" yields name "B".
		JSONObject flat = new JSONObject();
		try {
			copyInto(object, flat);
			JSONObject info = object.optJSONObject("userinfo");
			if (info != null) {
				copyInto(info, flat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		JyUser user;
		try {
			// Gson reads the flattened text. A mismatch copyInto did not convert, such as an
			// object for an int field, throws here and gives null for the whole user.
			user = GSON.fromJson(flat.toString(), JyUser.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		// A list sent directly wins; the text form is parsed only when no list came.
		if (user.classEntities == null && !TextUtils.isEmpty(user.classEntitys)) {
			user.classEntities = ClassEntitysManager.paserClassEntities(user.classEntitys);
		}
		if (user.newGroupsBeans == null && !TextUtils.isEmpty(user.newGroups)) {
			try {
				// A bad newGroups text leaves newGroupsBeans null, but the user is still returned.
				user.newGroupsBeans = GSON.fromJson(user.newGroups, new TypeToken<ArrayList<NewGroupsBean>>() {
				}.getType());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Copies the keys that name a field. A JSON array or object meant for a String field is kept as
	 * its JSON text; a switch may come as "1"/"0"; a number that is not one ("") is left out.
	 */
	private static void copyInto(JSONObject from, JSONObject to) throws JSONException {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The nested object is copied separately by parseJSONNotSave and must not be handled
			// as a value.
			if ("userinfo".equals(key)) {
				continue;
			}
			Object value = from.get(key);
			// The rename happens before the field lookup, so a server "orgaid" fills orgid.
			String name = "orgaid".equals(key) ? "orgid" : key;
			// JSON null is skipped, so the field keeps its default. A null inside userinfo
			// therefore does not erase a top-level value already copied.
			if (value == JSONObject.NULL) {
				continue;
			}
			Field field = findField(name);
			// Keys without a matching field are dropped, so Gson only sees known names.
			if (field == null) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == String.class && (value instanceof JSONArray || value instanceof JSONObject)) {
				// For example "childs":[{...}] is stored as the String "[{...}]", to be parsed
				// later by whoever reads it.
				value = value.toString();
			} else if ((type == boolean.class || type == Boolean.class) && !(value instanceof Boolean)) {
				String v = String.valueOf(value);
				// "1", the number 1, or "true" in any case give true; "0", "yes" or any other
				// value give false.
				value = "1".equals(v) || "true".equalsIgnoreCase(v);
			} else if ((type == int.class || type == long.class) && !(value instanceof Number)) {
				try {
					// Text " 12 " becomes 12; "" or "abc" fail to parse and the key is skipped,
					// which leaves the field at 0. Numbers already sent as numbers pass through
					// untouched.
					value = Long.parseLong(String.valueOf(value).trim());
				} catch (NumberFormatException e) {
					continue;
				}
			}
			to.put(name, value);
		}
	}

	private static Field findField(String name) {
		try {
			// Looks only at fields declared in JyUser itself, and the match is case-sensitive, so
			// "userinfo" does not find userInfo.
			return JyUser.class.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static JyUser current() {
		// Null both before the application object exists and when it holds no user; every static
		// helper treats either case as no signed-in user.
		return EyuApplication.I == null ? null : EyuApplication.I.getJyUser();
	}
}
