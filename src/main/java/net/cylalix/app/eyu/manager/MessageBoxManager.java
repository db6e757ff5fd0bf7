/*
 * Builds JSON request bodies for the signed-in user and hands them to the inherited loader. The
 * requests cover the message-center inbox, outbox, counts, details, deletion and statistics, and
 * also comments, teacher subject settings, profile updates, grade lists, reminders and surveys.
 * Each method rereads the user stored as "eyu.user" and joins one of its service base URLs with a
 * route. For most message-center routes it also appends the per-person access token from
 * preferences. Message-center bodies are wrapped in a "params" object, and most carry a message
 * code built from the account's two platform codes. Profile and teaching requests go through
 * startWorkJSONObjectLoad with flat bodies, and responses come back as raw text that the static
 * parser can turn into statistics beans.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassNotifyStatisticsBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own besides the level constants. Each request method rereads the cached
 * user, so calls made after a new login use that user's URLs and codes.
 */
public class MessageBoxManager extends AbstractWebLoadManager<String> {

    /**
     * Requests one page of the received-message list from the message center. The page and
     * pagesize arguments go into the body unchanged.
     */
    public void getInBoxData(int page, int pagesize) {
        // The user is cast from the application's object store and used without a null check, so
        // this method expects a signed-in user to be stored under "eyu.user".
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/rList";
        String personid = user.getPersonid();
        // The token is stored per person under personid + "token". When it is absent or empty, the
        // URL goes out with no access_token parameter.
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        // Both platform codes prefer the value saved in preferences for this account and fall back
        // to the value on the user object, so a saved per-account platform code overrides the
        // login data.
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String sendeeMsgCode = "";
        // The message code joins the two codes only when they differ. Login code "A1" with
        // platform code "A1" gives "A1", while "A1" with "B2" gives "A1_B2". The same rule is
        // repeated in the other message-center requests, so a change here must be made there too.
        if (schoolId.equals(tid)) {
            sendeeMsgCode = schoolId;
        } else {
            sendeeMsgCode = schoolId + "_" + tid;
        }
        // An exception while building the body is caught and dropped, so in that case no load
        // starts and the caller gets no signal.
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendeeMsgCode", sendeeMsgCode);
            // Users whose type is "3" or "4" are addressed by organisation id rather than person
            // id; see isSchoolManager.
            jsonObject.put("sendeeId",
                    isSchoolManager() ? user.getOrgid() : user.getPersonid());
            jsonObject.put("ptype", 5);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pagesize);
            // Message-center bodies nest every field under a "params" key, unlike the profile and
            // teaching requests further down, which post their fields at the top level.
            json.put("params", jsonObject);

