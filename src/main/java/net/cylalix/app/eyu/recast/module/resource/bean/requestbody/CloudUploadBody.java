/*
 * Request body for uploading a file record. It takes user identity from JyUser and file details
 * from a ResourcesBean, and adds the course chapter id and name given by the caller. Every field
 * also has a plain getter and setter, so any value can be overwritten after construction.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;

public class CloudUploadBody {
    private String userId;
    private String userSessionId;
    private String title;
    private String fileSize;
    private long fileLength;
    private String intro;
    private String userName;
    private String fId;
    private String courseChapterId;
    private String courseChapterName;
    private String fileExt;
    private String classfiitonTypeId;
    private String md5;
    private String thumbnailUrl;

    /**
     * A null user leaves userId, userSessionId and userName unset. A null bean leaves title, both
     * size fields, fId, fileExt, md5 and thumbnailUrl unset. The chapter values are assigned in
     * either case. intro and classfiitonTypeId are never set here and are filled only through
     * their setters.
     */
    public CloudUploadBody(JyUser jyUser, ResourcesBean resourcesBean, String courseChapterId, String courseChapterName) {
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
            this.userName = jyUser.getName();
        }
        this.courseChapterId = courseChapterId;
        this.courseChapterName = courseChapterName;
        if (resourcesBean != null) {
            this.title = resourcesBean.getTitle();
            this.fileLength = resourcesBean.getFileLength();
            // fileSize is the formatted text of the same length stored in fileLength. After
            // construction the two describe one value, but setFileLength does not update fileSize,
            // so the two can drift apart.
            this.fileSize = FileUtil.formatFileSize(resourcesBean.getFileLength());
            this.fId = resourcesBean.getFid();
            this.fileExt = resourcesBean.getFileExt();
            this.md5 = resourcesBean.getFileMd5();
            // The thumbnail comes from getThumbnailUrl, not from the getImageThumbnailUrl that the
            // list adapter uses.
            this.thumbnailUrl = resourcesBean.getThumbnailUrl();
        }
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(String courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

    public String getCourseChapterName() {
        return courseChapterName;
    }

    public void setCourseChapterName(String courseChapterName) {
        this.courseChapterName = courseChapterName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getClassfiitonTypeId() {
        return classfiitonTypeId;
    }

    public void setClassfiitonTypeId(String classfiitonTypeId) {
        this.classfiitonTypeId = classfiitonTypeId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
