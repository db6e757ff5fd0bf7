/*
 * Builds the URLs for user, organization, contact, follow and group-member lookups, runs each one
 * through OkhttpUtil's sync helpers, and returns the raw ResponseBody for the caller to read.
 * Every method except getOtherUserInfoById takes its base address from the logged-in JyUser held
 * by EyuApplication.I, using either the contact V7 URL or the aamif URL. Each method adds a slash
 * to that base when it has none, then appends the endpoint path. Parameters travel either as a GET
 * map or as a POST body map, depending on the endpoint. The only shared state is that current
 * user, so all methods but the first need a user to be logged in before they are called.
 */
package net.cylalix.app.eyu.recast.module.api;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.OkhttpUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**使用okhttp同步请求的接口集合*/

public class OkhttpRequest {

    /**
     * Starts from the fixed HttpActions.EDU_MESSAGER address instead of the user's base, and
     * builds the query string by hand. HeaderInterceptor lets this path through without adding
     * tokens. A null or empty appCode drops platformCode, so id 42 gives
     * .../dataService/getUserInfoById.action?personId=42.
     */
    public static ResponseBody getOtherUserInfoById(String id, String appCode) throws IOException {
        StringBuilder sb = new StringBuilder(HttpActions.EDU_MESSAGER);
        // The check reads the constant itself, so a base that already ends in a slash is not given
        // a second one.
        if(!HttpActions.EDU_MESSAGER.endsWith("/")) sb.append("/");
        sb.append("dataService/getUserInfoById.action").append("?");
        sb.append("personId=").append(id);
        if(!TextUtils.isEmpty(appCode))
        sb.append("&platformCode=").append(appCode);
        String url = sb.toString();
        Response response = OkhttpUtil.onSyncGet(url);
        return response.body();
    }

    /**
     * Unlike the methods from getBindRelation down, there is no null check on the user here. With
     * no logged-in user, getContactV7Url throws NullPointerException rather than the IOException
     * the signature declares.
     */
    public static ResponseBody getOtherUserInfoByIdV7(String personId) throws IOException {
        JyUser user= EyuApplication.I.getJyUser();
        StringBuilder sb= new StringBuilder(user.getContactV7Url());
        if(!sb.toString().endsWith("/")) sb.append("/");
        sb.append("user/api/user/get-user-info?user_id=").append(personId);
        String url = sb.toString();
        return OkhttpUtil.onSyncGet(url).body();
    }

