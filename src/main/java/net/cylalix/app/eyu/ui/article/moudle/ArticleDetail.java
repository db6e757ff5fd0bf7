/*
 * Model for one article row. The public itemType and choose fields serve list display, and private
 * fields with getters and setters hold the article's data. Two row schemes read it: getItemsType
 * maps itemType onto HarvestInterface constants, while getItemType, used by the MultiItemEntity
 * adapter library, picks a layout from whether cover_image is empty. Most values, counts and flags
 * included, are kept as String, so callers must parse them before arithmetic or comparison. The
 * class implements Serializable, but content and articleList are transient and come back null
 * after Java deserialization.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import edu.cylalix.net.article.models.Article;
import edu.cylalix.net.article.models.Music;

import java.io.Serializable;
import java.util.List;

import net.cylalix.edu.common.util.EmptyUtils;

public class ArticleDetail implements HarvestInterface, Serializable,MultiItemEntity {

    /**
     * Any nonzero value makes getItemsType report TYPE_TAB0_HEADER, while the default 0 reports
     * TYPE_CUSTOM, so rows built without touching this field count as ordinary items.
     */
    public int itemType = 0;
    //是否选中
    public boolean choose;

    /**
     * copy_userid and copy_username are declared apart from copyid but filled alongside it: the
     * long constructor takes copyid, copy_userid and copy_username as consecutive arguments.
     */
    private String copy_userid;
    private String copy_username;
    /**
     * transient means Java serialization skips content and articleList, so a copy read back with
     * ObjectInputStream has both null and they must be set again; neither constructor sets them
     * either.
     */
    private transient String content;
    //跟读文章集
    private transient List<Article> articleList;
    /**
     * 草稿id
     */
    private Long draftId;
    //文章ID
    private String id;

    /**
     * staff_id
     */
    private String userid;
    /**
     * 跟读音频
     */
    private Music music;

    /**
     * 作者姓名
     */
    private String username;
    /**
     * 学校ID
     */
    private String organizationid;
    /**
     * 标题
     */
    private String title;
    /**
     * 文章内容
     */
    private String article_content;
    /**
     * 文章分类
     */
    private String categoryid;
    /**
     * 文章发布状态
     */
    private String publishid;
    /**
     * 父ID
     */
    private String parentid;
    /**
     * 报纸Id (校报文章）
     */
    private String paperid;
    /**
     * 复制文章对应文章ID
     */
    private String copyid;
    /**
     * 文章类型
     */
    private String type;
    private String external_type;
    //标签
    private String tags;
    /**
     * cover is an Object, separate from the String cover_image. The constructor never sets it and
     * getItemType looks only at cover_image, so setting cover alone does not change the layout.
     */
    private Object cover;
    /**
     * 发表时间
     */
    private String datetime;
    /**
     * 更新时间
     */
    private String updatetime;
    /**
     * 搜索时间
     */
    private String searchtime;
    /**
     * 状态
     */
    private String status;
    /**
     * 是否可以复制
     */
    private String copy_status;
    /**
     * 是否可以点评
     */
    private String comment_status;
    /**
     * 评论数
     */
    private String comment_count;
    /**
     * 浏览量
     */
    private String view_count;
    /**
     * 点赞数
     */
    private String like_count;
    /**
     * 复制数
     */
    private String copy_count;

    /**
     * 收藏数
     */
    private String favorite_count;
    /**
     * 下级文章数
     */
    private String child_count;
    /**
     * 资源类型
     */
    private String resource;
    /**
     * 置顶
     */
    private String istop;
    /**
     * 是否删除
     */
    private String isdel;
    /**
     * 回复
     */
    private String reply_status;
    /**
     * 操作
     */
    private String operate;
    private String issnspost;
    /**
     * 可见性
     */
    private String isPrivate;
    private String credit;
    private String experience;
    private String password;
    private String studyphase;
    private String majorsubjectname;
    private String usertype;
    /**
     * 平台编码
     */
    private String platformCode;
    /**
     * 文章分享ID
     */
    private String shareid;
    /**
     * 推荐级别
     */
    private String commendlevel;
    /**
     * 地区编码
     */
    private String areacode;

    /**
     * 是否包含图片
     */
    private String hasPicture;

    /**
     * 是否文章分享
     */
    private String issharepost;

    /**
     * 模板id
     */
    private String templateid;

    /**
     * 音乐id
     */
    private String musicid;

    /**
     * 分类标题
     */
    private String categorytitle;

    /**
     * 文章封面
     */
    private String cover_image;

    /**
     * 音乐名字
     */
    private String musicname;

    /**
     * 创建时间
     */

    private long create_time;

    /**
     * 扩展ID
     */
    private String app_offset;

    /**
     * Leaves every field at its Java default: the Strings and draftId are null, create_time is 0,
     * itemType is 0 and choose is false.
     */
    public ArticleDetail() {
    }

    /**
     * Positional constructor. draftId is the only Long and create_time the only long; every other
     * argument is a String, so swapping two adjacent arguments still compiles and silently stores
     * values in the wrong fields. It never sets itemType, choose, content, articleList, music or
     * cover, which keep their defaults.
     */
    public ArticleDetail(Long draftId, String id, String userid, String username, String organizationid,
                         String title, String article_content, String categoryid, String publishid,
                         String parentid, String paperid, String copyid, String copy_userid, String
                                 copy_username,
                         String type, String external_type, String tags,
                         String datetime, String updatetime, String searchtime, String status, String
                                 copy_status, String comment_status, String
                                 comment_count, String view_count, String like_count, String copy_count,
                         String favorite_count, String child_count, String resource,
                         String istop, String isdel, String reply_status, String operate, String
                                 issnspost, String isPrivate, String credit, String
                                 experience, String password, String studyphase, String majorsubjectname,
                         String usertype, String platformCode, String shareid,
                         String commendlevel, String areacode, String hasPicture, String
                                 issharepost, String templateid, String musicid,
                         String categorytitle, String cover_image, String musicname, long
                                 create_time, String app_offset) {
        // Assignments follow the parameter order, not field declaration order. For example,
        // copy_userid and copy_username are assigned after copyid here even though they are
        // declared first.
        this.draftId = draftId;
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.organizationid = organizationid;
        this.title = title;
        this.article_content = article_content;
        this.categoryid = categoryid;
        this.publishid = publishid;
        this.parentid = parentid;
        this.paperid = paperid;
        this.copyid = copyid;
        this.copy_userid = copy_userid;
        this.copy_username = copy_username;
        this.type = type;
        this.external_type = external_type;
        this.tags = tags;
        this.datetime = datetime;
        this.updatetime = updatetime;
        this.searchtime = searchtime;
        this.status = status;
        this.copy_status = copy_status;
        this.comment_status = comment_status;
        this.comment_count = comment_count;
        this.view_count = view_count;
        this.like_count = like_count;
        this.copy_count = copy_count;
        this.favorite_count = favorite_count;
        this.child_count = child_count;
        this.resource = resource;
        this.istop = istop;
        this.isdel = isdel;
        this.reply_status = reply_status;
        this.operate = operate;
        this.issnspost = issnspost;
        this.isPrivate = isPrivate;
        this.credit = credit;
        this.experience = experience;
        this.password = password;
        this.studyphase = studyphase;
        this.majorsubjectname = majorsubjectname;
        this.usertype = usertype;
        this.platformCode = platformCode;
        this.shareid = shareid;
        this.commendlevel = commendlevel;
        this.areacode = areacode;
        this.hasPicture = hasPicture;
        this.issharepost = issharepost;
        this.templateid = templateid;
        this.musicid = musicid;
        this.categorytitle = categorytitle;
        this.cover_image = cover_image;
        this.musicname = musicname;
        // create_time is a primitive, so a caller with no time still has to pass a number such as
        // 0; unlike the String fields it cannot be left null.
        this.create_time = create_time;
        this.app_offset = app_offset;
    }

    /**
     * Maps itemType onto HarvestInterface constants with the numbers inverted: itemType 0 gives
     * TYPE_CUSTOM (1), and itemType 5 or -1 gives TYPE_TAB0_HEADER (0). No other constant,
     * TYPE_TOUGAO included, can come from here.
     */
    @Override
    public int getItemsType() {
        if (itemType != 0) {
            return HarvestInterface.TYPE_TAB0_HEADER;
        } else {
            return HarvestInterface.TYPE_CUSTOM;
        }
    }

    /**
     * Returns the transient content field, not article_content. The two are set independently, and
     * neither setter copies into the other.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list reference without a copy, so changes made through it alter this
     * object's list. It is null until setArticleList is called, and again after deserialization.
     */
    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    /**
     * The return type is Object, so callers must check the runtime type before casting. It is null
     * unless setCover was called.
     */
    public Object getCover() {
        return cover;
    }

    public void setCover(Object cover) {
        this.cover = cover;
    }

    /**
     * music is not transient, so Java serialization of this object also needs the Music instance
     * to be serializable, or writeObject throws NotSerializableException.
     */
    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * draftId is a boxed Long and null by default. Assigning the result to a primitive long
     * unboxes it and throws NullPointerException when no draft id was set.
     */
    public Long getDraftId() {
        return draftId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    /**
     * id is a String, so comparing two ids needs equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrganizationid() {
        return organizationid;
    }

    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getPublishid() {
        return publishid;
    }

    public void setPublishid(String publishid) {
        this.publishid = publishid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getCopyid() {
        return copyid;
    }

    public void setCopyid(String copyid) {
        this.copyid = copyid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExternal_type() {
        return external_type;
    }

    public void setExternal_type(String external_type) {
        this.external_type = external_type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * datetime, updatetime and searchtime are Strings with no parsing here, while create_time is a
     * long. The class never converts one form into the other.
     */
    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getSearchtime() {
        return searchtime;
    }

    public void setSearchtime(String searchtime) {
        this.searchtime = searchtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCopy_status() {
        return copy_status;
    }

    public void setCopy_status(String copy_status) {
        this.copy_status = copy_status;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    /**
     * Counts such as comment_count, view_count, like_count, copy_count, favorite_count and
     * child_count are Strings. To add one to like_count, for example, a caller must call
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text, and then
     * write the result back with setLike_count.
     */
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCopy_count() {
        return copy_count;
    }

    public void setCopy_count(String copy_count) {
        this.copy_count = copy_count;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }

    public String getChild_count() {
        return child_count;
    }

    public void setChild_count(String child_count) {
        this.child_count = child_count;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Flags such as istop, isdel, copy_status and comment_status are Strings, so tests must
     * compare text with equals; this class checks none of their values.
     */
    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getIssnspost() {
        return issnspost;
    }

    public void setIssnspost(String issnspost) {
        this.issnspost = issnspost;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStudyphase() {
        return studyphase;
    }

    public void setStudyphase(String studyphase) {
        this.studyphase = studyphase;
    }

    public String getMajorsubjectname() {
        return majorsubjectname;
    }

    public void setMajorsubjectname(String majorsubjectname) {
        this.majorsubjectname = majorsubjectname;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getCommendlevel() {
        return commendlevel;
    }

    public void setCommendlevel(String commendlevel) {
        this.commendlevel = commendlevel;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getHasPicture() {
        return hasPicture;
    }

    public void setHasPicture(String hasPicture) {
        this.hasPicture = hasPicture;
    }

    public String getIssharepost() {
        return issharepost;
    }

    public void setIssharepost(String issharepost) {
        this.issharepost = issharepost;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getCategorytitle() {
        return categorytitle;
    }

    public void setCategorytitle(String categorytitle) {
        this.categorytitle = categorytitle;
    }

    /**
     * cover_image is the field getItemType tests, so changing it through setCover_image switches
     * the row between HARVEST_ITEM_TYPE_ONE and HARVEST_ITEM_TYPE_TWO.
     */
    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getMusicname() {
        return musicname;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

    /**
     * Returns 0 when create_time was never set, and callers cannot tell that apart from a real
     * value of 0.
     */
    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getApp_offset() {
        return app_offset;
    }

    public void setApp_offset(String app_offset) {
        this.app_offset = app_offset;
    }

    /**
     * These accessors sit after the rest even though the fields are declared first; they behave
     * like the other plain accessors.
     */
    public String getCopy_userid() {
        return copy_userid;
    }

    public void setCopy_userid(String copy_userid) {
        this.copy_userid = copy_userid;
    }

    public String getCopy_username() {
        return copy_username;
    }

    public void setCopy_username(String copy_username) {
        this.copy_username = copy_username;
    }

    /**
     * Layout type for the MultiItemEntity adapter. When EmptyUtils.isEmpty reports cover_image
     * empty the result is HARVEST_ITEM_TYPE_TWO (2), and a non-empty cover_image gives
     * HARVEST_ITEM_TYPE_ONE (1). It does not depend on itemType or getItemsType.
     */
    @Override
    public int getItemType() {
        return EmptyUtils.isEmpty(cover_image) ? ArticleDetail.HARVEST_ITEM_TYPE_TWO : ArticleDetail.HARVEST_ITEM_TYPE_ONE;
    }
    /**
     * Fixed at 100L. Changing it makes ArticleDetail data serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    public static final long serialVersionUID = 100L;
    /**
     * These are the only two values getItemType can return, so any code mapping item types to
     * layouts needs an entry for both 1 and 2.
     */
    public static final int HARVEST_ITEM_TYPE_ONE = 1;
    public static final int HARVEST_ITEM_TYPE_TWO = 2;
}