            startClassJSONObjectLoad(url, json);
            Log.d("T9", " get int box params = " + json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Works like getInBoxData but for the sent-message list. It matches on publisher fields and
     * always asks for 20 items per page, whatever the caller wants.
     */
    public void getOutBoxData(int page) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/pList";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String sendeeMsgCode = "";
        if (schoolId.equals(tid)) {
            sendeeMsgCode = schoolId;
        } else {
            sendeeMsgCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // The same combined code built above is sent here under the key publisherMsgCode.
            jsonObject.put("publisherMsgCode", sendeeMsgCode);
            jsonObject.put("publisherId",
                    isSchoolManager() ? user.getOrgid() : user.getPersonid());
            jsonObject.put("ptype", 5);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", 20);
            json.put("params", jsonObject);
            startClassJSONObjectLoad(url, json);
            Log.d("T9", " get out box params = " + json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a count on one message. The type argument picks which flag receives isRead: 1 sends
     * it as isConfirm, 2 sends it as isRead, and any other type sends only id and messageCode.
     */
    public void getNum(int id, int type, int isRead) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/sCount";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String sendeeMsgCode = "";
        if (schoolId.equals(tid)) {
            sendeeMsgCode = schoolId;
        } else {
            sendeeMsgCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("messageCode", sendeeMsgCode);
            if (type == 1) {
                jsonObject.put("isConfirm", isRead);
            } else if (type == 2) {
                jsonObject.put("isRead", isRead);
            }
            json.put("params", jsonObject);
            Log.d("T9", " get num json = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 得到班级通知的统计结果
     */
    public static ArrayList<ClassNotifyStatisticsBean> getClassNotifyStatisticsList(
            String result) {
        // Parses a class-notification statistics response into beans, one per element of the
        // "data" array. Fields missing from an element keep the bean's defaults. A parse error
        // (invalid JSON, no "data" array, a non-numeric count) stops the loop and returns the
        // beans built so far. The result is therefore never null, and it is empty when the input
        // cannot be parsed.
        ArrayList<ClassNotifyStatisticsBean> list = new ArrayList<ClassNotifyStatisticsBean>();
        try {
            JSONObject parseObject = new JSONObject(result);
            JSONArray items = parseObject.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                ClassNotifyStatisticsBean bean = new ClassNotifyStatisticsBean();
                // Each key is checked with has() first, because getString and getInt throw on a
                // missing key, and that would end parsing of the whole array.
                if (jsonObject.has("classId")) {
                    bean.setClassId(jsonObject.getString("classId"));
                }
                if (jsonObject.has("className")) {
                    bean.setClassName(jsonObject.getString("className"));
                }
                if (jsonObject.has("schoolId")) {
                    bean.setSchoolId(jsonObject.getString("schoolId"));
                }
                if (jsonObject.has("schoolName")) {
                    bean.setSchoolName(jsonObject.getString("schoolName"));
                }
                if (jsonObject.has("count")) {
                    // The fields count, read and confirm are read as integers. A numeric string
                    // such as "12" is coerced by org.json, but a non-numeric value throws.
                    bean.setCount(jsonObject.getInt("count"));
                }
                if (jsonObject.has("read")) {
                    bean.setRead(jsonObject.getInt("read"));
                }
                if (jsonObject.has("confirm")) {
                    bean.setConfirm(jsonObject.getInt("confirm"));
                }
                if (jsonObject.has("areaName")) {
                    bean.setAreaName(jsonObject.getString("areaName"));
                }
                if (jsonObject.has("areaCode")) {
                    bean.setAreaCode(jsonObject.getString("areaCode"));
                }
                list.add(bean);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Posts a caller-built notification body as is, with no "params" wrapper added. The user comes
     * from getJyUser. The token is read from personid + "_space_token", which is a different
     * preference key from the "token" key the other message-center calls use.
     */
    public void sendClassNotify(JSONObject json) {
        JyUser user = EyuApplication.I.getJyUser();
        String url = user.getMsgcenterUrl() + "/index.php?r=openapi/message/create";
        String spaceToken = EyuPreference.I().getString(
                user.getPersonid() + "_space_token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        Log.d("T9", " json = " + json.toString());
        startClassJSONObjectLoad(url, json);
    }

    /**
     * Looks up the space profile of the current account, sent as a one-element "accountlist" array
     * to the account-management URL through the work loader.
     */
    public void getSpaceUserInfo() {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(user.getAccount());
            json.put("accountlist", jsonArray);
            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.GET_SPACE_USERINFO, json);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches user info for a person id supplied by the caller, not for the signed-in user.
     */
    public void getUserInfoFrom(String pid) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("personid", pid);
            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.GET_USER_INFO_FROM, json);
        } catch (Exception e) {
        }
    }

    /**
     * Renames the given contact. The body carries the new name and the contact's person id, plus
     * the signed-in user's session id and both platform codes. The platform codes come straight
     * from the user object, not from the per-account preferences used elsewhere.
     */
    public void setUserInfoWithAam(Contact contact, String name) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            JSONObject userinfo = new JSONObject();
            userinfo.put("personid", contact.getPersonId());
            userinfo.put("name", name);
            json.put("userinfo", userinfo);
            json.put("usessionid", user.getUsessionid());
            json.put("platformCode", user.getPlatformCode());
            json.put("loginPlatformCode", user.getLoginPlatformCode());
            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.CLASS_MANAGEMENT_MODIFY_NAME,
                    json);
        } catch (Exception e) {
        }
    }

    // 获取教师所教科目信息
    public void getUserTeachInfo() {
        // Only the signed-in person's id is sent; the answer arrives through the work loader.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("personId", user.getPersonid());
            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.GET_USER_TEACH_INFO, json);
        } catch (Exception e) {
        }
    }

