/*
 * Searches studios and personal spaces and applies to join a studio, posting JSON bodies through
 * startClassJSONObjectLoad and receiving the raw reply from paserJSON. Studio calls build their
 * URL from the cached user's space URL, while the space search uses a fixed endpoint and carries
 * the session id and platform codes. The static parsers turn a reply into StudioInfo or Contact
 * lists. They always return a list, empty when the text is unparsable or the array is missing, and
 * they keep any items read before a failure.
 */
package net.cylalix.app.eyu.manager;

import android.util.Log;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.StudioInfo;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStudioManager extends AbstractWebLoadManager<String> {
    /**
     * Sends the page number as given with a fixed page size of 25, unlike searchSpaceList, which
     * converts the page into a row offset.
     */
    public void searchStudioList(String key, int pagNum) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Joins the fixed studio-list path onto the user's space URL; the same base is used by
        // joinStudioList.
        String url = user.getSpaceUrl() + "/index.php?r=api/studioonline/wapstudiolist";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", pagNum);
            jsonObject.put("pagesize", 25);
            jsonObject.put("keyword", key);
            jsonObject.put("userid", user.getPersonid());
            startClassJSONObjectLoad(url, jsonObject);
            Log.d("T9", " get searchStudioList param = " + jsonObject.toString());
            Log.d("T9", " url = " + url);
        } catch (Exception e) {

        }
    }

    public void searchSpaceList(String key, int pageNum) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginPlatformCode", user.getLoginPlatformCode());//平台代码
            jsonObject.put("platformCode", user.getPlatformCode());//平台代码
            jsonObject.put("personid", user.getPersonid());//用户的personID
            jsonObject.put("usessionid", user.getUsessionid());// sessionId
            jsonObject.put("name", key);// 空间名字
            jsonObject.put("rows", 25);// 个数
            // Pages are 1-based and become a row offset: page 1 starts at 0 and page 3 at (3 - 1)
            // * 25 = 50, matching the 25 rows asked for above.
            jsonObject.put("start", (pageNum - 1) * 25);// 起始位置
            startClassJSONObjectLoad(HttpActions.SEARCH_SPACE, jsonObject);
            // keep the session id out of the log
            JSONObject logParams = new JSONObject(jsonObject.toString());
            logParams.remove("usessionid");
            Log.d("T9", " get searchSpaceList param = " + logParams.toString());
            Log.d("T9", " HttpActions.SEARCH_SPACE = " + HttpActions.SEARCH_SPACE);
        } catch (Exception e) {

        }
    }

    /**
     * Applies to join the studio identified by its sid, for the cached user's personid.
     */
    public void joinStudioList(StudioInfo studioInfo) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = user.getSpaceUrl() + "/index.php?r=api/studioonline/applystudio";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sid", studioInfo.getSid());
            jsonObject.put("userid", user.getPersonid());
            startClassJSONObjectLoad(url, jsonObject);
            Log.d("T9", " get joinStudioList param = " + jsonObject.toString());
            Log.d("T9", " url = " + url);
        } catch (Exception e) {

        }
    }

    @Override
    protected String paserJSON(String json) {
        return json;
    }

    /**
     * Reads the "result" array. Every field is kept as a string except resourcecount, which is
     * read with optInt, so a missing or non-numeric value becomes 0.
     */
    public static ArrayList<StudioInfo> getStudioList(String info) {
        ArrayList<StudioInfo> studioInfos = new ArrayList<StudioInfo>();
        try {
            JSONObject object = new JSONObject(info);
            JSONArray studioList = object.optJSONArray("result");
            if (studioList != null && studioList.length() > 0) {
                for (int i = 0; i < studioList.length(); i++) {
                    JSONObject item = studioList.optJSONObject(i);
                    StudioInfo studioInfo = new StudioInfo();
                    studioInfo.setSid(item.optString("sid"));
                    studioInfo.setName(item.optString("name"));
                    studioInfo.setUid(item.optString("uid"));
                    studioInfo.setUsername(item.optString("username"));
                    studioInfo.setLogourl(item.optString("logourl"));
                    studioInfo.setVisitcount(item.optString("visitcount"));
                    studioInfo.setSiteurl(item.optString("siteurl"));
                    studioInfo.setPerandsub(item.optString("perandsub"));
                    studioInfo.setJoinstate(item.optString("joinstate"));
                    studioInfo.setMembercount(item.optString("membercount"));
                    studioInfo.setResourcecount(item.optInt("resourcecount"));
                    studioInfos.add(studioInfo);
                }
            }
        } catch (Exception e) {

        }
        return studioInfos;
    }

    /**
     * Reads "userInfoList" into Contact objects, storing "havAtten" as the state and
     * "smallLogoUrl" as the photo.
     */
    public static ArrayList<Contact> getSpaceList(String info) {
        ArrayList<Contact> userInfos = new ArrayList<Contact>();
        try {
            JSONObject object = new JSONObject(info);
            JSONArray userList = object.optJSONArray("userInfoList");
            if (userList != null && userList.length() > 0) {
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject item = userList.optJSONObject(i);
                    Contact contact = new Contact();
                    contact.setPersonId(item.optString("personid"));
                    contact.setName(item.optString("name"));
                    contact.setOrgname(item.optString("organame"));
                    contact.setUserType(item.optString("usertype"));
                    contact.setPhoto(item.optString("smallLogoUrl"));
                    contact.setState(item.optString("havAtten"));
                    userInfos.add(contact);
                }
            }
        } catch (Exception e) {

        }
        return userInfos;
    }

    /**
     * Works like the two-argument version, but also runs matchOrPinyinMatch on each name against
     * the search word. Any positions it returns are stored in contact.matches; with no match the
     * field is left unset.
     */
    public static ArrayList<Contact> getSpaceList(String info, HanziConver hanziConver, String mKeySearchWord) {
        ArrayList<Contact> userInfos = new ArrayList<Contact>();
        try {
            JSONObject object = new JSONObject(info);
            JSONArray userList = object.optJSONArray("userInfoList");
            if (userList != null && userList.length() > 0) {
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject item = userList.optJSONObject(i);
                    Contact contact = new Contact();
                    contact.setPersonId(item.optString("personid"));
                    contact.setName(item.optString("name"));
                    contact.setOrgname(item.optString("organame"));
                    contact.setUserType(item.optString("usertype"));
                    contact.setPhoto(item.optString("smallLogoUrl"));
                    contact.setState(item.optString("havAtten"));
                    ArrayList<Integer> match = hanziConver.matchOrPinyinMatch(contact.getName(), mKeySearchWord);
                    if (match.size() > 0) {
                        contact.matches = match;
                    }
                    userInfos.add(contact);
                }
            }
        } catch (Exception e) {

        }
        return userInfos;
    }
}
