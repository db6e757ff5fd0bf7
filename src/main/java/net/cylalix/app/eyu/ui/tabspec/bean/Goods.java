/*
 * Mutable, serializable record for one recommended resource item: identifiers, author and studio
 * details, title, tags, image and playback URLs, string timestamps, and integer counters and
 * flags. Every field is public and also has a getter/setter pair. Both routes read and write the
 * same storage, and neither validates nor transforms values. It meets BaseRecommond by reporting
 * getType as the fixed value 0 and getAuthor as authorName. Instances are built either empty
 * through the no-argument constructor and then filled, or all at once through the long
 * constructor.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

public class Goods implements BaseRecommond, Serializable{
    /**
     * Fixed stream version for Java serialization. Objects written while this value is in force
     * can only be read back by a class declaring the same value; changing it makes such reads fail
     * with InvalidClassException.
     */
    public static final long serialVersionUID = 536871008;

    public String itemId;
    public String category;
    public String businessId;
    public String platformCode;
    public String userPlatformCode;
    /**
     * authorId and authorName are separate fields, and authorIdPlatformcode further down is a
     * third, independent string; none of the three is derived from the others.
     */
    public String authorId;
    public String authorName;

    public String orgaid;
    public String tags;
    public String title;
    public String imgUrl;

    public String resType;
    public String resPlayUrl;
    public String resPreviewUrl;
    /**
     * Unlike the view counters below, useNum is a String, so any arithmetic on it needs parsing,
     * and the caller must handle a null or non-numeric value.
     */
    public String useNum;
    /**
     * Both timestamps are kept as plain strings exactly as supplied; nothing here parses them or
     * checks their format.
     */
    public String createDatetime;
    public String updateDatetime;
    public String authorIdPlatformcode;
    public String subjects;
    /**
     * The explicit 0 equals the int default, so an instance from the no-argument constructor and
     * one built with flag 0 cannot be told apart by this field.
     */
    public int flag = 0;
    public int videoFlag;
    public int pos;
    public int pageNum;
    /**
     * viewNum and resViewCount are stored independently; setting one never updates the other.
     */
    public int viewNum;
    public int resViewCount;
    public int status;
    public int isMaster;
    public String studioid;
    public String studioname;
    public String source;

    /**
     * Needed because declaring the long constructor removes Java's implicit default one; it leaves
     * every reference field null and every int 0.
     */
    public Goods() {}

    /**
     * Copies each argument into the same-named field with no checks. The parameter order differs
     * from the field order: pos follows useNum, and subjects comes last. Many neighbouring
     * parameters are Strings or ints, so a swapped argument still compiles; match calls against
     * this parameter list, not the field list.
     */
    public Goods(String itemId, String category, String businessId, String platformCode, String userPlatformCode, String authorId, String authorName, String orgaid, String tags, String title, String imgUrl, String resType, String resPlayUrl, String resPreviewUrl, String useNum, int pos, String createDatetime, String updateDatetime, String authorIdPlatformcode, int flag, int videoFlag, int pageNum, int viewNum, int resViewCount, int status, int isMaster, String studioid, String studioname, String source, String subjects) {
        this.itemId = itemId;
        this.category = category;
        this.businessId = businessId;
        this.platformCode = platformCode;
        this.userPlatformCode = userPlatformCode;
        this.authorId = authorId;
        this.authorName = authorName;
        this.orgaid = orgaid;
        this.tags = tags;
        this.title = title;
        this.imgUrl = imgUrl;
        this.resType = resType;
        this.resPlayUrl = resPlayUrl;
        this.resPreviewUrl = resPreviewUrl;
        this.useNum = useNum;
        this.pos = pos;
        this.createDatetime = createDatetime;
        this.updateDatetime = updateDatetime;
        this.authorIdPlatformcode = authorIdPlatformcode;
        this.flag = flag;
        this.videoFlag = videoFlag;
        this.pageNum = pageNum;
        this.viewNum = viewNum;
        this.resViewCount = resViewCount;
        this.status = status;
        this.isMaster = isMaster;
        this.studioid = studioid;
        this.studioname = studioname;
        this.source = source;
        this.subjects = subjects;
    }

    /**
     * Every Goods reports type 0, whatever its resType or videoFlag holds.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Returns the same value as getAuthorName; authorId is not consulted.
     */
    @Override
    public String getAuthor() {
        return authorName;
    }

    /**
     * Prints only the String fields from itemId through authorIdPlatformcode; subjects, studioid,
     * studioname, source and all int fields are left out. A null field prints inside the quotes,
     * so a null title appears as title='null'.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "itemId='" + itemId + '\'' +
                ", category='" + category + '\'' +
                ", businessId='" + businessId + '\'' +
                ", platformCode='" + platformCode + '\'' +
                ", userPlatformCode='" + userPlatformCode + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", orgaid='" + orgaid + '\'' +
                ", tags='" + tags + '\'' +
                ", title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", resType='" + resType + '\'' +
                ", resPlayUrl='" + resPlayUrl + '\'' +
                ", resPreviewUrl='" + resPreviewUrl + '\'' +
                ", useNum='" + useNum + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                ", updateDatetime='" + updateDatetime + '\'' +
                ", authorIdPlatformcode='" + authorIdPlatformcode + '\'' +
                '}';
    }

    /**
     * The accessors below pass straight through to the public fields with no copies, defaults or
     * validation, and a setter stores a null as is.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getUserPlatformCode() {
        return userPlatformCode;
    }

    public void setUserPlatformCode(String userPlatformCode) {
        this.userPlatformCode = userPlatformCode;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResPlayUrl() {
        return resPlayUrl;
    }

    public void setResPlayUrl(String resPlayUrl) {
        this.resPlayUrl = resPlayUrl;
    }

    public String getResPreviewUrl() {
        return resPreviewUrl;
    }

    public void setResPreviewUrl(String resPreviewUrl) {
        this.resPreviewUrl = resPreviewUrl;
    }

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getAuthorIdPlatformcode() {
        return authorIdPlatformcode;
    }

    public void setAuthorIdPlatformcode(String authorIdPlatformcode) {
        this.authorIdPlatformcode = authorIdPlatformcode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    /**
     * pos and pageNum are independent ints set by the caller; nothing in this class computes one
     * from the other.
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * isMaster is held as an int, not a boolean, so callers compare it against numbers rather than
     * true or false.
     */
    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getResViewCount() {
        return resViewCount;
    }

    public void setResViewCount(int resViewCount) {
        this.resViewCount = resViewCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStudioid() {
        return studioid;
    }

    public void setStudioid(String studioid) {
        this.studioid = studioid;
    }

    public String getStudioname() {
        return studioname;
    }

    public void setStudioname(String studioname) {
        this.studioname = studioname;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }
}
