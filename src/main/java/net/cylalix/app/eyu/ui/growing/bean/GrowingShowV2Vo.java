/*
 * Serializable model of one shared post in the growth feed: its publisher, dates, visibility and
 * deletion flags, media (images, videos, audio, link), tag, lighting and comment lists, and
 * medals. It holds no logic. Each getter returns the stored field as it is and each setter
 * replaces it, so a list handed out is the same instance the post keeps, and changes made through
 * it change the post. Java serialization of a post also serializes every non-null nested object,
 * so those types must be serializable as well or writing fails.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class GrowingShowV2Vo implements Serializable {

    private String id;// 这个id是班级晒id
    /**
     * Primitive long: if never set it stays 0, while the Integer fields below can stay null.
     */
    private long publishDate;
    private String publishContent;
    private boolean expand;// :是否展开,false 收缩，true 展开,

    @Deprecated
    private String journeyTemplate;
    private String contentType;
    /**
     * An Integer rather than an int, so the null case listed in the comment stays distinct from 0.
     */
    private Integer delete; // 1 可看可删除  0 不可删除也不可看(隐私)，2 可删除 不可查看，null 作废
    /**
     * GrowthRecordsAdapter formats this value, not publishDate, as the time shown on the row.
     */
    private long shareDate;

    private String firstSmallPicurl;
    private String publishType; // TEXT("纯文字", 0),PHOTO("图片(1-9)",1),VIDEO("视频",2)

    private String visualRange; // 可视范围 0 所在小学 1 所有小学
    /**
     * Also an Integer, so "not set" is null rather than 0.
     */
    private Integer light;// 是否已点亮,0否,1是
    private List<String> groupShowName;// 所属班级
    private List<String> groupShowType;// 所属班级类型
    /**
     * Because this is a Set, duplicate platform codes are stored once.
     */
    private Set<String> platformCodes;// 平台

    /**
     * When this is null, GrowthRecordsAdapter does not touch the avatar, name or time and does not
     * register the menu for clicks.
     */
    private PublisherVo publisher;// 发布者信息

    /**
     * GrowthRecordsAdapter hides the image grid when this is null or empty.
     */
    private List<ImageVo> imageList;// 晒图片

    private List<VideoVo> videoList;// 晒视频

    /**
     * AudioVo is the type that AudioUtils plays and whose current position it stores.
     */
    private AudioVo audio;// 语音（只表示晒应用语音）

    private HyperlinkVo hyperlink;// 晒超链接

    private GrowthTagVo growthTag;// 成长印记

    private List<LightingV2Vo> lightingList;// 点亮人列表

    private List<CommentV2Vo> commentList;// 评论列表

    private List<MedalVo> medalList;// :勋章列表
    private MedalVo publishMedal;// 发布内容时，领取的勋章
    private Integer medalStarCount;// 勋章星数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishContent() {
        return publishContent;
    }

    public void setPublishContent(String publishContent) {
        this.publishContent = publishContent;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<MedalVo> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<MedalVo> medalList) {
        this.medalList = medalList;
    }

    public Integer getMedalStarCount() {
        return medalStarCount;
    }

    public void setMedalStarCount(Integer medalStarCount) {
        this.medalStarCount = medalStarCount;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getJourneyTemplate() {
        return journeyTemplate;
    }

    public void setJourneyTemplate(String journeyTemplate) {
        this.journeyTemplate = journeyTemplate;
    }

    public long getShareDate() {
        return shareDate;
    }

    public void setShareDate(long shareDate) {
        this.shareDate = shareDate;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getFirstSmallPicurl() {
        return firstSmallPicurl;
    }

    public void setFirstSmallPicurl(String firstSmallPicurl) {
        this.firstSmallPicurl = firstSmallPicurl;
    }

    public String getVisualRange() {
        return visualRange;
    }

    public void setVisualRange(String visualRange) {
        this.visualRange = visualRange;
    }

    public Integer getLight() {
        return light;
    }

    public void setLight(Integer light) {
        this.light = light;
    }

    public List<String> getGroupShowName() {
        return groupShowName;
    }

    public void setGroupShowName(List<String> groupShowName) {
        this.groupShowName = groupShowName;
    }

    public List<String> getGroupShowType() {
        return groupShowType;
    }

    public void setGroupShowType(List<String> groupShowType) {
        this.groupShowType = groupShowType;
    }

    public Set<String> getPlatformCodes() {
        return platformCodes;
    }

    public void setPlatformCodes(Set<String> platformCodes) {
        this.platformCodes = platformCodes;
    }

    public PublisherVo getPublisher() {
        return publisher;
    }

    public void setPublisher(PublisherVo publisher) {
        this.publisher = publisher;
    }

    public List<ImageVo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageVo> imageList) {
        this.imageList = imageList;
    }

    public List<VideoVo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoVo> videoList) {
        this.videoList = videoList;
    }

    public AudioVo getAudio() {
        return audio;
    }

    public void setAudio(AudioVo audio) {
        this.audio = audio;
    }

    public HyperlinkVo getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(HyperlinkVo hyperlink) {
        this.hyperlink = hyperlink;
    }

    public GrowthTagVo getGrowthTag() {
        return growthTag;
    }

    public void setGrowthTag(GrowthTagVo growthTag) {
        this.growthTag = growthTag;
    }

    public List<LightingV2Vo> getLightingList() {
        return lightingList;
    }

    /**
     * Assigns lightingList, the same field that getLightingList returns.
     */
    public void setLightingLIst(List<LightingV2Vo> lightingLIst) {
        this.lightingList = lightingLIst;
    }

    public List<CommentV2Vo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentV2Vo> commentList) {
        this.commentList = commentList;
    }
}
