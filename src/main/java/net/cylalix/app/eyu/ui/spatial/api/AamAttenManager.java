/*
 * Builds and sends the requests for following and fans, space trend counts, login, discussion
 * statistics, reminders and account binding. Each public method reads the stored user object under
 * "eyu.user" and sometimes saved preferences, then puts the arguments into a URL query or a JSON
 * body. It hands that request to the inherited startLoadGet or startClassJSONObjectLoad. Every
 * reply, whatever the request, comes back through paserJSON as a raw string, so one instance
 * returns differently shaped JSON depending on which method started the load.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import android.text.TextUtils;

import com.cylalix.apigateway.security.login.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.EncryptUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class AamAttenManager extends AbstractWebLoadManager<String> {

    public void AamAddfans(String objectid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String usessionid = EyuPreference.I().getString("usessionid", "");
        // The space token is stored per user under the person id plus "_space_token", e.g. person
        // id "1001" reads key "1001_space_token"; a missing entry yields an empty token, not an
        // error.
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The token value follows the path constant directly, and the session id and target id are
        // then appended as "&" parameters; none of the values are URL-encoded here.
        urlSB.append(spaceUrl + HttpActions.SPACE_ADD_FANS_URL).append(access_token)
                .append("&sessionid=").append(usessionid).append("&attId=").append(objectid);
        // The analytics event is recorded before the request starts, so it counts attempts
        // regardless of the server's answer.
        UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_main");
        startLoadGet(urlSB.toString(), null);
    }

    public void AamIsAttenfans(String objectid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personid", jyUser.getPersonid());
            jsonObject.put("objectid", objectid);
            // The exception catch only covers building the JSON body and starting the load; a
            // missing stored user fails earlier, at getAamifUrl.
            startClassJSONObjectLoad(aamUrl + "/aamif/rest/microblog/isatten", jsonObject);
        } catch (Exception e) {
        }
    }

    public void querySpatialNum() {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The counts are requested for the logged-in user's own id with the fixed type
        // "wap_person", not for an arbitrary person.
        urlSB.append(spaceUrl + HttpActions.SPACE_TRENDS_NUM_URL).append(access_token)
                .append("&userid=").append(jyUser.getPersonid())
                .append("&type=").append("wap_person");
        startLoadGet(urlSB.toString(), null);
    }

    public void AamCancelfans(String objectid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String usessionid = EyuPreference.I().getString("usessionid", "");
        String access_token = EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        String spaceUrl = jyUser.getSpaceUrl();
        try {
            JSONObject paramsObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionid", usessionid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(objectid);
            // Unlike the follow request, cancelling sends a POST-style JSON body shaped
            // {"params":{"sessionid":..., "attId":[objectid]}}, while the token stays in the URL.
            jsonObject.put("attId", jsonArray);
            paramsObject.put("params", jsonObject);
            startClassJSONObjectLoad(spaceUrl + HttpActions.SPACE_CANCEL_FANS_URL + access_token,
                    paramsObject);
            // The cancel event is only recorded if building the body and starting the load threw
            // nothing.
            UmengEvent.addDiscoverEvent(EyuApplication.I,
                    "action_discover_forcus_cancel_attention");
        } catch (Exception e) {
        }
    }

    /**
     * start and end are forwarded unchanged as strings, so the paging range is interpreted by the
     * server.
     */
    public void queryAttensList(String personid, String start, String end) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personid", personid);
            jsonObject.put("start", start);
            jsonObject.put("end", end);
            startClassJSONObjectLoad(aamUrl + HttpActions.AAM_QUERT_ATTENS_URL, jsonObject);
        } catch (Exception e) {
        }
    }

    public void queryFansNum(String personid) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The endpoint takes a list of ids; a single person id is wrapped in a one-element
            // array under "personids".
            jsonArray.put(personid);
            jsonObject.put("personids", jsonArray);
            startClassJSONObjectLoad(aamUrl + HttpActions.AAM_QUERT_FANS_NUM_URL, jsonObject);
        } catch (Exception e) {
        }
    }

    public void queryFansList(String personid, String start, String end) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personid", personid);
            jsonObject.put("start", start);
            jsonObject.put("end", end);
            startClassJSONObjectLoad(aamUrl + HttpActions.AAM_QUERT_FANS_URL, jsonObject);
        } catch (Exception e) {
        }
    }

    public void getUsessionInfo(String loginPlatformCode, String platformCode, String username, String password) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        // Falls back to the fixed AAM_URL when the stored user has no aamif URL yet, so login can
        // run before that URL is known.
        if (TextUtils.isEmpty(aamUrl)) {
            aamUrl = HttpActions.AAM_URL;
        }

        // By default the password is first MD5-hashed, then encrypted by encode; for the four
        // platform codes listed below it is replaced by the plain uppercase MD5 hex string
        // instead.
        String encpsw = encode(password);
        if ("330000".equals(loginPlatformCode) || "120101".equals(loginPlatformCode) || "330621".equals(loginPlatformCode) || "337777".equals(loginPlatformCode)) {
            encpsw = MD5.getMD5String(password).toUpperCase();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", username);
            jsonObject.put("password", encpsw);
            // Every login body carries the fixed portal type "10".
            jsonObject.put("portaltype", "10");
            startClassJSONObjectLoad(aamUrl + "/aamif/rest/commonAccount/login", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Uses a fixed page size of 10; the three-argument overload posts the same body to the same
     * endpoint with a caller-chosen size. For example, index 2 sends
     * {"discussionId":id,"pageNumber":2,"pageSize":10}.
     */
    public void getSpeechCoommet(String discussionId,int index) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber",index);
            jsonObject.put("pageSize",10);
            startClassJSONObjectLoad(HttpActions.IM_RELATION + "/ms/discussion/statistics/query/comment", jsonObject);
        } catch (Exception e) {
        }
    }

    public void getSpeechCoommet(String discussionId,int index,int pageSize) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber",index);
            jsonObject.put("pageSize",pageSize);
            startClassJSONObjectLoad(HttpActions.IM_RELATION + "/ms/discussion/statistics/query/comment", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Same paging scheme as the comment queries, but aimed at the view statistics endpoint.
     */
    public void getSpeechStatistics(String discussionId,int index) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber",index);
            jsonObject.put("pageSize",10);
            startClassJSONObjectLoad(HttpActions.IM_RELATION + "/ms/discussion/statistics/query/view", jsonObject);
        } catch (Exception e) {
        }
    }

    public void getSpeechStatistics(String discussionId, int pageIndex, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("discussionId", discussionId);
            jsonObject.put("pageNumber",pageIndex);
            jsonObject.put("pageSize",pageSize);
            startClassJSONObjectLoad(HttpActions.IM_RELATION + "/ms/discussion/statistics/query/view", jsonObject);
        } catch (Exception e) {
        }
    }
    /**
     * Sends the password exactly as given, with no hashing or encryption, to the "/base/" login
     * path, and unlike getUsessionInfo it has no fallback when the aamif URL is empty.
     */
    public void getNewUsessionInfo(String username, String password) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String aamUrl = jyUser.getAamifUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", username);
            jsonObject.put("password", password);
            jsonObject.put("portaltype","10");
            startClassJSONObjectLoad(aamUrl + "/aamif/rest/base/commonAccount/login", jsonObject);
        } catch (Exception e) {
        }
    }

    public void getAamEncodeString(String loginPlatformCode, String password) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            Map<String,String> map = new HashMap<>();
            map.put("password", password);
            map.put("loginPlatformCode",loginPlatformCode);
            // The password and platform code travel as a parameter map passed to startLoadGet
            // rather than being appended to the URL here.
            startLoadGet(HttpActions.EDU_MESSAGER + "dataService/encodePassword?", map);
        } catch (Exception e) {
        }
    }


    @Override
    protected String paserJSON(String string) {
        // TextUtils.isEmpty treats null as empty, so a null or blank response becomes "" and every
        // other response is returned unchanged for the caller to parse.
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * Two-step transform: the MD5 digest of the password, not the password itself, is what gets
     * encrypted with the fixed key name.
     */
    private String encode(String pwd) {
        String pwdMd5 = MD5Util.toMD5(pwd);
        return EncryptUtils.getInstance().encode(pwdMd5, "user_sercretkey");
    }

    private String decode(String oriStr) {
        return EncryptUtils.getInstance().decode(oriStr, "user_sercretkey");
    }

    public void sendDiscussRemind(List<String> phoneList,String content,String name,String loginPlatformCode) {
        JyUser jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray=new JSONArray();
            // An empty list skips the loop and sends an empty "phone" array; a null list throws
            // inside the try and is swallowed, so nothing is sent.
            if(phoneList.size()>0) {
                for(int i = 0; i < phoneList.size(); i++) {
                    // Prefixing "" forces each entry to a string in the JSON array.
                    jsonArray.put(""+ phoneList.get(i).toString());
                }
            }

            jsonObject.put("phone",jsonArray);
            jsonObject.put("content",content);
            jsonObject.put("name",name);
            jsonObject.put("type","1");
            // The platform code in the body is read from the stored user object.
            jsonObject.put("loginPlatformCode",jyUser.getLoginPlatformCode());
            startClassJSONObjectLoad(HttpActions.EDU_MESSAGER + "/UserData/sendDiscussRemind", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Needs no stored user: the session id comes from the caller and the request always goes to
     * the fixed AAM_URL base.
     */
    public void aamBindPhone(String usessionid,String phone,String validNum) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionid",usessionid);
            jsonObject.put("phone",phone);
            jsonObject.put("validNum",validNum);
            startClassJSONObjectLoad(HttpActions.AAM_URL + HttpActions.AAM_ACCOUNT_BIND_PHONE, jsonObject);
        } catch (Exception e) {
        }
    }
    /**
     * Same pattern as aamBindPhone, posting the session id and ID card number to the ID card
     * binding path on the fixed AAM_URL base.
     */
    public void aamBindIDCardNo(String usessionid,String IDcard) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usessionid",usessionid);
            jsonObject.put("IDcard",IDcard);
            startClassJSONObjectLoad(HttpActions.AAM_URL + HttpActions.AAM_ACCOUNT_BIND_DCARDBIND, jsonObject);
        } catch (Exception e) {
        }
    }
}
