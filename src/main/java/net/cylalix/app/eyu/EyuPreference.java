/*
 * Keeps the app's settings and per-user state in one private SharedPreferences file, reached
 * through the shared instance that I() creates on first use. Every put method writes through the
 * single Editor made in the constructor and commits at once, so a value is on disk before the call
 * returns. Account, person id and password are stored Base64-encoded and decoded on read, while
 * other strings are stored as given. Per-user data such as the book list, the last book and
 * homework viewing time use keys built by appending the user id, and other ids, to a fixed prefix.
 */
package net.cylalix.app.eyu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;
import net.cylalix.app.eyu.utils.Base64;

public class EyuPreference {
	/**
	 * Name of the preferences file; every key below lives in this one file, so clear() removes all
	 * of them together.
	 */
	private static final String CONFIG = "eyu.config";
	public static final String ACCOUNT = "eyu.account";
	/**
	 * Read by getJoinGroupEntrance, which falls back to JOIN_GROUP_DEF when nothing has been
	 * stored.
	 */
	public static final String JOIN_GROUP = "join_group";
	public static final int JOIN_GROUP_DEF = 0;//默认为0

	public static final int NEW_CHOOSE_CONTACTS_JOIN_GROUP = 1;//新的联系人选择进群
	public static final int OLD_CHOOSE_CONTACTS_JOIN_GROUP = 2;//老的联系人选择进群

	public static final String PWD = "eyu.pwd";
	public static final String ISFIRSTUSE = "isfirstuse";
	public static final String REALNAME = "realName";
	public static final String PERSONID = "eyu.personid";
	public static final String INTERNET_ADDR = "internet_addr";// 外网服务
	public static final String INTERNET_PORT = "internet_port";// 外网端口
	public static final String IFHASLOGIN = "ifhaslogin";
	public static final String USERTYPE = "user.type";
	public static final String CURRENT_CHILDID = "cur_child_id";//记录最近看的孩子id
	public static final String PROCHECKTIME = "proCheckTime";
	public static final String ISALREADYAUTHSINA = "IsAlreadyAuthSina";
	public static final String ISALREADYAUTHTENXUN = "IsAlreadyAuthTenxun";
	
	public static final String PRIVACY_POLICY = "PrivacyPolicy661";
	
	public static final String THIRD_LOGIN_TYPE = "third_login_type";
	public static final String THIRD_LOGIN_UID = "third_login_uid";
	public static final String THIRD_LOGIN_WX_UID = "third_login_wx_uid";
	public static final String THIRD_LOGIN_FLAG = "third_login_flag";
	
	public static final String PUSH_CHECK_SETUP = "PushCheckSetUp";
	public static final String PUSH_SETUP = "PushSetUp";

	public static final String IFSETWORKBENCHTITLE = "if_set_workbench_title_";
	public static final String IFSETWORKBENCHLOGO = "if_set_workbench_logo_";

	public static final String DEVICEUNIQUEIDENTIFICATION = "DEVICEUNIQUEIDENTIFICATION";
	public static final String LOGIN_TIME = "login_time";
	public static final String UPDATE_TIME = "updateTime";//家园通讯录刷新时间记录
	public static final String RELATIVE_TIME = "Relative_time";//家长关系数据库刷新时间记录

	public static final String GRADE = "user.grade";//年级
	public static final String AREACODE = "user.areacode";//用户教育局标识

	public static final String IFGUIDE_NATIVE_MARK = "if_guide_hw_native_mark_";//根据用户来标记是否显示交作业引导页
	public static final String ISGROUPDETAIL_SET_PHOTO = "is_group_set_photo";//是否在群日历中设定过头像或者组名

	/** 声音、震动、推送群消息（用户关于消息提醒的设置） */

	public static final String SHANGHAI_LOGIN_TOKEN = "shanghai_login_token";//登陆接口需要的token值
	public static final String SHANGHAI_LOGIN_TOKEN_EXPIRE_DATE = "shanghai_login_token_expire_date";//上海登陆token过期时间

	public static final String SOUND_ALLOW = "isNotifySoundAllow";// 声音的开关
	public static final String SHAKE_ALLOW = "isNotifyShakeAllow";// 震动的开关
	public static final String RECEIVE_GROUP_MSG = "isReceiveGroupMsgALlow";// 接收群消息的开关

	public static final String PROTECT_EYYS_ALLOW = "isProtextEyesMode";// 护眼的开关
	public static final String PROTECT_FLOAT_TIME = "isOpenProtectFloatTime";// 开启悬浮窗的时间

	public static final String AUTHORITY_TYPE = "authorityType";
	/**
	 * DEFAULT_AUTHORITY has the same value as AUTHORITY_FULLY, so a default read with it is
	 * treated as full authority.
	 */
	public static final int DEFAULT_AUTHORITY = 1;
	public static final int AUTHORITY_FULLY = 1;
	public static final int AUTHORITY_TOALL = 2;
	public static final int AUTHORITY_TOSPECIFIED = 3;