    //必须同步
    public static ResponseBody getUserPower(String top_org_id, String user_id) throws Exception {
        // Both ids go in the POST body, not the URL, so the map is typed with Object values to
        // match onSyncPOST_Body, as in the batch methods below.
        Map<String, Object> map = new HashMap<>();
        map.put("top_org_id", top_org_id);
        map.put("user_id", user_id);

        String url = "";
        StringBuilder sb= new StringBuilder(EyuApplication.I.getJyUser().getContactV7Url());
        if(!sb.toString().endsWith("/")) sb.append("/");
        sb.append("user/api/role/get-user-power");
        url = sb.toString();
        return OkhttpUtil.onSyncPOST_Body(url, map).body();
    }
    public static ResponseBody getOrganizeInfo(String org_id) throws Exception {
        Map<String, String> map2 = new HashMap<>();
        map2.put("org_id", org_id);
        // get_more is always sent as "0"; callers cannot ask for the extended form.
        map2.put("get_more", "0");

        String url2 = "";
        StringBuilder sb2= new StringBuilder(EyuApplication.I.getJyUser().getContactV7Url());
        if(!sb2.toString().endsWith("/")) sb2.append("/");
        sb2.append("user/api/org/get-org-info");
        url2 = sb2.toString();
        Response response2 = OkhttpUtil.onSyncGet(url2, map2);
        return response2.body();
    }
    /**
     * Only the first page of at most 100 matches under top_org_id comes back. A hit past the
     * hundredth is never returned, because page, page_size, user_type and is_more are all fixed.
     */
    public static ResponseBody searchContactFromNet(String keyword, String top_org_id) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("name", keyword);
        map.put("org_id", top_org_id);
        map.put("user_type", "1,3,4");
        map.put("page", "1");
        map.put("page_size", "100");
        map.put("is_more", "1");
        String url = "";
        StringBuilder sb = new StringBuilder(EyuApplication.I.getJyUser().getContactV7Url());
        if (!sb.toString().endsWith("/")) {
            sb.append("/");
        }
        sb.append("user/api/stats/get-org-children-user-list");
        url = sb.toString();
        return OkhttpUtil.onSyncGet(url, map).body();
    }

    /**
     * Searches the current user's follow list. user_id comes from the logged-in JyUser, so keyword
     * is the only input the caller controls. It uses the same first-page, 100-row limit as the
     * contact search, with follow_top_group_id fixed at "3".
     */
    public static ResponseBody searchFriendsFromNet(String keyword) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("name", keyword);
        map.put("user_id", EyuApplication.I.getJyUser().getPersonid());
        map.put("follow_top_group_id", "3");
        map.put("user_type", "1,3,4");
        map.put("page", "1");
        map.put("page_size", "100");
        String url = "";
        StringBuilder sb = new StringBuilder(EyuApplication.I.getJyUser().getContactV7Url());
        if (!sb.toString().endsWith("/")) {
            sb.append("/");
        }
        sb.append("user/api/follow/get-user-follow-list");
        url = sb.toString();
        return OkhttpUtil.onSyncGet(url, map).body();
    }


    /**获取绑定关系（账号列表）
     * */
    public static ResponseBody getBindRelation() throws IOException {
        // From here down, every method checks for a missing user first and reports it as
        // IOException, so it surfaces through the declared throws clause rather than as a
        // NullPointerException.
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        // Uses the aamif base rather than the contact V7 base. The account is named by the user's
        // person id in the path.
        String aamfUrl = user.getAamifUrl();
        if(!aamfUrl.endsWith("/")) aamfUrl = aamfUrl + "/";
        StringBuilder sb = new StringBuilder(aamfUrl + "aamif/rest/linked/");
        sb.append(user.getPersonid()).append("?");
        // The range is fixed, so person 42 always yields .../aamif/rest/linked/42?start=0&end=100,
        // whatever the number of linked accounts.
        sb.append("start=").append(0).append("&");
        sb.append("end=").append(100);
        return OkhttpUtil.onSyncGet(sb.toString()).body();
    }





    /**获取子组织*/
    public static ResponseBody getOrgChildList(String org_id, String uplevel, String deeplevel) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        // Despite the variable's name, this reads the contact V7 base, as do the other V7
        // endpoints below.
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/org/get-org-child-list";
        Map<String, String> map = new HashMap<>();
        map.put("org_id", org_id);
        // uplevel and deeplevel are sent under the keys parent_id and is_all, so swapping the two
        // arguments changes the query.
        map.put("parent_id", uplevel);
        map.put("is_all", deeplevel);
        return OkhttpUtil.onSyncGet(url, map).body();
    }



    /**
     * 获取子级菜单树
     */
    public static ResponseBody getChildMenuTree(String org_id, String only_menu) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/org-tree/get-child-menu-tree";
        Map<String, String> map = new HashMap<>();
        map.put("org_id", org_id);
        // only_menu passes through as given; an empty string is still sent as the parameter.
        map.put("only_menu", only_menu);
        return OkhttpUtil.onSyncGet(url, map).body();
    }


    /**获取团队人数统计*/
    public static ResponseBody getOrgUserTotal(String org_id) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/org/get-org-user-total";
        Map<String, String> map = new HashMap<>();
        map.put("org_id", org_id);
        return OkhttpUtil.onSyncGet(url, map).body();
    }

    /**
     * Sends the whole id list in one POST under personids to the aamif service. batchQueryUsersV7
     * sends the same list under user_id to the contact V7 service.
     */
    public static ResponseBody batchQueryUsersV6(List<String> list) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getAamifUrl();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "aamif/rest/users/get";
        Map<String, Object> map = new HashMap<>();
        map.put("personids", list);
        return OkhttpUtil.onSyncPOST_Body(url, map).body();
    }
    public static ResponseBody batchQueryUsersV7(List<String> list) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/user/batch-get-user-info";
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", list);
        return OkhttpUtil.onSyncPOST_Body(url, map).body();
    }

    /**获取组织成员列表*/
    public static ResponseBody getOrgUserList(String orgId, String userType, int pageSize, int start) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/stats/get-org-user-list";
        // This is a POST body, so page and page_size stay as integers. The GET methods below must
        // turn them into strings, because their maps hold only strings. The argument named start
        // is sent as the page number, not as an offset.
        Map<String, Object> map = new HashMap<>();
        map.put("org_id", orgId);
        map.put("user_type", userType);
        map.put("page", start);
        map.put("page_size", pageSize);
        return OkhttpUtil.onSyncPOST_Body(url, map).body();

    }
    /**获取群成员*/
    public static ResponseBody getLinkInfoV6(String aamfGroupId, String usertype, int pageSize, int start) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getAamifUrl();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "aamif/rest/zhxy/member/query";
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", aamfGroupId);
        map.put("type", usertype);
        // The V6 member query takes an offset window instead of a page: start=20 with pageSize=20
        // sends start 20 and end 40.
        map.put("start", start);
        map.put("end", pageSize+start);
        return OkhttpUtil.onSyncPOST_Body(url, map).body();
    }
    public static ResponseBody getLinkInfoV7(String top_org_id, String org_id, int pageSize, int strat) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/org/get-student-list";
        Map<String, String> map = new HashMap<>();
        map.put("top_org_id", top_org_id);
        map.put("org_id", org_id);
        // Here strat goes out as the page number, so code moving from getLinkInfoV6 must pass page
        // numbers instead of offsets.
        map.put("page", String.valueOf(strat));
        map.put("page_size", String.valueOf(pageSize));
        return OkhttpUtil.onSyncGet(url, map).body();
    }
    /**获取班级成员*/
    public static ResponseBody getClassMemberListV7(String top_org_id, String org_id, int pageSize, int strat) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        String url = aamfUrl + "user/api/org/get-class-member-list";
        Map<String, String> map = new HashMap<>();
        map.put("top_org_id", top_org_id);
        map.put("org_id", org_id);
        // Same parameters and page handling as getLinkInfoV7, only against the class member list
        // endpoint.
        map.put("page", String.valueOf(strat));
        map.put("page_size", String.valueOf(pageSize));
        return OkhttpUtil.onSyncGet(url, map).body();
    }
    /**获取班级教育信息*/
    public static ResponseBody getClassDetailInfo(String orgId) throws IOException {
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            throw new IOException("user not login");
        }
        String aamfUrl = user.getContactV7Url();
        if (!aamfUrl.endsWith("/")) aamfUrl += "/";
        // Uses a single org_id parameter, like getOrgUserTotal, but hits the education info
        // endpoint.
        String url = aamfUrl + "user/api/org/get-edu-info";
        Map<String, String> map = new HashMap<>();
        map.put("org_id", orgId);
        return OkhttpUtil.onSyncGet(url, map).body();
    }

}
