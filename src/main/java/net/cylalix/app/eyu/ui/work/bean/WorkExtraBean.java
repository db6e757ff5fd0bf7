/*
 * Holds one attachment of a work answer (file id, several image URLs, media details such as
 * duration, size and name, and drawing links) as read from a server JSON object. parserList walks
 * a JSONArray and hands each element to parserBean, which copies each known key through its
 * setter, so the paint setters' "null" handling also runs during parsing. evaluationId, eid and
 * isRevise are never read from JSON; callers set them afterwards through their setters.
 * Serializable lets instances be passed whole as intent or bundle extras.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkExtraBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String fid;  //文件id
    private String fileUrl1;  //原始大图文件url
    private String fileUrl2;  //压缩图文件url
    private String fileUrl3;  //压缩图文件url
    private String fileUrl4;  //压缩图文件url
    private String timeLength;   //媒体文件时长
    private String resourceId;  //媒体文件资源id
    private String answerId;  //答案文件id
    private String creatTime; //媒体文件上传时间
    private String resourceOldName; //媒体文件原始名称
    private String resourceExt; //媒体文件扩展名
    /**
     * Filled with optLong, so it is 0 when the key is missing or not numeric.
     */
    private long resourceSize;  //媒体文件大小
    private String thumbUrl;   //图片文件缩略图url
    /**
     * Width and height come from optInt and stay 0 when the server omits them, so code that
     * divides by them must check for 0.
     */
    private int picWidth; //图片宽度
    private int picHeight;//图片高度

    private String fileType; //附件类型
    private String paintFid;   //图纸fid
    private String paintDownloadUrl; //图纸 下载地址url
    private String paintViewUrl;	//图纸预览url

    private String evaluationId; //点评id
    private String eid;  //主图eid
    /**
     * Defaults to false and is not part of the JSON, so only an explicit setRevise(true) marks a
     * bean as an edit of existing work.
     */
    private boolean isRevise = false; //是提交作业，还是修改作业

    /**
     * Read from the "degree" key with optInt, so it is 0 when absent.
     */
    private int degree;

    /**
     * Always returns a new bean, never null. A null object gives a bean with every field at its
     * default. Missing string keys become "" through optString, and missing numbers become 0.
     */
    public static WorkExtraBean parserBean(JSONObject jobject){
        WorkExtraBean bean = new WorkExtraBean();
        if (jobject != null) {
            bean.setFid(jobject.optString("fid"));
            bean.setFileUrl1(jobject.optString("fileUrl1"));
            bean.setFileUrl2(jobject.optString("fileUrl2"));
            bean.setFileUrl3(jobject.optString("fileUrl3"));
            bean.setFileUrl4(jobject.optString("fileUrl4"));

            bean.setThumbUrl(jobject.optString("thumbUrl"));

            bean.setResourceExt(jobject.optString("resourceExt"));
            bean.setCreatTime(jobject.optString("creatTime"));
            bean.setResourceSize(jobject.optLong("resourceSize"));
            bean.setResourceOldName(jobject.optString("resourceOldName"));
            bean.setTimeLength(jobject.optString("timeLength"));
            bean.setResourceId(jobject.optString("resourceId"));
            bean.setAnswerId(jobject.optString("answerId"));
            bean.setPicWidth(jobject.optInt("picWidth"));
            bean.setPicHeight(jobject.optInt("picHeight"));

            // The three paint setters below turn the literal text "null" or "NULL" into Java null,
            // so a JSON null arriving as that text ends up as null here.
            bean.setFileType(jobject.optString("fileType"));
            bean.setPaintFid(jobject.optString("paintFid"));
            bean.setPaintDownloadUrl(jobject.optString("paintDownloadUrl"));
            bean.setPaintViewUrl(jobject.optString("paintViewUrl"));
            bean.setDegree(jobject.optInt("degree"));
        }
        return bean;
    }

    /**
     * Returns an empty list rather than null for a null array. An element that is not a JSON
     * object makes optJSONObject return null, and parserBean turns that into a default bean that
     * is still added. For example, [{"fid":"a"}, 5] gives two beans, the second one empty, so the
     * list size matches the array length.
     */
    public static List<WorkExtraBean> parserList(JSONArray jarray) {
        List<WorkExtraBean> list = new ArrayList<WorkExtraBean>();
        if (jarray != null) {
            for (int index = 0; index < jarray.length(); index++) {
                WorkExtraBean bean = parserBean(jarray.optJSONObject(index));
                if (bean != null) {
                    list.add(bean);
                }
            }
        }
        return list;
    }


    /**
     * evaluationId and eid are set only through these setters, never by parserBean.
     */
    public String getEvaluationId() {
        return evaluationId;
    }
    public void setEvaluationId(String evaluationId) {
        this.evaluationId = evaluationId;
    }
    public String getEid() {
        return eid;
    }
    public void setEid(String eid) {
        this.eid = eid;
    }
    public boolean isRevise() {
        return isRevise;
    }
    public void setRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }
    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public String getFileUrl1() {
        return fileUrl1;
    }
    public void setFileUrl1(String fileUrl1) {
        this.fileUrl1 = fileUrl1;
    }
    public String getFileUrl2() {
        return fileUrl2;
    }
    public void setFileUrl2(String fileUrl2) {
        this.fileUrl2 = fileUrl2;
    }
    public String getFileUrl3() {
        return fileUrl3;
    }
    public void setFileUrl3(String fileUrl3) {
        this.fileUrl3 = fileUrl3;
    }
    public String getFileUrl4() {
        return fileUrl4;
    }
    public void setFileUrl4(String fileUrl4) {
        this.fileUrl4 = fileUrl4;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public String getResourceExt() {
        return resourceExt;
    }
    public void setResourceExt(String resourceExt) {
        this.resourceExt = resourceExt;
    }
    public String getCreatTime() {
        return creatTime;
    }
    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
    public long getResourceSize() {
        return resourceSize;
    }
    public void setResourceSize(long resourceSize) {
        this.resourceSize = resourceSize;
    }
    public String getResourceOldName() {
        return resourceOldName;
    }
    public void setResourceOldName(String resourceOldName) {
        this.resourceOldName = resourceOldName;
    }
    public String getTimeLength() {
        return timeLength;
    }
    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }
    public String getResourceId() {
        return resourceId;
    }
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
    public String getAnswerId() {
        return answerId;
    }
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
    public int getPicWidth() {
        return picWidth;
    }
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }
    public int getPicHeight() {
        return picHeight;
    }
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }
    public String getFileType() {
        return fileType;
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public String getPaintDownloadUrl() {
        return paintDownloadUrl;
    }
    public void setPaintDownloadUrl(String paintDownloadUrl) {
        this.paintDownloadUrl = paintDownloadUrl;
        // Stores the value first and then clears it to null when it is null, "null" or "NULL", so
        // callers only need a null check. An empty string still passes through unchanged.
        if(paintDownloadUrl==null || paintDownloadUrl.equals("null") || paintDownloadUrl.equals("NULL"))
        {
            this.paintDownloadUrl = null;
        }
    }
    public String getPaintFid() {
        return paintFid;
    }
    public void setPaintFid(String paintFid) {
        this.paintFid = paintFid;
        // Same rule as setPaintDownloadUrl: "null" or "NULL" becomes null, and "" is kept.
        if(paintFid==null || paintFid.equals("null") || paintFid.equals("NULL"))
        {
            this.paintFid = null;
        }
    }
    public String getPaintViewUrl() {
        return paintViewUrl;
    }

    public void setPaintViewUrl(String paintViewUrl) {
        this.paintViewUrl = paintViewUrl;
        // Same rule again, so all three paint fields hold either a real value, "" or null.
        if(paintViewUrl==null || paintViewUrl.equals("null") || paintViewUrl.equals("NULL"))
        {
            this.paintViewUrl = null;
        }
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }
}
