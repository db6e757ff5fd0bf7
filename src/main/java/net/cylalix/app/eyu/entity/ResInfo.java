/*
 * Models one resource record, filled either by Gson through the field names and @SerializedName
 * aliases or by parseDataFromBoutiqueJson from an org.json object. Several fields overlap, and the
 * getters reconcile them. getResId and getTitle fill blank values from resIdList, productName or
 * fileName and keep the result. isCollect reads a "1"/"0" string before the boolean, and
 * getThumbnailUrl and getPreviewUrl pick among several URLs. getDownLoadFilePath builds the local
 * file name from fid or md5, isFileExists checks that path, and toResourcesBean copies the
 * reconciled values into a ResourcesBean.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResInfo implements Serializable {

    public String courseId;
    public String platformCode;   //资源类别
    public String productCode;     //资源代码
    /**
     * Kept private so callers go through getResId, which falls back to the first entry of
     * resIdList.
     */
    private String resId;          //资源ID
    public String fid;            //资源FID
    public String productName;      //资源名称
    /**
     * Read through getTitle, which falls back to productName and then fileName.
     */
    private String title;
    public String shareId;         //分享的ID
    public String chapterId;       //章节ID
    public String chapterName;     //章节名称
    private String orgId;
    public String md5;
    public long fileLength;       //资源大小
    public String fileExt;         //资源格式
    @SerializedName(value = "downUrl", alternate = "downloadUrl")
    public String downUrl;         //下载地址
    public String thumbnailUrl;    //缩略图地址
    public List<String> thumbnailUrlList;
    public String previewUrl;      //预览地址
    public String imageUrl;        //预览图地址
    public String resPreviewUrlPhone;  //移动端预览地址
    public String createTime;      //资源创建时间
    public String modifyTime;      //修改时间
    public String fileName;
    public int viewCount;
    public String fileSize;
    @SerializedName(value = "classfiitonId", alternate = "classificationId")
    public String classfiitonId;
    @SerializedName(value = "classficationName", alternate = "classificationName")
    public String classficationName;
    public String score;
    @SerializedName(value = "scoreCount", alternate = "commentCount")
    public int scoreCount;
    public int downCount;
    /**
     * String form of the collect flag, "1" or "0"; when non-empty it wins over the boolean in
     * isCollect, and setCollect keeps the two in step.
     */
    private String isCollect;
    public int collectedCount;
    public String intro;
    public boolean choose;
    public List<String> resIdList;
    public String source;
    @SerializedName(value = "creatorName", alternate = "userName")
    public String creatorName;
    @SerializedName(value = "creatorId", alternate = "userId")
    public String creatorId;
    private String format;
    private boolean collect;
    /**
     * Defaults to 1, the only value for which isMyCollect can return true.
     */
    private int resourceType = 1;
    public String shareType;
    public String isShare;        // 1:已经分享

    private boolean isExpanded = false;

    /**
     * Every key read with getString or getBoolean must be present or a JSONException is thrown.
     * The counts commentCount, downCount, collectedCount and viewCount go through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException out of this method.
     * Only fileLength (0 when absent), thumbnailUrlList, platformCode and resPreviewUrlPhone may
     * be missing.
     */
    public static ResInfo parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        ResInfo resInfo = new ResInfo();
        resInfo.productCode = jsonObject.getString("productCode");
        resInfo.productName = jsonObject.getString("productName");
        resInfo.score = jsonObject.getString("score");
        resInfo.createTime = jsonObject.getString("createTime");
        resInfo.scoreCount = Integer.parseInt(jsonObject.getString("commentCount"));
        resInfo.downCount = Integer.parseInt(jsonObject.getString("downCount"));
        resInfo.fileName = jsonObject.getString("fileName");
        resInfo.fileSize = jsonObject.getString("fileSize");
        resInfo.fileLength = jsonObject.optLong("fileLength");
        resInfo.downUrl = jsonObject.getString("downloadUrl");
        resInfo.fileExt = jsonObject.getString("fileExt");
        // The list value is taken as JSON text and decoded by Gson; its first id is also stored in
        // resId, so getResId needs no fallback later.
        resInfo.resIdList = gson.fromJson(jsonObject.getString("resIdList"), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (resInfo.resIdList != null && resInfo.resIdList.size() > 0) {
            resInfo.resId = resInfo.resIdList.get(0);
        }
        resInfo.imageUrl = jsonObject.getString("imageUrl");
        // A missing or malformed thumbnailUrlList is logged and leaves the list null, so
        // getThumbnailUrl falls back to thumbnailUrl and then downUrl.
        try {
            resInfo.thumbnailUrlList = gson.fromJson(jsonObject.getString("thumbnailUrlList"), new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        resInfo.fileSize = jsonObject.getString("fileSize");
        resInfo.classfiitonId = jsonObject.getString("classificationId");
        resInfo.classficationName = jsonObject.getString("classificationName");
        resInfo.collectedCount = Integer.parseInt(jsonObject.getString("collectedCount"));
        resInfo.fid = jsonObject.getString("fid");
        resInfo.title = jsonObject.getString("title");
        resInfo.intro = jsonObject.getString("intro");
        resInfo.chapterId = jsonObject.getString("chapterId");
        resInfo.chapterName = jsonObject.getString("chapterName");
        resInfo.modifyTime = jsonObject.getString("modifyTime");
        resInfo.viewCount = Integer.parseInt(jsonObject.getString("viewCount"));
        resInfo.collect = jsonObject.getBoolean("collect");
        resInfo.creatorName = jsonObject.getString("userName");
        // has() guards these two keys, so their absence leaves the fields null instead of
        // throwing.
        if (jsonObject.has("platformCode")) {
            resInfo.platformCode = jsonObject.getString("platformCode");
        }
        if (jsonObject.has("resPreviewUrlPhone")) {
            resInfo.resPreviewUrlPhone = jsonObject.getString("resPreviewUrlPhone");
        }
        if (TextUtils.isEmpty(resInfo.title)) {
            resInfo.title = resInfo.productName;
        }
        // The modifyTime read above is replaced here, so after parsing both time fields hold
        // createTime.
        resInfo.modifyTime = resInfo.createTime;
        // Mirror the boolean into the string flag so isCollect gives the same answer whichever one
        // it reads.
        if (resInfo.collect) {
            resInfo.isCollect = "1";
        } else {
            resInfo.isCollect = "0";
        }
        return resInfo;
    }

    /**
     * Caches the fallback: once resId is filled from resIdList, a later setResIdList does not
     * change it. Example: resId empty and resIdList ["a","b"] returns "a" and stores it.
     */
    public String getResId() {
        if (TextUtils.isEmpty(resId) && resIdList != null && resIdList.size() > 0) {
            resId = resIdList.get(0);
        }
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Fills and keeps title from productName, else from fileName; with all three empty the blank
     * title is returned. Example: title null, productName "" and fileName "x.pdf" gives "x.pdf".
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(productName)) {
                title = productName;
            } else if (!TextUtils.isEmpty(fileName)) {
                title = fileName;
            }
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Both icon getters pass fileExt to Resources.getResourceIcon, so they return the same id.
     */
    public int getResourceIcon() {
        return Resources.getResourceIcon(fileExt);
    }

    public int getWorkExtraIcon() {
        return Resources.getResourceIcon(fileExt);
    }

    public void setResIdList(List<String> resIdList) {
        this.resIdList = resIdList;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Names the file by fid first, else by "fff" plus md5, and adds "." and fileExt only when
     * fileExt is non-empty. Example: fid "abc" and fileExt "pdf" give <resources dir>/abc.pdf; fid
     * empty, md5 "m1" and fileExt empty give <resources dir>/fffm1. With fid empty and md5 null,
     * string concatenation yields "fffnull".
     */
    public String getDownLoadFilePath() {
        return !TextUtils.isEmpty(fid)
                ? !TextUtils.isEmpty(fileExt) ? FileUtil.getResourcesFilePath() + File.separator + fid + "." + fileExt
                : FileUtil.getResourcesFilePath() + File.separator + fid :
                !TextUtils.isEmpty(fileExt) ? FileUtil.getResourcesFilePath() + File.separator + "fff" + md5 + "." + fileExt
                        : FileUtil.getResourcesFilePath() + File.separator + "fff" + md5;
    }

    /**
     * Only the exact string "1" counts as shared; null or any other value gives false.
     */
    public boolean isShare() {
        return "1".equals(isShare);
    }

    /**
     * Sets both collect representations together.
     */
    public void setCollect(boolean collect) {
        this.collect = collect;
        if (collect) {
            isCollect = "1";
        } else {
            isCollect = "0";
        }
    }

    /**
     * An empty or null string flag, as when Gson leaves it unset, falls back to the boolean.
     */
    public boolean isCollect() {
        return TextUtils.isEmpty(isCollect) ? collect : "1".equals(isCollect);
    }

    /**
     * A null source is not "0", so with the default resourceType of 1 this is true unless source
     * is exactly "0" or the type was changed.
     */
    public boolean isMyCollect() {
        return resourceType == 1 && !"0".equals(source);
    }

    /**
     * When MediaUtils.isSupportOffice(fileExt) returns true, the phone preview URL is returned
     * even if it is null, with no fallback to previewUrl.
     */
    public String getPreviewUrl() {
        return MediaUtils.isSupportOffice(fileExt)?resPreviewUrlPhone:previewUrl;
    }

    /**
     * Order of preference: the first entry of thumbnailUrlList, then a non-empty thumbnailUrl,
     * then downUrl.
     */
    public String getThumbnailUrl() {
        return (thumbnailUrlList != null && thumbnailUrlList.size() > 0) ? thumbnailUrlList.get(0) :
                (!TextUtils.isEmpty(thumbnailUrl)?thumbnailUrl:downUrl);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Looks for the path that getDownLoadFilePath computes from the current fid, md5 and fileExt,
     * so changing any of those changes which file is checked.
     */
    public boolean isFileExists() {
        String filePath = getDownLoadFilePath();
            File file = new File(filePath);
            return file.exists();
    }

    /**
     * Uses the fallback getters for id, title, preview and thumbnail, so calling this can also
     * store resId and title on this object. html4Path gets the raw resPreviewUrlPhone, and the
     * source label is a fixed literal.
     */
    public ResourcesBean toResourcesBean() {
        ResourcesBean resourcesBean = new ResourcesBean();
        resourcesBean.setResId(getResId());
        resourcesBean.setCourseId(courseId);
        resourcesBean.setTitle(getTitle());
        resourcesBean.setResSource("教材资源");
        resourcesBean.setCreateTime(createTime);
        resourcesBean.setFileExt(getFileExt());
        resourcesBean.setFileLength(fileLength);
        resourcesBean.setFileMd5(md5);
        resourcesBean.setFid(fid);
        resourcesBean.setDownUrl(downUrl);
        resourcesBean.setPrevUrl(getPreviewUrl());
        resourcesBean.setThumbnailUrl(getThumbnailUrl());
        resourcesBean.setHtml4Path(resPreviewUrlPhone);
        resourcesBean.setUserId(getCreatorId());
        resourcesBean.setUserName(getCreatorName());
        resourcesBean.setResourceType(getResourceType());
        resourcesBean.setPlatformCode(platformCode);
        resourcesBean.setChapterId(chapterId);
        resourcesBean.setChapterName(chapterName);
        resourcesBean.setProductCode(productCode);
        resourcesBean.setProductName(productName);
        resourcesBean.setOrgId(orgId);
        resourcesBean.setShareId(shareId);
        return resourcesBean;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
