/*
 * Describes one chat attachment (file, image, voice, video or link) with its remote URL, local
 * path, name, extension, size and duration, and can be data-bound and serialized. A bean is built
 * either from a local file path, which fills name, size and extension from the file, or from JSON
 * through parseJson, the reader for what getJson writes. getAttachUrl can rewrite large image URLs
 * into a screen-sized variant, while getJson writes the stored URL as is.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.Serializable;

import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息附件
 */
public class MsgAttachmentBean extends BaseObservable implements Serializable{
    public String msgId;
    private String attachUrl;//附件路径
    private String attachName;//附件名称
    private String fileExt;//文件类型，图片类型jpg，链接类型xhtml，视频类型mp4
    private long duration;//语音或视频时长
    private String localPath; //本地路径
    private String fid;

    private String thumbUrl;//缩略图
    private long fileLength;//文件大小
    private String key;//资源key值
    public long commentId;//评论的id
    public String discussId;

    //标记来自云资源或者文件
    private int fromFile;

    private static final int KB = 1024;
    private static final int MB = 1048576;
    private static final int GB = 1073741824;

    public static final String LINK_EXT = "xhtml";//html
    public static final String DEFAULT_IMG_EXT = "jpg";//图片默认后缀
    public static final String DEFAULT_VIDEO_EXT = "mp4";//视频默认后缀
    private static final long serialVersionUID = -2134597764199621630L;

    public MsgAttachmentBean() {

    }

    /**
     * @param path 文件路径
     */
    public MsgAttachmentBean(String path){
        // The extension is taken from the path, so a path ending in a.mp4 gives mp4.
        this(path, FileUtils.getFileExtension(path));
    }

    public MsgAttachmentBean(String path, String ext){
        this.localPath = path;
        // The URL starts out as the local path and holds it until setAttachUrl stores a remote
        // one.
        this.attachUrl = path;
        this.fileExt = ext;
        this.fileLength = FileUtils.getFileLength(path);
        this.attachName = FileUtils.getFileName(path);
    }

    @Bindable
    public String getAttachUrl() {
        String cos = "image.myqcloud";
        String[] suffix ={"cossh.myqcloud","cos.ap-shanghai.myqcloud"};
        // Only images over 1 MB (1048576 bytes) whose URL contains one of the two listed host
        // parts are rewritten; any other host, or a smaller or non-image file, returns the URL
        // unchanged. For example, on a 1080x1920 screen a URL without a query that contains
        // cossh.myqcloud gets that part swapped for image.myqcloud, and
        // ?imageView2/2/w/1080/h/1920/q/85 is appended; if the URL already has a query, & is used
        // instead of ?.
        if(isImageType()&&fileLength> MB){
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            String qcloud = attachUrl.contains("?") ? "&" : "?";
            qcloud += "imageView2/2/w/" + screenWidth + "/h/" + screenHeight+"/q/85";
            if(attachUrl.contains(suffix[0])){
                return attachUrl.replaceFirst(suffix[0],cos) + qcloud;
            }else if(attachUrl.contains(suffix[1])){
                return attachUrl.replaceFirst(suffix[1],cos) + qcloud;
            }
        }
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
        // Only this setter notifies data-binding observers; changes made through the other setters
        // are not pushed to bound views.
        notifyPropertyChanged(3);
    }

    public boolean isImageType(){
        // Whether this is an image is decided by MediaUtils from the stored extension alone, not
        // from the URL or the file's contents.
        return MediaUtils.isSupportPic(fileExt);
    }

    public void setImageType() {
        fileExt = DEFAULT_IMG_EXT;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }


    public JSONObject getJson() throws JSONException {
        JSONObject object = new JSONObject();
        // Writes the raw stored URL, not the resized one, under the keys parseJson reads. A null
        // string is dropped by put and comes back from parseJson as an empty string. msgId,
        // localPath, commentId and discussId are not written.
        object.put("fileName", attachName)
                .put("url", attachUrl)
                .put("ext", fileExt)
                .put("thumbUrl", thumbUrl)
                .put("fileLength", fileLength)
                .put("key", key)
                .put("time", duration)
                .put("thumbUrl", thumbUrl)
                .put("fromFile", fromFile)
                .put("fid",fid);
        return object;
    }


    public static MsgAttachmentBean parseJson(JSONObject jo) {
        MsgAttachmentBean attach = new MsgAttachmentBean();
        // Missing keys give empty strings and zeros from the opt getters, so these fields never
        // stay null; fid is the exception and is set only when present and non-null.
        attach.setAttachUrl(jo.optString("url"));
        attach.setKey(jo.optString("key"));
        attach.setDuration(jo.optLong("time"));
        attach.setFileExt(jo.optString("ext"));
        attach.setThumbUrl(jo.optString("thumbUrl"));
        attach.setFileLength(jo.optLong("fileLength"));
        attach.setAttachName(jo.optString("fileName"));
        attach.setFromFile(jo.optInt("fromFile"));
        if(!jo.isNull("fid"))
        attach.setFid(jo.optString("fid"));
        // For link attachments (ext xhtml), a linkTitle key, when present, replaces fileName as
        // the display name.
        if(LINK_EXT.equals(attach.getFileExt()) && !jo.isNull("linkTitle"))
            attach.setAttachName(jo.optString("linkTitle"));
        return attach;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getLinkUrl() {
        if(!TextUtils.isEmpty(attachUrl) && !attachUrl.startsWith("http"))
            return "https://"+attachUrl;
        return attachUrl;
    }

    public String getLinkName() {
        // Falls back to the URL when no name is set.
        if(!TextUtils.isEmpty(attachName))
            return attachName;
        return attachUrl;
    }

    public int getFromFile() {
        return fromFile;
    }

    public void setFromFile(int fromFile) {
        this.fromFile = fromFile;
    }
}