    // 教师-->学段
    public void getXueduanList(String subjectId) {
        // Unlike the account-management calls, this lookup and getSingleSubjectList go to the CMS
        // gateway URL.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("subjectId", subjectId);
            startWorkJSONObjectLoad(user.getCmsGatewayUrl()
                    + HttpActions.GET_USER_TEACH_XUEDUAN_INFO, json);
        } catch (Exception e) {
        }
    }

    // 单个学段的
    public void getSingleSubjectList(String periodId) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("periodId", periodId);
            startWorkJSONObjectLoad(user.getCmsGatewayUrl()
                    + HttpActions.GET_USER_TEACH_XUEDUAN_SUBJECT_INFO, json);
        } catch (Exception e) {
        }
    }

    // 设置教师的学段和科目
    public void updateTeachSubject(String xueduanId, String subjectId,
                                   String subjectName) {
        // The four values are sent under the server's field names; xueduanId travels as
        // studyPhase.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("personId", user.getPersonid());
            json.put("studyPhase", xueduanId);
            json.put("subjectId", subjectId);
            json.put("subjectName", subjectName);
            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.UPDATE_TEACH_SUBJECT, json);
        } catch (Exception e) {
        }
    }

    // 更改空间用户信息
    public void updateSpaceUserInfo(String sex) {
        // The sex argument is sent unchanged as "gender"; no mapping or validation happens here.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject json = new JSONObject();
            json.put("personId", user.getPersonid());
            json.put("gender", sex);

            startWorkJSONObjectLoad(
                    user.getAamifUrl() + HttpActions.UPDATE_SPACE_USERINFO,
                    json);
        } catch (Exception e) {
        }
    }

    /**
     * 修改消息为已读状态
     */
    public void changeReadStatus(int id, int type) {
        // Marks one message for the current user. Type 1 sets isConfirm to 1, type 2 sets isRead
        // to 1, and any other type sends the request with neither flag.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl() + "/index.php?r=api/unifiedMessage/rUpdate";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String messageCode = "";
        if (schoolId.equals(tid)) {
            messageCode = schoolId;
        } else {
            messageCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", id);
            jsonObject.put("userId",
                    isSchoolManager() ? user.getOrgid() : user.getPersonid());
            jsonObject.put("messageCode", messageCode);
            if (type == 1) {
                jsonObject.put("isConfirm", 1);
            } else if (type == 2) {
                jsonObject.put("isRead", 1);
            }
            json.put("params", jsonObject);
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 拉取通知消息列表
     */
    public void pullNotifyMessageList() {
        // Pulls the notifications addressed to the user. Unlike the other message-center calls
        // that read a token, this one appends no access_token.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl() + "/index.php?r=api/unifiedMessage/pull";
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String messageCode = "";
        if (schoolId.equals(tid)) {
            messageCode = schoolId;
        } else {
            messageCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",
                    isSchoolManager() ? user.getOrgid() : user.getPersonid());
            jsonObject.put("messageCode", messageCode);
            // The name follows the same rule as the id: the organisation name for user types "3"
            // and "4", the personal name otherwise.
            jsonObject.put("userName",
                    isSchoolManager() ? user.getOrganame() : user.getName());
            jsonObject.put("userType", user.getSusertype());
            // The limit is always sent as 0.
            jsonObject.put("limit", 0);
            // 传跟服务器沟通的时间
            String regiTime = user.getRegiTime();
            // An empty registration time is sent as an empty string rather than left out.
            if (TextUtils.isEmpty(regiTime)) {
                jsonObject.put("startTime", "");
            } else {
                // 毫秒值超过10位时截取前10位，按秒传递
                long formatDateToLong = WorkDateUtil.formatDateToLong(regiTime,
                        "yyyy-MM-dd hh:mm:ss");
                String string = String.valueOf(formatDateToLong);
                // Converts the value to seconds by keeping its first ten digits. A 13-digit value
                // such as 1234567890123 becomes 1234567890, and a value of ten digits or fewer is
                // sent unchanged. Cutting digits equals dividing by 1000 only while the value has
                // exactly 13 digits.
                if (string.length() > 10) {
                    String substring = string.substring(0, 10);
                    jsonObject.put("startTime", Long.valueOf(substring));
                } else {
                    jsonObject.put("startTime", formatDateToLong);
                }
            }
            // The orgInfo object repeats the organisation id and name whatever the user type.
            jsonObject.put("areaCode", user.getAreaCode());
            JSONObject orgInfoObj = new JSONObject();
            orgInfoObj.put("id", user.getOrgid());
            orgInfoObj.put("name", user.getOrganame());
            jsonObject.put("orgInfo", orgInfoObj);
            json.put("params", jsonObject);
            startClassJSONObjectLoad(url, json);
            Log.d("T9", " pull json = " + json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 删除自己发件箱或者收件箱的消息
     */
    public void delMessage(int msgId, String personid) {
        // Deletes a message from the caller's own box. The author id comes from the personid
        // argument, while the token belongs to the signed-in user.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl() + "/index.php?r=api/unifiedMessage/delete";
        String token = EyuPreference.I().getString(
                user.getPersonid() + "token", "");
        if (!TextUtils.isEmpty(token)) {
            url += "&access_token=" + token;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", msgId);
            jsonObject.put("authorId",
                    personid);
            json.put("params", jsonObject);
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 删除收到的人员的消息
     */
    public void delReciveMessage(String id, String userId, String messageCode) {
        // Removes one recipient's copy of a message. All three identifiers come from the caller,
        // the message id goes out as a string, and messageCode is not rebuilt from preferences
        // here.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/sendeeDelete";
        String token = EyuPreference.I().getString(
                user.getPersonid() + "token", "");
        if (!TextUtils.isEmpty(token)) {
            url += "&access_token=" + token;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", id);
            jsonObject.put("userId", userId);
            jsonObject.put("messageCode", messageCode);
            json.put("params", jsonObject);
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 获取评论列表
     */
    public void getComment(int tid, String senderId, String receiverId,
                           boolean isself, int flag) {
        // Reads the comment thread of one message as a single page of up to 10000 entries from the
        // fixed comment-service URL. The loaded user is not used.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = HttpActions.COMMENT_URL + "/index.php?r=api/interface/comment/Commentlist";
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // The tid is sent as a string here but as a number in sendComment.
            jsonObject.put("tid", String.valueOf(tid));
            jsonObject.put("pagesize", 10000);
            jsonObject.put("page", 1);
            // The sender's own view sends no sender or receiver filter. Otherwise, flag 1 sends
            // both filters as empty strings. Any other flag sends the given ids, so flag 2 with
            // "s" and "r" yields senderId "s" and receiverId "r".
            if (!isself) {
                if (flag == 1) {
                    jsonObject.put("senderId", "");
                    jsonObject.put("receiverId", "");
                } else {
                    jsonObject.put("senderId", senderId);
                    jsonObject.put("receiverId", receiverId);
                }
            }
            json.put("params", jsonObject);
            Log.d("T9", " getComment params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 发评论
     */
    public void sendComment(int tid, String content, String id, String usercode,
                            String name) {
        // Posts a new comment, or a reply when parent details are given.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = HttpActions.COMMENT_URL + "/index.php?r=api/interface/comment/Commentadd";
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tidCode = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // Unlike the message-center calls, the two platform codes are sent as separate fields
            // rather than joined into one message code.
            jsonObject.put("PLATFORMCODE", tidCode);
            jsonObject.put("MESSAGECODE", schoolId);
            jsonObject.put("CONTENT", content);
            jsonObject.put("USER_NAME",
                    isSchoolManager() ? user.getOrganame() : user.getName());
            jsonObject.put("TID", tid);
            JSONObject userInfo = new JSONObject();
            userInfo.put("schoolid", user.getOrgid());
            userInfo.put("schoolname", user.getOrganame());
            userInfo.put("usertype", user.getUsertype());
            jsonObject.put("USER_BASEINFO", userInfo);
            jsonObject.put("USER_SYS_CODE", user.getPersonid());
            // The parent id, its user code and its user name are each added only when non-empty. A
            // top-level comment leaves all three out, and a reply carries whichever are set.
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("PID", id);
            }
            if (!TextUtils.isEmpty(usercode)) {
                jsonObject.put("PID_UCODE", usercode);
            }
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("PID_UNAME", name);
            }
            json.put("params", jsonObject);
            Log.d("T9", " send Comment params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 删除评论
     */
    public void delComment(int commentId) {
        // Deletes by comment id alone; no user or token is attached.
        String url = HttpActions.COMMENT_URL + "/index.php?r=api/interface/comment/Commentdel";
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", commentId);
            json.put("params", jsonObject);
            Log.d("T9", " del comment params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }
    }

    /**
     * 获取班级年级列表
     */
    public void getGradeList() {
        // Asks for the grades of the user's organisation. The range bounds 0 and 1000 are sent as
        // strings, and the body is posted flat through the class loader even though the URL is the
        // account-management one.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = user.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orgaId", user.getOrgid());
            jsonObject.put("start", "0");
            jsonObject.put("end", "1000");
            startClassJSONObjectLoad(aamUrl + HttpActions.GET_GRADE_INFO,
                    jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 通知消息提醒
     */
    public void sendMessageTip(JSONObject json) {
        // Posts a caller-built reminder body to a fixed HttpActions address; nothing from the user
        // is added.
        try {
            startClassJSONObjectLoad(HttpActions.SEND_MESSAGE_TIPS, json);
        } catch (Exception e) {
        }
    }

    /**
     * Same as sendMessageTip, but sent to the MESSAGE_REMIND address.
     */
    public void sendMessageToApp(JSONObject json){
        try{
            startClassJSONObjectLoad(HttpActions.MESSAGE_REMIND,json);
        }catch (Exception e){

        }
    }


    /**
     * 获取消息详情
     */
    public void getMessageDetail(int id, boolean isself) {
        // The sender's view loads the sent-message detail by id. Any other view loads the
        // received-message detail, whose body carries the viewer's identity and class.
        if (isself) {
            getMessageOutBoxDetail(id);
        } else {
            getMessageInBoxDetail(id);
        }
    }

    /**
     * 统计
     */
    public void getStatisticsData(int id, String areaCode, String groupField) {
        // Requests grouped read and confirm statistics for one message, grouped by the caller's
        // groupField.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/sBatCount";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String messageCode = "";
        if (schoolId.equals(tid)) {
            messageCode = schoolId;
        } else {
            messageCode = schoolId + "_" + tid;
        }
        // The user's level decides whether an area filter is sent: levels 1 and 2 add areaCode,
        // and any other level sends none.
        int level = user.getLevel();
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", id);
            jsonObject.put("messageCode", messageCode);
            if (level == 3) {

            } else if (level == 2) {
                jsonObject.put("areaCode", areaCode);
            } else if (level == 1) {
                jsonObject.put("areaCode", areaCode);
            }
            jsonObject.put("groupField", groupField);
            // Both flags are always sent as the string "1", not as numbers.
            jsonObject.put("isRead", "1");
            jsonObject.put("isConfirm", "1");
            json.put("params", jsonObject);
            // 日志中不输出访问令牌
            Log.d("T9", " Statistics url = " + url.replace("&access_token=" + spaceToken, ""));
            Log.d("T9", " Statistics detail params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {

        }

    }

    /**
     * 得到收件箱的消息详情
     */
    public void getMessageInBoxDetail(int id) {
        // Loads one received message. Besides the message code, the body describes the viewer: id,
        // area, name, organisation, type, registration time and class.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/rDetail";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String messageCode = "";
        if (schoolId.equals(tid)) {
            messageCode = schoolId;
        } else {
            messageCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", id);
            jsonObject.put("messageCode", messageCode);
            jsonObject.put("userId",
                    isSchoolManager() ? user.getOrgid() : user.getPersonid());
            jsonObject.put("areaCode", user.getAreaCode());
            // The userName is always the personal name here, even for types "3" and "4", whose
            // userId is the organisation id.
            jsonObject.put("userName", user.getName());
            jsonObject.put("orgId", user.getOrgid());
            jsonObject.put("orgName", user.getOrganame());
            jsonObject.put("userType", user.getSusertype());
            // 传跟服务器沟通的时间
            String regiTime = user.getRegiTime();
            if (TextUtils.isEmpty(regiTime)) {
                jsonObject.put("regiTime", "");
            } else {
                // 毫秒值超过10位时截取前10位，按秒传递
                long formatDateToLong = WorkDateUtil.formatDateToLong(regiTime,
                        "yyyy-MM-dd hh:mm:ss");
                String string = String.valueOf(formatDateToLong);
                // Uses the same ten-digit cut as pullNotifyMessageList, but the result is sent as
                // "regiTime" instead of "startTime".
                if (string.length() > 10) {
                    String substring = string.substring(0, 10);
                    jsonObject.put("regiTime", Long.valueOf(substring));
                } else {
                    jsonObject.put("regiTime", formatDateToLong);
                }
            }
            String classId = user.getClassid();
            // A user with no class id is sent under class id "work" with class name "工作人员", so a
            // class is always present in the body.
            if (TextUtils.isEmpty(classId)) {
                jsonObject.put("classId", "work");
                jsonObject.put("className", "工作人员");
            } else {
                jsonObject.put("classId", classId);
                jsonObject.put("className", user.getClassname());
            }
            json.put("params", jsonObject);
            Log.d("T9", " in detail params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {

        }

    }

    /**
     * 得到发件箱的消息详情
     */
    public void getMessageOutBoxDetail(int id) {
        // Loads one sent message by id. The visitor is the organisation for user types "3" and
        // "4", and the person otherwise.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl()
                + "/index.php?r=api/unifiedMessage/detail";
        String token = EyuPreference.I().getString(
                user.getPersonid() + "token", "");
        if (!TextUtils.isEmpty(token)) {
            url += "&access_token=" + token;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("visitorId", isSchoolManager() ? user.getOrgid()
                    : user.getPersonid());
            json.put("params", jsonObject);
            Log.d("T9", " out detail params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {
        }

    }

    /**
     * 班级的已读或者未读的名单
     */
    public void getReadList(int id, int type, int isRead, String classid) {
        // Lists the readers in one class for one message, asking for up to 9999 entries on page 1.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getMsgcenterUrl() + "/index.php?r=api/unifiedMessage/sList";
        String personid = user.getPersonid();
        String spaceToken = EyuPreference.I().getString(
                personid + "token", "");
        if (!TextUtils.isEmpty(spaceToken)) {
            url += "&access_token=" + spaceToken;
        }
        String account = user.getAccount();
        String schoolId = EyuPreference.I().getString(
                account + "_loginPlatformCode", user.getLoginPlatformCode());
        String tid = EyuPreference.I().getString(
                account + "_platformCode", user.getPlatformCode());
        String messageCode = "";
        if (schoolId.equals(tid)) {
            messageCode = schoolId;
        } else {
            messageCode = schoolId + "_" + tid;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("messageCode", messageCode);
            // Here type 1 sends isConfirm and type 0 sends isRead, whereas getNum uses 2 for
            // isRead. Any other type sends neither flag.
            if (type == 1) {
                jsonObject.put("isConfirm", isRead);
            } else if (type == 0) {
                jsonObject.put("isRead", isRead);
            }
            jsonObject.put("classId", classid);
            jsonObject.put("page", 1);
            jsonObject.put("pageSize", 9999);
            json.put("params", jsonObject);
            Log.d("T9", " params = " + json.toString());
            startClassJSONObjectLoad(url, json);
        } catch (Exception e) {

        }

    }

    /**
     * True only when a stored user has a type of exactly "3" or "4"; a missing user or an empty
     * type gives false. It rereads the stored user instead of taking the caller's copy.
     */
    private boolean isSchoolManager() {
        boolean flag = false;
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (user != null) {
            String usertype = user.getSusertype();
            if (!TextUtils.isEmpty(usertype)) {
                if (usertype.equals("3") || usertype.equals("4")) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The loader's parse step returns the response text unchanged, so every result reaches the
     * caller as a raw string. Statistics responses can then be passed to
     * getClassNotifyStatisticsList.
     */
    @Override
    protected String paserJSON(String json) {
        return json;
    }

    /**
     * Public level codes: 1, 2 and 3 for city, area and school, and 0 for classes.
     */
    public static final int CITY = 1;
    public static final int AREA = 2;
    public static final int SCHOOL = 3;
    public static final int CLASSES = 0;

    /**
     * 获取调查数据
     */
    public void getSurveyList(int page, int pagesize) {
        // Fetches one page of surveys from the survey service; the page number goes out under the
        // key "pages".
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getSurveyUrl()
                + "/survey/api/index";
        Log.e("getSurveyList", "url:" + url);

        // The key is an MD5 of the person id, a fixed string and today's date as yyyyMMdd. The
        // date uses the device's default time zone, so the same user gets a different key each
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // 当前日期
        Date d1 = new Date(System.currentTimeMillis());
        String t1 = sdf.format(d1);
        String m = user.getPersonid() + "YOUR_SURVEY_KEY_SALT" + t1;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", MD5.getMD5String(m));
            jsonObject.put("pages", page);
            jsonObject.put("pagesize", pagesize);
            JSONObject data = new JSONObject();
            // The data block describes the user's place from province code down to organisation
            // id.
            data.put("personid", user.getPersonid());
            data.put("usertype", user.getUsertype());
            data.put("provicecode", user.getProvinceCode());
            data.put("citycode", user.getCityCode());
            data.put("areacode", user.getAreaCode());
            data.put("orgaid", user.getOrgid());
            jsonObject.put("data", data);
            startClassJSONObjectLoad(url, jsonObject);
            Log.d("getSurveyList", "jsonObject params = " + jsonObject.toString());
        } catch (Exception e) {
            // Unlike the other request methods, a failure here is logged with its stack trace.
            Log.e("getSurveyList", "Exception", e);
        }
    }
}