	//查阅和录音的时间，只针对作业
	public static final String WORK_ANSWER_TIME = "WorkAnswerTime";//查阅作业时间

	/** 切换用户登录所展示供选择的账号列表 */
	public static final String MUTI_PLATFORM_INFO = "muti_platform_";

	public static final String REALTYPE = "user.real.type";

	public static final String STREAM_TYPE = "streamType";//桌面分享视频流类型
	public static final String VOICE_TYPE = "voiceType";//桌面分享声音流类型

	public static final String LOAD_OFTEN_GROUP_FIRST = "load_often_group_first";
	public static final String LOAD_OFTEN_CONTACT_FIRST = "load_often_contact_first";

	public static final String CLOSE_FOREVER = "close_forever";
	public static final String CLOSE_ONLY_ONE = "close_only_one";

	//首次进群引导
	public final static String GUIDE_ADD_PARENT="GuideAddParent";
	public final static String GUIDE_CLASS_MANAGEMENT="GuideClassManagement";

	public final static String OTHERAPP_CHECK_TIME="otherapp_check_time";
	public final static String VERSION_CHECK_TIME="version_check_time";


	/**
	 * Built on the first call to I() and reused after that; the constructor needs EyuApplication.I
	 * to already exist.
	 */
	private static EyuPreference instance = null;

	/**
	 * One Editor is shared by every put, remove and clear call, and each of those calls commits,
	 * so edits never carry over between calls.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	private EyuPreference() {
		preferences = EyuApplication.I.getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static EyuPreference I() {
		if (instance == null)
			instance = new EyuPreference();
		return instance;
	}

	public String getString(String name, String defValue) {
		return preferences.getString(name, defValue);
	}
	
	public String getToken() {
		JyUser loginInfo = EyuApplication.I.getJyUser();
		// The token key is the logged-in user's person id followed by "_space_token"; with no
		// logged-in user, or no stored token, the result is "".
		return (null != loginInfo) ? preferences.getString(loginInfo.getPersonid() + "_space_token", "") : "";
	}

	public int getInt(String name, int defValue) {
		return preferences.getInt(name, defValue);
	}

	/**
	 * Returns a boxed Long even though the stored value is a primitive long.
	 */
	public Long getLong(String name, long defValue) {
		return preferences.getLong(name, defValue);
	}

	public boolean getBoolean(String name, boolean defValue) {
		return preferences.getBoolean(name, defValue);
	}

	public void putString(String name, String value) {
		// commit writes synchronously and returns whether the write succeeded; that result is
		// discarded here.
		editor.putString(name, value).commit();
	}

	public void putInt(String name, int value) {
		editor.putInt(name, value).commit();
	}

	public void putLong(String name, long value) {
		editor.putLong(name, value).commit();
	}

	public void putBoolean(String name, boolean value) {
		editor.putBoolean(name, value).commit();
	}

	public void removeKey(String key) {
		editor.remove(key).commit();
	}

	public String getAccount() {
		// When the stored value is empty the method returns "" without decoding; otherwise the
		// stored text is Base64-decoded back to the original string.
		String value = new String(Base64.encode("".getBytes(), Base64.DEFAULT));
		value = getString(ACCOUNT, value);
		return TextUtils.isEmpty(value) ? "" : new String(Base64.decode(value,
				Base64.DEFAULT));
	}

	public void setAccount(String value) {
		// value must not be null, since getBytes is called on it; getAccount decodes the encoded
		// text saved here.
		value = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
		putString(ACCOUNT, value);
	}

	/**
	 * 加群入口
	 */
	public int getJoinGroupEntrance() {
		return getInt(JOIN_GROUP, JOIN_GROUP_DEF);
	}

	/**
	 * 设置加群入口
	 */
	public void setJoinGroupEntrance(int joinGroupEntrance) {
		putInt(JOIN_GROUP, joinGroupEntrance);
	}

	public String getPersonId() {
		// Uses the same encode-on-write, decode-on-read scheme as getAccount, under the PERSONID
		// key.
		String value = new String(Base64.encode("".getBytes(), Base64.DEFAULT));
		value = getString(PERSONID, value);
		return TextUtils.isEmpty(value) ? "" : new String(Base64.decode(value,
				Base64.DEFAULT));
	}

	public void setPersonId(String value) {
		value = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
		putString(PERSONID, value);
	}

	public String getRealName() {
		String value = getString(REALNAME, "");
		return value;
	}

	public void setRealName(String value) {
		// Null is stored as "", so a name set here is never read back as null.
		value = TextUtils.isEmpty(value) ? "" : value;
		putString(REALNAME, value);
	}
	
	/**
	 * 获取用户类型
	 * */
	public String getUserType() {
		String value = getString(USERTYPE, "");
		value = TextUtils.isEmpty(value) ? "" : value;
		return value;
	}
	
