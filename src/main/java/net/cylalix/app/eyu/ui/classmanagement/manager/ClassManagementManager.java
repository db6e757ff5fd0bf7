/*
 * Builds the request bodies for class-management server calls and hands each one to a loader
 * inherited from AbstractWebLoadManager: JSON posts, a form GET, or form parameters. The
 * constructor captures the current user and that user's host URL from the application. Most
 * endpoints are prefixed with that host, while several use an HttpActions constant alone. The
 * response is passed unchanged through paserJSON as a raw string. Where a JSON build throws, the
 * exception is printed and no request is started.
 */
package net.cylalix.app.eyu.ui.classmanagement.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassManagementManager extends AbstractWebLoadManager<String> {

    /**
     * Captured at construction; supplies session id, person id, user type and platform codes. Only
     * joinTeachClass and joinQuickNormalClass fetch it again.
     */
    private JyUser mJyUser;
    /**
     * Set once in the constructor and prepended to most endpoint paths.
     */
    private String mAamHost;

    public ClassManagementManager() {
        mJyUser = EyuApplication.I.getJyUser();
        mAamHost = mJyUser.getAamifUrl();
    }

    /**
     * Requests members in the window start 0 to end 1000; the window bounds are sent as strings
     * while "type" is sent as the number 0.
     */
    public void getClassMembers(String groupId) {
        try {
            JSONObject json = new JSONObject();
            json.put("start", "0");
            json.put("end", "1000");
            json.put("classId", groupId);
            json.put("type", 0);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_QUERY_MEMBER, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinTeachClass(String classCode) {
        try {
            // Refetches the user so the session id is current rather than the one captured at
            // construction.
            mJyUser = EyuApplication.I.getJyUser();
            JSONObject json = new JSONObject();
            json.put("uSessionId", mJyUser.getUsessionid());
            json.put("groupNumber", classCode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_TEACH_CLASS, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins by class id and class code; only user type "1" also sends subject ids and names, every
     * other type sends session, code and id alone.
     */
    public void joinQuickNormalClass(String groupId, String subjectIds, String subjectNames, String classCode) {
        try {
            mJyUser = EyuApplication.I.getJyUser();
            JSONObject json = new JSONObject();
            String userType = mJyUser.getUsertype();
            json.put("uSessionId", mJyUser.getUsessionid());
            json.put("classCode", classCode);
            json.put("classId", groupId);
            if (userType.equals("1")) {
                json.put("subjectIds", subjectIds);
                json.put("subjectNames", subjectNames);
            }
            // Same endpoint as joinClass, which sends only the session id and class code.
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_CLASS, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the user's class applications in the window 0 to 50, keyed by person id and user
     * type.
     */
    public void queryPersonApplyClass() {
        try {
            JSONObject json = new JSONObject();
            json.put("personid", mJyUser.getPersonid());
            json.put("userType", mJyUser.getUsertype());
            json.put("start", "0");
            json.put("end", "50");

            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_QUERY_CLASS_INFO, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Session key spelling differs across methods ("uSessionId", "usessionId", "usessionid"), so
     * keep each key exactly as written when editing.
     */
    public void cancelPersonApplyClass(String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("usessionId", mJyUser.getUsessionid());
            json.put("groupId", id);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_CANCEL_CLASS, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a group by its number using a literal path instead of an HttpActions constant, with
     * an empty orgaId, groupTypes "2" and the window 0 to 10.
     */
    public void getTeachClassInfo(String classCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("orgaId", "");
            json.put("groupTypes", "2");
            json.put("start", "0");
            json.put("end", "10");
            json.put("groupNumber", classCode);
            startWorkJSONObjectLoad(mAamHost + "/aamif/rest/newGroup/queryGroupsByOrgaId", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted without the host prefix; the groupId argument goes out under "classCode" and the
     * mobile under "account".
     */
    public void addStudent(String name, String mobile, String groupId) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("classCode", groupId);
            json.put("account", mobile);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_ADD_MEMBER, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * studentId is the logged-in user's person id, and both platform codes also come from that
     * user.
     */
    public void addParent(String studentName, String studentAccount, String relationType, String mobile, String actCode) {

        try {
            JSONObject json = new JSONObject();
            json.put("studentName", studentName);
            json.put("studentAccount", studentAccount);
            json.put("relationType", relationType);
            json.put("mobile", mobile);
            json.put("actCode", actCode);
            json.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            json.put("platformCode", mJyUser.getPlatformCode());
            json.put("studentId", mJyUser.getPersonid());
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_STUDENT_BIND_PARENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards all six arguments unchanged under keys of the same names, without the host prefix.
     */
    public void sendSMSForInvite(String mobile, String account, String invitee, String inviter, String type, String studentName) {

        try {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            json.put("account", account);
            json.put("invitee", invitee);
            json.put("inviter", inviter);
            json.put("type", type);
            json.put("studentName", studentName);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void modifyName(String personid, String name) {
        try {
            JSONObject json = new JSONObject();
            // The session id is sent under "usessionid".
            json.put("usessionid", mJyUser.getUsessionid());
            // Name changes are nested in a "userinfo" object holding the person id and the new
            // name.
            JSONObject userinfo = new JSONObject();
            userinfo.put("personid", personid);
            userinfo.put("name", name);
            json.put("userinfo", userinfo);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_MODIFY_NAME, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetPassword(String personid) {
        try {
            JSONObject json = new JSONObject();
            json.put("usessionid", mJyUser.getUsessionid());
            // A one-element array, e.g. {"usessionid":"s","personids":["p1"]}.
            JSONArray personids = new JSONArray();
            personids.put(0, personid);
            json.put("personids", personids);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_RESET_PASSWORK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteMember(String groupid, String personid) {
        try {
            JSONObject json = new JSONObject();
            json.put("usessionid", mJyUser.getUsessionid());
            json.put("groupid", groupid);
            // The same one-element person array as resetPassword, sent together with the group id.
            JSONArray personids = new JSONArray();
            personids.put(0, personid);
            json.put("personids", personids);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_DEL_MEMBER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getBindParent(String personid) {
        try {
            // The person id fills the %s placeholder of the host-prefixed path via String.format,
            // and the request goes out as a GET with null parameters.
            startFormLoadGet(String.format(mAamHost + HttpActions.CLASS_MANAGEMENT_GET_BIND_PARENT, personid),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSmsCode(String phone) {
        try {
            // Sent as form parameters through startLoad rather than as a JSON body.
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("platformCode", mJyUser.getPlatformCode());
            startLoad(HttpActions.QUERYPHONEACTCODE, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getClassInfoByCode(String inviteCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("classCode", inviteCode);
            // Posted without the host prefix, keyed only by class code.
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_GET_CLASSINFO, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinClass(String classCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("uSessionId", mJyUser.getUsessionid());
            json.put("classCode", classCode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_CLASS, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block; the account type comes from the stored preference rather than from
     * mJyUser.
     */
    public void getPhoneActCode(String phoneNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phoneNum);
        params.put("accountType", EyuPreference.I().getUserType());
        startLoad(HttpActions.ACCVALIDATE, params);
    }

    @Override
    protected String paserJSON(String string) {
        Log.i("dev", "ClassManagementManager---> string = " + string);
        return string;
    }
}
