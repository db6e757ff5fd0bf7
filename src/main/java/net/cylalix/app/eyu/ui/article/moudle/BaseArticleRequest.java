/*
 * Mutable bean shared by the save requests: callers set the article, author and settings fields,
 * and PostArticleRequest adds the content on top. Every setting is carried as a String, including
 * those that look like flags, so whatever text a caller sets is kept as is, with no check or
 * conversion. Because the class is Serializable, every field value must also be serializable for
 * Java serialization of the whole object to succeed.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

import edu.cylalix.net.article.models.Cover;

/**
 * Common body of the requests that save an article (post, draft, template change): the
 * article, its author and its settings.
 */
public class BaseArticleRequest implements Serializable {

    /**
     * Both id and draftid are kept; nothing in this class ties them together or requires either to
     * be set.
     */
    private String id;
    private String access_token;
    private String userid;
    private String username;
    private String organizationid;
    /**
     * organizationid and categoryid are strings here, unlike CopyRequest, where categoryid is an
     * int.
     */
    private String categoryid;
    private String external_type;
    private String usertype;
    private String title;
    /**
     * comment_status, copy_status and istop are strings, not booleans, so the caller decides the
     * exact text.
     */
    private String comment_status;
    private String copy_status;
    private String istop;
    /**
     * templateid and musicid are separate strings; leaving one null while setting the other is
     * allowed here.
     */
    private String templateid;
    private String musicid;
    /**
     * type and status are free strings; no values are enforced here.
     */
    private String type;
    private String status;
    private String draftid;
    /**
     * Cover comes from another package. As a non-transient field of a Serializable class, it is
     * serialized along with the rest.
     */
    private Cover cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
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

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getExternal_type() {
        return external_type;
    }

    public void setExternal_type(String external_type) {
        this.external_type = external_type;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getCopy_status() {
        return copy_status;
    }

    public void setCopy_status(String copy_status) {
        this.copy_status = copy_status;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDraftid() {
        return draftid;
    }

    public void setDraftid(String draftid) {
        this.draftid = draftid;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }
}
