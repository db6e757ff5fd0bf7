/*
 * Builds and sends the HTTP requests behind a personal space feature: the feed, praise, comments,
 * forwarding, albums and photos, blog posts, visitor records, statistics and resource publishing.
 * Each method collects an access token from preferences under the key userid + "_space_token", and
 * sometimes a shared "usessionid". It then hands the request to one inherited loader: startLoadGet
 * with a parameter map, startJsonLoad with a JSON body, or startBinaryLoadForFile with raw bytes.
 * Methods that read the cached "eyu.user" object take the token and the space base URL from that
 * logged-in user rather than from their arguments. Every method returns void, and each response
 * body passes through paserJSON.
 */
package net.cylalix.app.eyu.ui.article.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpatailApi extends AbstractWebLoadManager<String> {

    /**
     * 获取空间首页的数据url
     */
    public void getSpatialHomeData(String userid, String userType, String orgId, String cId, String startid, String type, String spaceuserid) {
        Map<String, String> map = new HashMap<String, String>();
        // A missing token is not checked here; it defaults to an empty string and is still sent.
        String access_token = EyuPreference.I().getString(userid + "_space_token", "");
        map.put("access_token", access_token);
        map.put("userid", userid);
        map.put("usertype", userType);
        map.put("orgid", orgId);
        map.put("classid", cId);
        map.put("pagesize", "10");
        map.put("startid", startid);
        map.put("type", type);
        // spaceuserid must be non-null, because equals is called on it; an empty string leaves the
        // parameter out.
        if (!spaceuserid.equals("")) {
            map.put("spaceuserid", spaceuserid);
        }
        // The feed page holds 10 items and the embedded comment page holds 20, both fixed here.
        map.put("cpagesize", "20");
        map.put("otherinfo","1");
        map.put("showorgname", "1");
        startLoadGet(HttpActions.SPATIAL_HOME_LIST, map);
    }

    /**
     * 点赞url
     */
    public void sendPraise(String id, String sessionid) {
        try {
            // The body carries only the item id and session id; no access token is added on this
            // path.
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_ADD_PRAISE, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除说说url
     */
    public void delSpatail(String userId, String id, String sessionid) {
        try {
            JSONObject json = new JSONObject();
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");
            StringBuilder urlSB = new StringBuilder();
            // Here the token goes in the URL query string, joined with "&", while the id and
            // session id go in the JSON body.
            urlSB.append(HttpActions.SPATIAL_DEL_SPATAIL).append("&access_token=").append(access_token);
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(urlSB.toString(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除评论
     */
    public void delComment(String userId, String id, String sessionid) {
        try {
            JSONObject json = new JSONObject();
            String access_token = EyuPreference.I().getString(userId + "_space_token", "");
            StringBuilder urlSB = new StringBuilder();
            // Built the same way as delSpatail, only against the comment-delete endpoint.
            urlSB.append(HttpActions.SPATIAL_DEL_COMMENT).append("&access_token=").append(access_token);
            json.put("id", id);
            json.put("sessionid", sessionid);
            startJsonLoad(urlSB.toString(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消点赞url
     */
    public void sendCancelPraise() {

    }

    /**
     * 发表说说评论url
     */
    public void sendComment(String id, String pid, String desc, String sessionid) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // pid is sent only when it is non-null and non-empty; otherwise the body has just id,
            // desc and sessionid.
            if (!TextUtils.isEmpty(pid)) {
                json.put("pid", pid);
            }
            json.put("desc", desc);
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_SUB_COMMENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发url
     */
    public void sendForward(String id, String desc, String sessionid) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // An empty or null desc leaves the key out rather than sending an empty value.
            if (!TextUtils.isEmpty(desc)) {
                json.put("desc", desc);
            }
            json.put("sessionid", sessionid);
            startJsonLoad(HttpActions.SPATIAL_FORWARD, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册列表url
     */
    public void getAlbumList(String userid, int page) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        // The session id is read from one global key, not per user, so it is the same whichever
        // userid is passed.
        String usessionid = EyuPreference.I().getString("usessionid", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userid);
        map.put("access_token", token);
        map.put("sessionid", usessionid);
        // Thumbnail size 300x300 and page size 20 are fixed; page is the only caller-controlled
        // paging value.
        map.put("w", "300");
        map.put("h", "300");
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        startLoadGet(HttpActions.SPATIAL_ALBUM_LIST, map);
    }

    /**
     * 相册详情url
     */
    public void getPhotoList(String photoid, String userid, int page) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", photoid);
        map.put("userid", userid);
        map.put("access_token", token);
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        // Only the token is per user; no session id is sent for the photo list.
        startLoadGet(HttpActions.SPATIAL_PHOTO_LIST, map);
    }

    /**
     * 创建相册的URL
     */
    public void createAlbum(String userid, String albumName, String albumIntro, int visbility) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid", "");
        try {
            JSONObject json = new JSONObject();
            json.put("title", albumName);
            json.put("content", albumIntro);
            json.put("userid", userid);
            // The visibility int is sent as a string under "right", for example 2 becomes "2".
            json.put("right", String.valueOf(visbility));
            json.put("access_token", token);
            json.put("sessionid", usessionid);
            // The token is sent twice, in the JSON body and in the URL query string.
            String url = HttpActions.SPATIAL_CREATE_ALBUM + "&access_token=" + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传相册图片的URL
     */
    public void uploadAlbumPhoto(String userid, String picPath) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        File file = new File(picPath);
        // When the path does not exist, the method only logs and issues no request.
        if (!file.exists()) {
            Log.e("spatial", "filePath=" + picPath + ", not exists");
        } else {
            // Ampersands and spaces would break the query string, so both become underscores; for
            // example "my pic&1.jpg" becomes "my_pic_1.jpg".
            String fileName = file.getName().toString().replace("&", "_").replace(" ", "_");
            try {
                StringBuilder urlSB = new StringBuilder();
                // size reports the on-disk length of the original file, and type is always
                // image/jpeg, whatever the extension.
                urlSB.append(HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO)
                        .append("&access_token=")
                        .append(token)
                        .append("&name=")
                        .append(fileName)
                        .append("&size=")
                        .append(file.length())
                        .append("&type=")
                        .append("image/jpeg");
                // The uploaded bytes come from ImageUtil's scaled copy, so their count can differ
                // from the size parameter; any exception from scaling or loading is only printed.
                byte[] b = ImageUtil.getScalePhotoToByte(picPath);
                startBinaryLoadForFile(urlSB.toString(), b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存图片到相册的URL
     */
    public void savePhotoToAlbum(String userid, String albumid, JSONArray photokey, String desc) {

        String token = EyuPreference.I().getString(userid + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid", "");
        try {
            JSONObject json = new JSONObject();
            json.put("albumid", albumid);
            // photokey is nested as a JSON array in the body, unchanged.
            json.put("photokey", photokey);
            if (!TextUtils.isEmpty(desc)) {
                json.put("content", desc);
            }
            // comefrom is fixed to "wap" for every save, as in addPost.
            json.put("comefrom", "wap");
            json.put("access_token", token);
            json.put("sessionid", usessionid);
            String url = HttpActions.SPATIAL_UPLOAD_ALBUM_PHOTO_SAVE + "&access_token=" + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取博文的分类信息的URL
     */
    public void getPostCategory(String userid) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userid);
        map.put("access_token", token);
        // The request holds only userid and token; the category list is keyed by that user.
        startLoadGet(HttpActions.SPATIAL_POST_CATEGORY, map);
    }

    /**
     * 新增一篇博文的URL
     */
    public void addPost(String userid, String usname, String ustype,
                        String categoryId, String postTitle, String postContent, String postAttchments) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", token);
            json.put("userid", userid);
            json.put("username", usname);
            json.put("usertype", ustype);
            // categoryid is omitted when empty, so a post can be sent with no category.
            if (!TextUtils.isEmpty(categoryId)) {
                json.put("categoryid", categoryId);
            }
            // The attachments string is passed through as external_type without inspection.
            json.put("external_type", postAttchments);

            json.put("comefrom", "wap");
            // Newlines are turned into HTML breaks; "a\nb" is sent as "a<br/>b". postTitle and
            // postContent must be non-null: a null throws NullPointerException, which the
            // JSONException handler does not catch.
            json.put("title", postTitle.replaceAll("\n", "<br/>"));
            json.put("content", postContent.replaceAll("\n", "<br/>"));
            String url = HttpActions.SPATIAL_POST_ADD + "&access_token=" + token;
            startJsonLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传博文的图片的URL
     */
    public void uploadPostPhoto(String userid, String photoPath) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        File file = new File(photoPath);
        if (!file.exists()) {
            Log.e("spatial", "filePath=" + photoPath + ", not exists");
        } else {
            String fileName = file.getName().toString().replace("&", "_").replace(" ", "_");
            try {
                StringBuilder urlSB = new StringBuilder();
                // Same as uploadAlbumPhoto, except userid is also added to the query string and
                // the endpoint differs.
                urlSB.append(HttpActions.SPATIAL_POST_UPLOAD)
                        .append("&access_token=").append(token)
                        .append("&userid=").append(userid)
                        .append("&name=").append(fileName)
                        .append("&size=").append(file.length())
                        .append("&type=").append("image/jpeg");
                byte[] b = ImageUtil.getScalePhotoToByte(photoPath);
                startBinaryLoadForFile(urlSB.toString(), b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求博文的详情的URL
     */
    public void getPostDetail(String userid, String infoid) {
        String token = EyuPreference.I().getString(userid + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", token);
        map.put("id", infoid);
        // Only token and id are sent; the token is chosen by the userid argument.
        startLoadGet(HttpActions.SPATIAL_POST_DETAIL, map);
    }

    /**
     * 得到评论列表
     */
    public void getComment(String id, String is_common, String page, String pagesize, String order, String userid) {
        // A user object must already be cached under "eyu.user"; if readObject returns null,
        // getPersonid throws. The token belongs to the logged-in user, while the userid argument
        // is only a query parameter.
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("id", id);
        // All paging and ordering values are caller strings passed through unchanged.
        map.put("is_common", is_common);
        map.put("page", page);
        map.put("pagesize", pagesize);
        map.put("order", order);
        map.put("userid", userid);
        startLoadGet(HttpActions.SPATIAL_COMMENT, map);
    }

    /**
     * 请求通知详情
     */
    public void getInfoDetail(String userid, String infoid) {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String usessionid = EyuPreference.I().getString("usessionid", "");
        StringBuilder urlSB = new StringBuilder();
        // The token goes in the URL, while sessionid and id go into the GET parameter map.
        urlSB.append(HttpActions.SPATIAL_INFO_DETIAL).append("&access_token=").append(access_token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionid", usessionid);
        map.put("id", infoid);
        startLoadGet(urlSB.toString(), map);
    }

    /**
     * 获取访问总人数
     */
    public void getVisitorcount(String userid) {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String spaceUrl = muser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The base URL is the user's own space URL plus a constant. The token follows the constant
        // directly with no key of its own, so the constant must supply the text before it.
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_VISITOR_NUM_URL)
                .append(access_token).append("&userid=").append(userid);
        // A null map is passed because every parameter is already in the URL.
        startLoadGet(urlSB.toString(), null);
    }

    /**
     * 获取来访人员（在空间/首页）
     */
    public void getVisitorlist(String userid) {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String spaceUrl = muser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // Same URL layout as getVisitorcount, against the visitor-list constant.
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_VISITOR_LIST_URL)
                .append(access_token).append("&userid=").append(userid);
        startLoadGet(urlSB.toString(), null);
    }


    /**
     * 访问空间的时候调用，记录一次来访
     */
    public void addSpaceVisits(String userid) {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String spaceUrl = muser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        // The token follows the constant directly, as in getVisitorcount; the visit data goes in
        // the JSON body.
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_URL)
                .append(access_token);
        try {
            JSONObject json = new JSONObject();
            // userId is the visited space's owner and visitorId is the logged-in user, so a user
            // viewing their own space is recorded as visiting themselves.
            json.put("userId", userid);
            json.put("visitorId", muser.getPersonid());
            json.put("visitorName", muser.getName());
            json.put("visitorType", muser.getUsertype());
            // source is fixed to "1".
            json.put("source", "1");
            startJsonLoad(urlSB.toString(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取统计
     */
    public void getSpaceCensus(String userid) {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String spaceUrl = muser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_CENSUS_URL)
                .append(access_token).append("&userId=").append(userid);
        startLoadGet(urlSB.toString(), null);
    }

    /**
     * 调用空间接口发布内容
     *
     * @param trendspriv  空间内容可访问权限    0：按所选班级发布   5：按本校发布   其他值直接作为权限提交
     */
    public void addSpaceItems(String content, String title
            , int trendspriv
            , ArrayList<ClassVo> courseClass
            , ResourcesBean resourcesBean) {

        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String access_token = EyuPreference.I().getString(muser.getPersonid() + "_space_token", "");
        String spaceUrl = muser.getSpaceUrl();
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(spaceUrl + HttpActions.SPACE_GET_SPACE_ADD_VISITOR_ITEM)
                .append(access_token);
        try {
            JSONObject json = new JSONObject();
            json.put("userid", muser.getPersonid());
            // type and objecttype are fixed codes sent with every published item.
            json.put("type", "1603");
            json.put("objecttype", "1600");
            json.put("content", content);

            // The title key takes the resource's own title from resourcesBean; resourcesBean must
            // be non-null.
            json.put("title", resourcesBean.getTitle());
            json.put("filetype", resourcesBean.getFileExt());
            if ("url".equals(resourcesBean.getFileExt())) {
                //外链资源时obj_id置为1
                json.put("obj_id", "1");
            }
            //每个班级按三种用户类型各加一条
            if (trendspriv == 0) {
                // Class-scoped publishing still sends trendspriv 5, and narrows it with the group
                // list built below.
                json.put("trendspriv", 5);
                JSONArray jsonArray = new JSONArray();
                // courseClass must be non-null here; an empty list sends an empty group array.
                // Each class adds three entries with usertype "0", "1" and "2", so 2 classes give
                // 6 entries.
                for (int i = 0; i < courseClass.size(); i++) {
                    ClassVo mclass = courseClass.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("usertype", "0");
                    jsonObject.put("code", mclass.getClassId());
                    jsonArray.put(jsonObject);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("usertype", "1");
                    jsonObject1.put("code", mclass.getClassId());
                    jsonArray.put(jsonObject1);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("usertype", "2");
                    jsonObject2.put("code", mclass.getClassId());
                    jsonArray.put(jsonObject2);
                }
                json.put("group_code_usertype", jsonArray);
            } else if (5 == trendspriv) {
                // School-wide publishing sends one entry, with usertype "1" and the user's orgid
                // as code.
                json.put("trendspriv", 5);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("usertype", "1");
                jsonObject.put("code", muser.getOrgid());
                jsonArray.put(jsonObject);
                json.put("group_code_usertype", jsonArray);
            } else {
                // Any other value is sent as is, with no group_code_usertype.
                json.put("trendspriv", trendspriv);
            }

            json.put("obj_platformcode", muser.getPlatformCode());
            // obj_id is written here only for non-link resources, so the "url" branch above keeps
            // its value.
            if (!"url".equals(resourcesBean.getFileExt())) {
                json.put("obj_id", resourcesBean.getFid());//资源的fid
            }
            // Size, resource id and download URL come from resourcesBean without checks.
            json.put("filesize", resourcesBean.getFileLength());
            json.put("res_id", resourcesBean.getResId());//资源的id
            json.put("url", resourcesBean.getDownUrl());
            startJsonLoad(urlSB.toString(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /***
     * 获取校务公开简介
     */
    public void getSchoolJosDes() {
        JyUser muser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String spaceUrl = muser.getSpaceUrl();
        try {
            JSONObject json = new JSONObject();
            // No access token is sent here; only userid and orgid go in the body to the space base
            // URL.
            json.put("userid", muser.getPersonid());
            json.put("orgid", muser.getOrgid());
            startJsonLoad(spaceUrl + HttpActions.SPACE_GET_GET_SCHOOL_JOS_DESC, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String paserJSON(String string) {
        // Every ":null" becomes ":\"\"", so {"a":null} is returned as {"a":""}. A value written ":
        // null", with a space, is left unchanged, and the same text inside a string value is
        // rewritten too.
        String jsonString = string.replaceAll(":null", ":\"\"");
        // The whole response is logged before it is returned as the parsed result.
        Log.i("spatial", "paserJSON---> string = " + jsonString);
        return jsonString;
    }

}