	public void setUserType(String value) {
		value = TextUtils.isEmpty(value) ? "" : value;
		putString(USERTYPE, value);
	}
	
	public String getRealType() {
		String value = getString(REALTYPE, "");
		value = TextUtils.isEmpty(value) ? "" : value;
		return value;
	}
	
	public void setRealType(String value) {
		value = TextUtils.isEmpty(value) ? "" : value;
		putString(REALTYPE, value);
	}

	public String getPwd() {
		// Uses the same Base64 scheme as getAccount, under the PWD key.
		String value = new String(Base64.encode("".getBytes(), Base64.DEFAULT));
		value = getString(PWD, value);
		return TextUtils.isEmpty(value) ? "" : new String(Base64.decode(value,
				Base64.DEFAULT));
	}

	public void setPwd(String value) {
		value = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
		putString(PWD, value);
	}

	/**
	 * @fun 上次是否登陆过
	 * @param flag
	 *            true:登陆过，false:没有登陆过或登陆失败
	 */
	public void setIfHasLogin(boolean flag) {
		if (flag) {
			putBoolean(IFHASLOGIN, true);
		} else {
			putBoolean(IFHASLOGIN, false);
			// Passing false also resets the archives screen's static restore state by clearing its
			// saved list view state and its restore flag; the null check covers the case where
			// that static is unset.
			if (ArchivesActivity.mArchivesRestoreBean != null) {
				ArchivesActivity.mArchivesRestoreBean.setListViewState(null);
				ArchivesActivity.mArchivesRestoreBean.setRestore(false);
			}
		}
	}

	public void clear() {
		// Removes every key in the file in one commit, including the account, the password and all
		// per-user data.
		editor.clear();
		editor.commit();
	}

	public void saveBookListData(String userId, ArrayList<WorkBookBean> datas) {
		// A null list is ignored and leaves any saved list in place; an empty list is saved as an
		// empty JSON array.
		if (datas != null) {
			Gson gson = new Gson();
			// The TypeToken keeps the element type, so Gson writes and later reads back
			// WorkBookBean objects rather than untyped maps.
			Type type = new TypeToken<ArrayList<WorkBookBean>>() {
			}.getType();
			String wbListJsonString = gson.toJson(datas, type);
			EyuPreference.I().putString("BookListData_" + userId,
					wbListJsonString);
		}

		return;
	}

	public ArrayList<WorkBookBean> readBookListData(String userId) {
		String wbListJsonString = EyuPreference.I().getString(
				"BookListData_" + userId, "");
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<WorkBookBean>>() {
		}.getType();
		// When nothing is stored for this user the input is "" and Gson returns null, so callers
		// must handle a null list.
		ArrayList<WorkBookBean> datas = gson.fromJson(wbListJsonString, type);
		return datas;
	}

	public void saveLastBookId(String userId, String BookId) {
		// Pairs with readLastBookIndex, which looks up this id in a book list.
		EyuPreference.I().putString("LastBookId_" + userId, BookId);
	}

	public int readLastBookIndex(String userId,
			ArrayList<WorkBookBean> WorkBooks) {
		int index = 0;
		// Falls back to index 0 for a null or empty list, for no saved id, or for an id that is
		// not in the list; for example, saved id "b2" with books b1, b2, b3 gives 1.
		if (null != WorkBooks && WorkBooks.size() > 0) {
			String lastBookId = EyuPreference.I().getString(
					"LastBookId_" + userId, "");
			if (!TextUtils.isEmpty(lastBookId)) {
				for (int i = 0; i < WorkBooks.size(); i++) {
					if (lastBookId.equals(WorkBooks.get(i).getId())) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * 获取查阅作业时长
	 */
	public long getWorkAnswerTime(String userId, String helpWorkId) {
		// The key is the prefix, userId, "_" and helpWorkId, so user "u1" and work "w9" give
		// "WorkAnswerTimeu1_w9"; the result is 0 when nothing has been saved.
		return getLong(WORK_ANSWER_TIME + userId + "_" + helpWorkId, 0l);
	}

	/**
	 * 保存该用户查阅作业时长
	 */
	public void saveWorkAnswerTime(String userId, String helpWorkId,
			long addTime) {
		// Adds to the stored total rather than replacing it: 30000 stored plus an addTime of 5000
		// saves 35000.
		long lasttime = getWorkAnswerTime(userId, helpWorkId);
		EyuPreference.I().putLong(
				WORK_ANSWER_TIME + userId + "_" + helpWorkId,
				lasttime + addTime);
	}

	public void removeWorkAnswerTime(String userId, String helpWorkId) {
		// Deletes the accumulated total, so the next save starts again from 0.
		EyuPreference.I().removeKey(
				WORK_ANSWER_TIME + userId + "_" + helpWorkId);
	}

}
