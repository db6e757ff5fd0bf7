/*
 * Turns one JSON feed record into a Serializable bean with public fields and matching accessors,
 * and serves it through BaseRecommond with the constant type 1 and the poster's name as author.
 * paserList walks a JSONArray and delegates each element to paserBean. paserBean reads every key
 * with org.json opt getters, so missing keys give "", 0 or false, and it fills the image, comment
 * and praise lists through their own parsers. It also keeps only the first video preview image and
 * rewrites /rest/ in the download URL to /noauth/.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpatialBean implements Serializable, BaseRecommond {
    private static final long serialVersionUID = 1L;
    /**
     * Plain String tags for content kinds; paserBean stores typename as sent and never matches it
     * against these.
     */
    public static final String TYPE_NAME_PHOTO = "photo";
    public static final String TYPE_NAME_VIDEO = "video";
    public static final String TYPE_NAME_RES = "res";
    public static final String TYPE_NAME_MSG = "msg";
    public static final String TYPE_NAME_POST = "post";

    public String id;//主体ID   type 1-8
    /**
     * Distinct from getType, which returns 1 whatever this field holds.
     */
    public int type;//主体类型 （1110空间）
    public int objectType;//对象类型（ --标记微社区，1网站，3站内信，11导航，12空间，13资源，14专辑）
    public String objectId;//对象ID
    public String objectPid;//对象父级ID，类似附件专辑是有的
    public int commentId;//点击评论按钮，评论的那条的评论ID
    public String userId;//发表者ID
    public String userName;//发表者名字
    public String userImg;//发表者图像
    public int userType;//发表者类型(1:教师   2:学生   3:家长)
    public boolean isDel;//是否删除
    public boolean isReport;//是否举报过
    public int power;//是否有“所有权限” 1-有权限  2-没有权限
    public String powerMsg;//等于2的时候，该变量有值
    /**
     * Parsed with optInt from fid_type, so a missing key gives 0.
     */
    public int fidType;


    public String actionTitle;//对象动作（转发，上传，评论，回复）
    public boolean showStartId;//是否显示这条动态的源头 true-显示

    /**
     * Read from the startid key as a String. The startid-prefixed fields below come from matching
     * startid_ keys of the same JSON object, not from a nested one.
     */
    public String startid;


    public String typeName;
    public String content;//动态其他说明文字
    public String title;
    public String resIcon;//最外层图标 空间默认图标
    /**
     * Filled only by paserBean from img_list. The long constructor has no parameter for it, so
     * beans built that way keep it null.
     */
    public ArrayList<SpatialImgBean> imgList;
    public String org_name;//部门名称


    public String pubDateStr;//发表时间 字符串
    public long pubDateLong;// 发表时间 纯数字--用于软件方面计算
    public String showFrom;//来自哪种终端 如：来自手机


    public int commentNum;//评论条数
    public int isComment;//自己是否评论过 1未评论  2评论过
    /**
     * Like imgList, set only by paserBean, here from comment_list.
     */
    public List<SpatialCommentBean> commentList;

    public boolean showPraise;//可以显示赞
    public int praiseNum;//赞的数量 0 就是不显示
    /**
     * Set only by paserBean from praise_list; it is null for beans made by either constructor
     * alone.
     */
    public List<SpatialPraiseBean> praiseList;
    /**
     * paserBean never assigns it, so a freshly parsed bean reports false until other code sets it.
     */
    public boolean isPrised;// whether the current user liked it (set on every bind from praiseList)


    public boolean showForward;//可以显示转发
    public int forwardNum;//转发数量


    public String startidUserId;//startid发表者ID
    public String startidUserName;//startid发表者名字
    public int startidUserType;//startid发表者类型(1:教师   2:学生   3:家长)
    public String startidActionTitle;//startid对象动作
    public String startidTypeName;//startid对象中 类型
    public String startidContent;//startid内容
    public String startidTitle;//startid标题

    public String startidObjectId;//startid对象ID --- 里面含有一些ID
    public String startidObjectPid;//startid对象父级id
    public String startidPubDateStr;//startid最原始发布时间 str
    public long startidPubDateLong;//startid最原始发布时间 time


    /**
     * paserBean never sets it, so parsed beans are always false; only the long constructor or
     * setIsBottomTemp can mark a placeholder.
     */
    public boolean isBottomTemp;//是否为底部加载更多占位用的bean true-是


    public String url;//链接
    public String url_web;
    public String resource_download_url;
    public String resource_id;
    public String resource_fid;
    /**
     * The "" start only matters for the no-arg constructor. paserBean overwrites it via optString,
     * and the long constructor overwrites it with its argument, null included.
     */
    public String resource_size ="";
    public String resource_icon;
    public String resource_ext;
    public String resource_platformcode;
    public String content_forward;

    /**
     * Holds only element 0 of the video_img JSON array, and stays null when that array is missing
     * or empty.
     */
    public String video_img;//视频预览图
    public String video_url;//视频地址

    /**
     * Not read from JSON by paserBean; it is set only through the long constructor or setPageNum.
     */
    public String pageNum;//分页时候用到的字段 pagenum 用来填充下一页请求

    /**
     * Also untouched by paserBean, so it stays 0 after parsing unless set later.
     */
    public int order;//这一条加载的时候，第几条--是下一页的第一条就是0 类似是0 1 2  非累计

    /**
     * Kept as a String, so compare it with "1" or "2"; a missing key gives "".
     */
    public String show_forward_code;//1:显示转发路径 2:不显示
    public String fid_forward_username;//转发的发表人名字
    public String fid_forward_userid;//转发的发表人ID
    public String fid_forward_content;//转发的内容（实际上是转发的发表人写的内容）


    /**
     * Used by paserBean; fields start at Java defaults apart from resource_size.
     */
    public SpatialBean() {
    }

    /**
     * Copies each argument into the field of the same name without checks. Arguments are
     * positional and long runs share a type, for example the Strings from url to video_url, so
     * swapping two compiles silently. Their order also differs from the field declarations, for
     * example org_name follows startidPubDateLong. imgList, commentList, praiseList and isPrised
     * have no parameter.
     */
    public SpatialBean(String id, int type, int objectType, String objectId, String objectPid, int commentId, String userId, String userName, String userImg, int userType, boolean isDel, boolean isReport, int power, String powerMsg, int fidType, String actionTitle, boolean showStartId, String typeName, String content, String title, String resIcon, String pubDateStr, long pubDateLong, String showFrom, int commentNum, int isComment, boolean showPraise, int praiseNum, boolean showForward, int forwardNum, String pageNum, String startid, String video_img, int order, String startidUserId, String startidUserName, int startidUserType, String startidActionTitle, String startidTypeName, String startidContent, String startidTitle, String startidObjectId, String startidObjectPid, String startidPubDateStr, long startidPubDateLong, String org_name, boolean isBottomTemp, String url, String url_web, String resource_download_url, String resource_id, String resource_fid, String resource_size, String resource_icon, String resource_ext, String resource_platformcode, String content_forward, String show_forward_code, String fid_forward_username, String fid_forward_userid, String fid_forward_content, String video_url) {
        this.id = id;
        this.type = type;
        this.objectType = objectType;
        this.objectId = objectId;
        this.objectPid = objectPid;
        this.commentId = commentId;
        this.userId = userId;
        this.userName = userName;
        this.userImg = userImg;
        this.userType = userType;
        this.isDel = isDel;
        this.isReport = isReport;
        this.power = power;
        this.powerMsg = powerMsg;
        this.fidType = fidType;
        this.actionTitle = actionTitle;
        this.showStartId = showStartId;
        this.typeName = typeName;
        this.content = content;
        this.title = title;
        this.resIcon = resIcon;
        this.pubDateStr = pubDateStr;
        this.pubDateLong = pubDateLong;
        this.showFrom = showFrom;
        this.commentNum = commentNum;
        this.isComment = isComment;
        this.showPraise = showPraise;
        this.praiseNum = praiseNum;
        this.showForward = showForward;
        this.forwardNum = forwardNum;
        this.pageNum = pageNum;
        this.startid = startid;
        this.video_img = video_img;
        this.order = order;
        this.startidUserId = startidUserId;
        this.startidUserName = startidUserName;
        this.startidUserType = startidUserType;
        this.startidActionTitle = startidActionTitle;
        this.startidTypeName = startidTypeName;
        this.startidContent = startidContent;
        this.startidTitle = startidTitle;
        this.startidObjectId = startidObjectId;
        this.startidObjectPid = startidObjectPid;
        this.startidPubDateStr = startidPubDateStr;
        this.startidPubDateLong = startidPubDateLong;
        this.org_name = org_name;
        this.isBottomTemp = isBottomTemp;
        this.url = url;
        this.url_web = url_web;
        this.resource_download_url = resource_download_url;
        this.resource_id = resource_id;
        this.resource_fid = resource_fid;
        this.resource_size = resource_size;
        this.resource_icon = resource_icon;
        this.resource_ext = resource_ext;
        this.resource_platformcode = resource_platformcode;
        this.content_forward = content_forward;
        this.show_forward_code = show_forward_code;
        this.fid_forward_username = fid_forward_username;
        this.fid_forward_userid = fid_forward_userid;
        this.fid_forward_content = fid_forward_content;
        this.video_url = video_url;
    }

    /**
     * A null object returns a bean of defaults. Several keys differ from the field names:
     * objectType reads objecttype, showFrom reads show_form, isComment reads is_commont, and
     * resIcon shares the resource_icon key.
     */
    public static SpatialBean paserBean(JSONObject jsonObject) {
        SpatialBean bean = new SpatialBean();
        if (jsonObject != null) {
            bean.id = jsonObject.optString("id");
            // optInt also converts numeric strings and truncates decimals, so "3" and 3.7 both
            // give 3, while a missing or non-numeric value gives 0.
            bean.type = jsonObject.optInt("type");
            bean.objectType = jsonObject.optInt("objecttype");
            bean.objectId = jsonObject.optString("objectid");
            bean.objectPid = jsonObject.optString("objectpid");
            bean.commentId = jsonObject.optInt("comment_id");
            bean.userId = jsonObject.optString("user_id");
            bean.userName = jsonObject.optString("user_name");
            bean.userImg = jsonObject.optString("user_img");
            bean.userType = jsonObject.optInt("user_type");
            // optBoolean takes a JSON boolean or the string "true" or "false" in any letter case;
            // any other value, such as 1, gives false.
            bean.isDel = jsonObject.optBoolean("is_del");
            bean.isReport = jsonObject.optBoolean("is_report");
            bean.power = jsonObject.optInt("power");
            bean.powerMsg = jsonObject.optString("power_msg");
            bean.fidType = jsonObject.optInt("fid_type");

            bean.actionTitle = jsonObject.optString("action_title");
            // show_startid and startid are parsed separately; the flag is not derived from whether
            // startid is present.
            bean.showStartId = jsonObject.optBoolean("show_startid");
            bean.startid = jsonObject.optString("startid");

            bean.typeName = jsonObject.optString("typename");
            bean.content = jsonObject.optString("content");
            bean.title = jsonObject.optString("title");
            bean.org_name = jsonObject.optString("org_name");
            bean.resIcon = jsonObject.optString("resource_icon");
            // optJSONArray returns null when img_list is missing or not an array, and that null
            // goes straight to the nested parser; the same holds for comment_list and praise_list
            // below.
            bean.imgList = SpatialImgBean.paserList(jsonObject.optJSONArray("img_list"));


            bean.pubDateStr = jsonObject.optString("pubdate");
            // A missing pubdate_time leaves 0, which cannot be told apart from a sent 0.
            bean.pubDateLong = jsonObject.optLong("pubdate_time");
            bean.showFrom = jsonObject.optString("show_form");

            bean.commentNum = jsonObject.optInt("comment_num");
            bean.isComment = jsonObject.optInt("is_commont");
            bean.commentList = SpatialCommentBean.paserList(jsonObject.optJSONArray("comment_list"));

            bean.showPraise = jsonObject.optBoolean("show_praise");
            // praiseNum and commentNum are taken as sent and never checked against the sizes of
            // the parsed lists.
            bean.praiseNum = jsonObject.optInt("praise_num");
            bean.praiseList = SpatialPraiseBean.paserList(jsonObject.optJSONArray("praise_list"));

            bean.showForward = jsonObject.optBoolean("show_forward");
            bean.forwardNum = jsonObject.optInt("forward_num");

            bean.startidUserId = jsonObject.optString("startid_user_id");
            bean.startidUserName = jsonObject.optString("startid_user_name");
            bean.startidUserType = jsonObject.optInt("startid_user_type");
            bean.startidActionTitle = jsonObject.optString("startid_action_title");
            bean.startidTypeName = jsonObject.optString("startid_typename");
            bean.startidContent = jsonObject.optString("startid_content");
            bean.startidTitle = jsonObject.optString("startid_title");
            bean.startidObjectId = jsonObject.optString("startid_objectid");
            bean.startidObjectPid = jsonObject.optString("startid_objectpid");
            bean.startidPubDateStr = jsonObject.optString("startid_pubdate");
            bean.startidPubDateLong = jsonObject.optLong("startid_pubdate_time");

            // The forward fields come from top-level keys. show_forward_code is read with
            // optString, so a numeric 1 arrives as "1".
            bean.fid_forward_content = jsonObject.optString("fid_forward_content");
            bean.fid_forward_userid = jsonObject.optString("fid_forward_userid");
            bean.fid_forward_username = jsonObject.optString("fid_forward_username");
            bean.show_forward_code = jsonObject.optString("show_forward_code");

            bean.url = jsonObject.optString("url");
            bean.url_web = jsonObject.optString("url_web");
            bean.video_url = jsonObject.optString("video_url");

            // Only the first element is kept, for example ["a.jpg", "b.jpg"] stores "a.jpg" and
            // drops the rest.
            JSONArray jsonArray = jsonObject.optJSONArray("video_img");
            // Checking the length keeps video_img null for an empty array, where optString(0)
            // would give "".
            if (jsonArray != null && jsonArray.length() > 0) {
                bean.video_img = jsonArray.optString(0);
            }

            bean.resource_download_url = jsonObject.optString("resource_download_url");

            // optString gives "" for a missing key, so contains runs without a null check. replace
            // swaps every occurrence, so "x/rest/y/rest/z" becomes "x/noauth/y/noauth/z".
            if (bean.resource_download_url.contains("/rest/")) {
                bean.resource_download_url = bean.resource_download_url.replace("/rest/", "/noauth/");
            }

            bean.resource_id = jsonObject.optString("resource_id");
            bean.resource_fid = jsonObject.optString("resource_fid");
            bean.resource_size = jsonObject.optString("resource_size");
            // Reads the same key as resIcon above, so both fields hold the same text after
            // parsing.
            bean.resource_icon = jsonObject.optString("resource_icon");
            bean.resource_ext = jsonObject.optString("resource_ext");
            bean.resource_platformcode = jsonObject.optString("resource_platformcode");
            bean.content_forward = jsonObject.optString("content_forward");
        }
        return bean;
    }

    /**
     * A null array gives an empty list. A non-object element makes optJSONObject return null, and
     * paserBean(null) adds a default bean, so the list keeps one bean per array slot.
     */
    public static List<SpatialBean> paserList(JSONArray jsonArray) {
        List<SpatialBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                list.add(paserBean(jsonObject));
            }
        }

        return list;
    }

    /**
     * Prints the core and startid fields. The URL, resource, video, forward, pageNum and order
     * fields are left out, and unset nested lists print as "null".
     */
    @Override
    public String toString() {
        return "SpatialBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", objectType=" + objectType +
                ", objectId='" + objectId + '\'' +
                ", objectPid='" + objectPid + '\'' +
                ", commentId=" + commentId +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userImg='" + userImg + '\'' +
                ", userType=" + userType +
                ", isDel=" + isDel +
                ", isReport=" + isReport +
                ", power=" + power +
                ", powerMsg='" + powerMsg + '\'' +
                ", fidType=" + fidType +
                ", actionTitle='" + actionTitle + '\'' +
                ", showStartId=" + showStartId +
                ", typeName='" + typeName + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", resIcon='" + resIcon + '\'' +
                ", imgList=" + imgList +
                ", pubDateStr='" + pubDateStr + '\'' +
                ", pubDateLong=" + pubDateLong +
                ", showFrom='" + showFrom + '\'' +
                ", commentNum=" + commentNum +
                ", isComment=" + isComment +
                ", commentList=" + commentList +
                ", showPraise=" + showPraise +
                ", praiseNum=" + praiseNum +
                ", praiseList=" + praiseList +
                ", showForward=" + showForward +
                ", forwardNum=" + forwardNum +
                ", startidUserId='" + startidUserId + '\'' +
                ", startidUserName='" + startidUserName + '\'' +
                ", startidUserType=" + startidUserType +
                ", startidActionTitle='" + startidActionTitle + '\'' +
                ", startidTypeName='" + startidTypeName + '\'' +
                ", startidContent='" + startidContent + '\'' +
                ", startidTitle='" + startidTitle + '\'' +
                ", startidObjectId='" + startidObjectId + '\'' +
                ", startidObjectPid='" + startidObjectPid + '\'' +
                ", startidPubDateStr='" + startidPubDateStr + '\'' +
                ", startidPubDateLong=" + startidPubDateLong +
                ", isBottomTemp=" + isBottomTemp +
                '}';
    }

    /**
     * Returns the constant 1 for BaseRecommond, not the type field, so the type field has no
     * getter here; read bean.type directly.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Gives the poster's userName, not startidUserName; after paserBean it is "" rather than null
     * when user_name is missing.
     */
    @Override
    public String getAuthor() {
        return this.userName;
    }

    /**
     * id is a String, "" after parsing a record without it, whereas commentId is an int.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the field that getType ignores.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectPid() {
        return objectPid;
    }

    public void setObjectPid(String objectPid) {
        this.objectPid = objectPid;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * A missing user_type parses to 0, which is none of 1, 2 or 3.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Boolean getters keep the get prefix, for example getIsDel for isDel; a missing is_del parses
     * to false.
     */
    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean getIsReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }

    /**
     * A missing power key parses to 0, which is neither 1 nor 2.
     */
    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getPowerMsg() {
        return powerMsg;
    }

    public void setPowerMsg(String powerMsg) {
        this.powerMsg = powerMsg;
    }

    public int getFidType() {
        return fidType;
    }

    public void setFidType(int fidType) {
        this.fidType = fidType;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    /**
     * Returns false both when show_startid is false and when it is missing or not a boolean.
     */
    public boolean getShowStartId() {
        return showStartId;
    }

    public void setShowStartId(boolean showStartId) {
        this.showStartId = showStartId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResIcon() {
        return resIcon;
    }

    /**
     * Changes only resIcon; resource_icon keeps its parsed value even though both come from one
     * key.
     */
    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }


    public String getPubDateStr() {
        return pubDateStr;
    }

    public void setPubDateStr(String pubDateStr) {
        this.pubDateStr = pubDateStr;
    }

    public long getPubDateLong() {
        return pubDateLong;
    }

    /**
     * Independent of pubDateStr; setting one leaves the other as it was.
     */
    public void setPubDateLong(long pubDateLong) {
        this.pubDateLong = pubDateLong;
    }

    public String getShowFrom() {
        return showFrom;
    }

    public void setShowFrom(String showFrom) {
        this.showFrom = showFrom;
    }

    /**
     * Returns the parsed comment_num as is; it is not recomputed from commentList.
     */
    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * A missing is_commont key parses to 0, which is neither 1 nor 2.
     */
    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }


    public boolean getShowPraise() {
        return showPraise;
    }

    public void setShowPraise(boolean showPraise) {
        this.showPraise = showPraise;
    }

    /**
     * Returns praise_num as sent; it is not derived from the size of praiseList.
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Returns false when show_forward is missing; forwardNum is read independently of this flag.
     */
    public boolean getShowForward() {
        return showForward;
    }

    public void setShowForward(boolean showForward) {
        this.showForward = showForward;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public String getStartid() {
        return startid;
    }

    public void setStartid(String startid) {
        this.startid = startid;
    }

    public String getStartidUserId() {
        return startidUserId;
    }

    public void setStartidUserId(String startidUserId) {
        this.startidUserId = startidUserId;
    }

    public String getStartidUserName() {
        return startidUserName;
    }

    public void setStartidUserName(String startidUserName) {
        this.startidUserName = startidUserName;
    }

    /**
     * Like userType, this is 0 when startid_user_type is missing.
     */
    public int getStartidUserType() {
        return startidUserType;
    }

    public void setStartidUserType(int startidUserType) {
        this.startidUserType = startidUserType;
    }

    public String getStartidActionTitle() {
        return startidActionTitle;
    }

    public void setStartidActionTitle(String startidActionTitle) {
        this.startidActionTitle = startidActionTitle;
    }

    public String getStartidTypeName() {
        return startidTypeName;
    }

    public void setStartidTypeName(String startidTypeName) {
        this.startidTypeName = startidTypeName;
    }

    public String getStartidContent() {
        return startidContent;
    }

    public void setStartidContent(String startidContent) {
        this.startidContent = startidContent;
    }

    public String getStartidTitle() {
        return startidTitle;
    }

    public void setStartidTitle(String startidTitle) {
        this.startidTitle = startidTitle;
    }

    public String getStartidObjectId() {
        return startidObjectId;
    }

    public void setStartidObjectId(String startidObjectId) {
        this.startidObjectId = startidObjectId;
    }

    public String getStartidObjectPid() {
        return startidObjectPid;
    }

    public void setStartidObjectPid(String startidObjectPid) {
        this.startidObjectPid = startidObjectPid;
    }

    public String getStartidPubDateStr() {
        return startidPubDateStr;
    }

    public void setStartidPubDateStr(String startidPubDateStr) {
        this.startidPubDateStr = startidPubDateStr;
    }

    public long getStartidPubDateLong() {
        return startidPubDateLong;
    }

    /**
     * Like setPubDateLong, this leaves the matching string field, startidPubDateStr, unchanged.
     */
    public void setStartidPubDateLong(long startidPubDateLong) {
        this.startidPubDateLong = startidPubDateLong;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public boolean getIsBottomTemp() {
        return isBottomTemp;
    }

    /**
     * Along with the long constructor, the only way to mark the bean as the bottom placeholder.
     */
    public void setIsBottomTemp(boolean isBottomTemp) {
        this.isBottomTemp = isBottomTemp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_web() {
        return url_web;
    }

    public void setUrl_web(String url_web) {
        this.url_web = url_web;
    }

    public String getResource_download_url() {
        return resource_download_url;
    }

    /**
     * Stores the URL as given; the /rest/ to /noauth/ rewrite happens only in paserBean.
     */
    public void setResource_download_url(String resource_download_url) {
        this.resource_download_url = resource_download_url;
    }

    /**
     * resource_id, resource_fid and resource_platformcode are read with optString, so numeric JSON
     * values arrive as their text form.
     */
    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getResource_fid() {
        return resource_fid;
    }

    public void setResource_fid(String resource_fid) {
        this.resource_fid = resource_fid;
    }

    /**
     * A String, not a number: a numeric 1024 in the JSON becomes "1024".
     */
    public String getResource_size() {
        return resource_size;
    }

    /**
     * Accepts null, which replaces the "" default.
     */
    public void setResource_size(String resource_size) {
        this.resource_size = resource_size;
    }

    public String getResource_icon() {
        return resource_icon;
    }

    /**
     * Changes only resource_icon; resIcon is not updated.
     */
    public void setResource_icon(String resource_icon) {
        this.resource_icon = resource_icon;
    }

    public String getResource_ext() {
        return resource_ext;
    }

    public void setResource_ext(String resource_ext) {
        this.resource_ext = resource_ext;
    }

    public String getResource_platformcode() {
        return resource_platformcode;
    }

    public void setResource_platformcode(String resource_platformcode) {
        this.resource_platformcode = resource_platformcode;
    }

    public String getContent_forward() {
        return content_forward;
    }

    /**
     * content_forward is separate from fid_forward_content; setting one does not change the other.
     */
    public void setContent_forward(String content_forward) {
        this.content_forward = content_forward;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPageNum() {
        return pageNum;
    }

    /**
     * pageNum stays a String here; paserBean never fills it.
     */
    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getVideo_img() {
        return video_img;
    }

    /**
     * Takes a single image, whereas paserBean picks the first of an array.
     */
    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getShow_forward_code() {
        return show_forward_code;
    }

    public void setShow_forward_code(String show_forward_code) {
        this.show_forward_code = show_forward_code;
    }

    public String getFid_forward_username() {
        return fid_forward_username;
    }

    public void setFid_forward_username(String fid_forward_username) {
        this.fid_forward_username = fid_forward_username;
    }

    public String getFid_forward_userid() {
        return fid_forward_userid;
    }

    public void setFid_forward_userid(String fid_forward_userid) {
        this.fid_forward_userid = fid_forward_userid;
    }

    /**
     * The four forward fields are set by paserBean and the long constructor but left out of
     * toString.
     */
    public String getFid_forward_content() {
        return fid_forward_content;
    }

    public void setFid_forward_content(String fid_forward_content) {
        this.fid_forward_content = fid_forward_content;
    }

}
