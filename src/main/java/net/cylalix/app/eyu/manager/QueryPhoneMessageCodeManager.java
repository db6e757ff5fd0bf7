/*
 * Builds JSON bodies for phone activation-code requests, student lookups, history lookups and
 * binding a parent to a student, and hands each one to startClassJSONObjectLoad. paserJSON turns
 * an empty reply into null and passes any other text through. Most values come from EyuPreference
 * keys rather than the cached user, so the binding call depends on the teacher, class,
 * parent-phone, relation and login-type keys having been stored beforehand. Any missing string key
 * is sent as "".
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPhoneMessageCodeManager extends AbstractWebLoadManager<String> {

    /**
     * Both phone-code calls send the same fixed loginPlatformCode; this one sends only the phone,
     * and the next one sends the phone together with the code to check.
     */
    public void getPhoneActCode_account(String phone) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("loginPlatformCode", "888888");

            startClassJSONObjectLoad(HttpActions.QUERYPHONEACTCODE_ACCOUNT, json);
            Log.d("T9", " getPhoneActCode_account params = " + json.toString());
        } catch (Exception e) {

        }
    }
    public void getPhoneActCode_message(String phone, String code) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("actCode", code);
            json.put("loginPlatformCode", "888888");

            startClassJSONObjectLoad(HttpActions.CHECKPHONEACTCODE_ACCOUNT, json);
            Log.d("T9", " getPhoneActCode_message params = " + json.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Searches name within the group using start 0 and end 20, with the type filter fixed to the
     * one-element array ["0"].
     */
    public void getStudentInfo(String url,String name,String classId) {

        try {
            JSONObject json = new JSONObject();
            json.put("groupid",classId);
            json.put("name",name);
            json.put("start",0);
            json.put("end",20);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("0");
            json.put("type",jsonArray);

            startClassJSONObjectLoad(url, json);
            Log.d("T12", " url " + url+ " get live student info params = " + json.toString());
        } catch (Exception e) {

        }

    }
    public void getHistoryInfo(String url,String id){
        try {
            JSONObject json = new JSONObject();
            json.put("groupid",id);
            // personid is the stored "teacher_id", or "" if it was never saved.
            json.put("personid", EyuPreference.I().getString("teacher_id",""));
            startClassJSONObjectLoad(url, json);
            Log.d("T12", " url " + url+ " get history student info params = " + json.toString());
        }catch (Exception e){

        }

    }

    public void bindParent(String name,String account,String pwd,String isRegisterStudent) {
        try {
            JSONObject json = new JSONObject();
            // Both platform-code fields take the same stored "teacher_PlatformCode" value.
            json.put("loginPlatformCode",EyuPreference.I().getString("teacher_PlatformCode",""));
            json.put("platformCode",EyuPreference.I().getString("teacher_PlatformCode",""));
            json.put("orgaId",EyuPreference.I().getString("teacher_oragid_id",""));
            json.put("classId",EyuPreference.I().getString("teacher_class_id",""));
            json.put("teacherId", EyuPreference.I().getString("teacher_id",""));
            json.put("studentName",name);
            json.put("studentAccount",account);
            json.put("studentPassword",pwd);
            json.put("isRegisterStudent",isRegisterStudent);
            json.put("parentPhone",EyuPreference.I().getString("bind_parent_num",""));
            json.put("relationType",getIdent());
            // A login_type of "3" adds the stored third-party uid under "qq" and "4" adds it under
            // "weixin"; any other type, including an unset one, sends neither.
            String loginType = EyuPreference.I().getString("login_type", "");
            String uid = EyuPreference.I().getString("bind_third_login_uid","");
            if(loginType.equals("3")){
                json.put("qq",uid);
            }else if(loginType.equals("4")){
                json.put("weixin",uid);
            }
            startClassJSONObjectLoad(HttpActions.BIND_PARENT_WITH_STUDENT, json);
            // keep the password out of the log
            JSONObject logParams = new JSONObject(json.toString());
            logParams.remove("studentPassword");
            Log.d("T12", " url " + HttpActions.BIND_PARENT_WITH_STUDENT+ " get student info params = " + logParams.toString());
        }catch (Exception e){
        }
    }

    /**
     * Passes a stored relation number from 1 to 12 through as its decimal string, so 7 gives "7";
     * anything else, including the -1 default when nothing is stored, gives "-1".
     */
    private String getIdent(){
       int identy =  EyuPreference.I().getInt("bind_parent_identy",-1);
        String real_identy="-1";

        if(identy==1){
            real_identy = "1";
        }else if(identy==2){
            real_identy = "2";
        } else if (identy==3) {
            real_identy="3";
        }else if (identy==4) {
            real_identy="4";
        }else if (identy==5) {
            real_identy="5";
        }else if (identy==6) {
            real_identy="6";
        }else if (identy==7) {
            real_identy="7";
        }else if (identy==8) {
            real_identy="8";
        }else if (identy==9) {
            real_identy="9";
        }else if (identy==10) {
            real_identy="10";
        }else if (identy==11) {
            real_identy="11";
        }else if (identy==12) {
            real_identy="12";
        }
       return real_identy;
    }

    public void findStudentByAccount(String account) {
        // The base URL comes from the stored "aam_url", so with nothing stored only the path is
        // used.
        String url = EyuPreference.I().getString("aam_url","")+"/aamif/rest/account/getuserinfo";
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(account);
            json.put("accountlist",jsonArray);
            startClassJSONObjectLoad(url, json);
            Log.d("T12", " url " + url+ " findStudentByAccount params = " + json.toString());
        } catch (Exception e) {

        }
    }


    @Override
    protected String paserJSON(String json) {
        // Empty or null replies become null, so callers can test for no data with a null check.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return json;
    }
}
