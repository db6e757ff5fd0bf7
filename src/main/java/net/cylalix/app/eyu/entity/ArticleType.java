/*
 * Holds one article category with its titles, image addresses, digest, subscription and lock
 * flags, subscribe time and unread count. Values are set either through the long constructor or
 * through setters after the empty constructor. The flags and numbers are boxed, so any of them can
 * be null and callers must check before unboxing.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArticleType implements Serializable {
    /**
     * Fixed version id, so serialized instances stay readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 641458555396844731L;

    private String articleTypeId;
    private String articleTitle;
    private String articleImage;
    private String articleTypeImage;
    private String articleTypeName;
    private String articleSubImage;
    private String articleBgImage;
    private String articleTypeDigest;
    /**
     * Boxed flags default to null, not false, until they are assigned.
     */
    private Boolean isSubscribe;
    private Boolean isAdd;
    private Boolean isReceive;
    private Boolean isLock;
    /**
     * Boxed Long, so null means no value was supplied.
     */
    private Long subcribeTime;
    private Long unReadCount;
    
    
    /**
     * Sets every field except isLock, which stays null until setIsLock is called.
     */
    public ArticleType(String articleTypeId, String articleTitle,
            String articleImage, String articleTypeImage,
            String articleTypeName,String articleSubImage, String articleBgImage,
            String articleTypeDigest, Boolean isSubscribe, Boolean isAdd, Boolean isReceive,
            Long subcribeTime, Long unReadCount) {
        super();
        this.articleTypeId = articleTypeId;
        this.articleTitle = articleTitle;
        this.articleImage = articleImage;
        this.articleTypeImage = articleTypeImage;
        this.articleTypeName = articleTypeName;
        this.articleSubImage = articleSubImage;
        this.articleBgImage = articleBgImage;
        this.articleTypeDigest = articleTypeDigest;
        this.isSubscribe = isSubscribe;
        this.isAdd = isAdd;
        this.isReceive = isReceive;
        this.subcribeTime = subcribeTime;
        this.unReadCount = unReadCount;
    }
    
    /**
     * Leaves every field null; the values are then filled in through setters.
     */
    public ArticleType(){
        
    }
    public String getArticleTypeId() {
        return articleTypeId;
    }
    public void setArticleTypeId(String articleTypeId) {
        this.articleTypeId = articleTypeId;
    }
    public String getArticleTitle() {
        return articleTitle;
    }
    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }
    public String getArticleImage() {
        return articleImage;
    }
    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }
    public String getArticleTypeImage() {
        return articleTypeImage;
    }
    public void setArticleTypeImage(String articleTypeImage) {
        this.articleTypeImage = articleTypeImage;
    }
    public String getArticleTypeName() {
        return articleTypeName;
    }
    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }
    public String getArticleSubImage() {
        return articleSubImage;
    }
    public void setArticleSubImage(String articleSubImage) {
        this.articleSubImage = articleSubImage;
    }
    public String getArticleBgImage() {
        return articleBgImage;
    }
    public void setArticleBgImage(String articleBgImage) {
        this.articleBgImage = articleBgImage;
    }
    public String getArticleTypeDigest() {
        return articleTypeDigest;
    }
    public void setArticleTypeDigest(String articleTypeDigest) {
        this.articleTypeDigest = articleTypeDigest;
    }
    /**
     * Returns the boxed value as stored; implicitly unboxing a null result throws
     * NullPointerException.
     */
    public Boolean getIsSubscribe() {
        return isSubscribe;
    }
    public void setIsSubscribe(Boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
    public Boolean getIsAdd() {
        return isAdd;
    }
    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }
    public Boolean getIsReceive() {
        return isReceive;
    }
    public void setIsReceive(Boolean isReceive) {
        this.isReceive = isReceive;
    }
    public Long getSubcribeTime() {
        return subcribeTime;
    }
    public void setSubcribeTime(Long subcribeTime) {
        this.subcribeTime = subcribeTime;
    }
    /**
     * Null when it was set by neither the constructor nor the setter.
     */
    public Long getUnReadCount() {
        return unReadCount;
    }
    public void setUnReadCount(Long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Boolean getIsLock() {
        return isLock;
    }

    /**
     * The only way isLock gets a value, since neither constructor assigns it.
     */
    public void setIsLock(Boolean isLock) {
        this.isLock = isLock;
    }

}
