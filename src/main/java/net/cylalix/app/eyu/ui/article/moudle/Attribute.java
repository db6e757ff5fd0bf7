/*
 * Holds one article's settings in ten private String fields, each with a plain getter and setter
 * and no checks, and all null until set. Most names repeat ArticleDetail fields, such as
 * categoryid, tags, templateid, musicid and istop.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class Attribute {

    private String categoryid;
    private String external_type;
    private String tags;
    private String comment_status;
    private String copy_status;
    private String templateid;
    private String musicid;
    /**
     * cover is a String here, while ArticleDetail stores cover as an Object and keeps cover_image
     * as a separate String, so a value passed between them needs converting.
     */
    private String cover;
    private String istop;
    /**
     * class_contribute has no field of the same name in ArticleDetail.
     */
    private String class_contribute;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getClass_contribute() {
        return class_contribute;
    }

    public void setClass_contribute(String class_contribute) {
        this.class_contribute = class_contribute;
    }
}
