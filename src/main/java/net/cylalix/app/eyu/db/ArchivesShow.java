/*
 * Serializable record of one shared archive entry as the screen shows it: title and text, publish
 * and share dates, who published it and for which child, picture and content links, counts of
 * praises and comments, and local flags. Besides the stored fields it can carry the loaded praise
 * list, which stays null until set. Every field is public, with matching getters and setters that
 * only read or write it, so nothing keeps the fields consistent with each other.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;
import java.util.List;

public class ArchivesShow implements Serializable {
    public String id;
    public String title;
    public String introduce;
    public String publishContent;
    /**
     * Dates are kept as Strings, so this class does no parsing or format check on them.
     */
    public String publishDate;
    public String shareDate;
    public String publishType;
    public String publisherId;
    public String publisherName;
    public String publisherChildId;
    public String publisherChildName;
    public String userType;
    public String grade;
    public String groupShowType;
    /**
     * Three picture links are kept side by side, and each setter changes only its own, so callers
     * that update one must update the others themselves.
     */
    public String picUrl;
    public String smallPicUrl;
    public String webpUrl;
    /**
     * A primitive int, so an unset type reads as 0, not null.
     */
    public int contentType;
    public String contentUrl;
    /**
     * Held as a String, not a boolean, so callers compare its text value themselves.
     */
    public String isContentUrl;
    public String journeyTemplate;
    /**
     * This counter is kept apart from archivesPraises, and setting either never changes the other,
     * so the count can differ from the list size.
     */
    public int praiseCount;
    /**
     * A primitive int like praiseCount, so it starts at 0 on a new instance.
     */
    public int publishComment;
    public boolean delete;
    /**
     * These flags are primitive booleans and start false on a new instance.
     */
    public boolean isFromNet;
    public boolean isSendSuccess;
    public String prevUrl;
    /** Screen state only, not stored. */
    public List<ArchivesPraise> archivesPraises;

    /**
     * Leaves every field at its default: null for objects and the list, 0 for ints and false for
     * booleans, so callers must fill it before showing it.
     */
    public ArchivesShow() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPublishContent() {
        return publishContent;
    }

    public void setPublishContent(String publishContent) {
        this.publishContent = publishContent;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherChildId() {
        return publisherChildId;
    }

    public void setPublisherChildId(String publisherChildId) {
        this.publisherChildId = publisherChildId;
    }

    public String getPublisherChildName() {
        return publisherChildName;
    }

    public void setPublisherChildName(String publisherChildName) {
        this.publisherChildName = publisherChildName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGroupShowType() {
        return groupShowType;
    }

    public void setGroupShowType(String groupShowType) {
        this.groupShowType = groupShowType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getIsContentUrl() {
        return isContentUrl;
    }

    public void setIsContentUrl(String isContentUrl) {
        this.isContentUrl = isContentUrl;
    }

    public String getJourneyTemplate() {
        return journeyTemplate;
    }

    public void setJourneyTemplate(String journeyTemplate) {
        this.journeyTemplate = journeyTemplate;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPublishComment() {
        return publishComment;
    }

    public void setPublishComment(int publishComment) {
        this.publishComment = publishComment;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean getIsFromNet() {
        return isFromNet;
    }

    public void setIsFromNet(boolean isFromNet) {
        this.isFromNet = isFromNet;
    }

    public boolean getIsSendSuccess() {
        return isSendSuccess;
    }

    public void setIsSendSuccess(boolean isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * entry.
     */
    public List<ArchivesPraise> getArchivesPraises() {
        return archivesPraises;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here too.
     */
    public void setArchivesPraises(List<ArchivesPraise> archivesPraises) {
        this.archivesPraises = archivesPraises;
    }

}
