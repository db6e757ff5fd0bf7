/*
 * Describes one pending or running upload. It pairs a ResourcesBean with the local File, an
 * integer status code, speed and percent text, a numeric progress, and target fields: chapter,
 * group, parent catalog and FileType. The class also holds two sets of int codes: notification
 * kinds and upload states. Status starts as waiting, and the setters store values without checking
 * them.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 上传资源的信息类
 *
 */
public class ResourcesUploadBean implements Serializable {

    /**
     * These notification codes reuse the values 0 to 4 that the upload-state codes also use, so an
     * int alone does not tell which set it belongs to.
     */
    public static final int NOTIFY_ADD_FILE = 0;//添加文件
    public static final int NOTIFY_DEL_FILE = 1;//删除文件
    public static final int NOTIFY_RESULT_SUCCESSS = 2;//上传成功
    public static final int NOTIFY_RESULT_FAILED = 3;//上传失败
    public static final int NOTIFY_PAUSE_ALL_UPLOAD = 4;//暂停所有上传

    /**
     * 上传的状态
     */
    public static final int UPLOAD_STATE_WAITING = 0;//等待上传
    public static final int UPLOAD_STATE_UPLOADING = 1;//上传中
    public static final int UPLOAD_STATE_PAUSE = 2;//暂停
    public static final int UPLOAD_STATE_FAILED = 3;//上传失败
    public static final int UPLOAD_STATE_END = 4;//上传完毕

    public ResourcesBean resourcesBean;//相应的资源
    public File file;//文件路径
    /**
     * Expected to hold one of the UPLOAD_STATE codes; setUploadStatus accepts any int.
     */
    public int uploadStatus = UPLOAD_STATE_WAITING;

    public String getUploadspeed() {
        return uploadspeed;
    }

    public void setUploadspeed(String uploadspeed) {
        this.uploadspeed = uploadspeed;
    }

    public String getUploadpercent() {
        return uploadpercent;
    }

    public void setUploadpercent(String uploadpercent) {
        this.uploadpercent = uploadpercent;
    }

    /**
     * Speed and percent are kept as display text, separate from the integer uploadProgress.
     */
    public String uploadspeed = "0KB/S";//上传速度
    public String uploadpercent = "0";//上传进度大小
    public int uploadProgress;//上传进度百分比
    public String chapterId;//章节id
    public String chapterName;//章节名称
    public String groupId;//群组id
    public boolean isTipsForSaveDisk = false;//是否是云盘批量保存的提示
    /**
     * Defaults to PERSON, so an upload with no type set counts as a personal resource.
     */
    public FileType fileType = FileType.PERSON;//文件类别 0-个人资源  1-班级群组 2-教研群组

    private String parentCatalogId;

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isTipsForSaveDisk() {
        return isTipsForSaveDisk;
    }

    public void setTipsForSaveDisk(boolean tipsForSaveDisk) {
        isTipsForSaveDisk = tipsForSaveDisk;
    }

    /**
     * @descript：文件上传类别（0-个人资源  1-班级资源 2-教研组资源）
     */
    public enum FileType {
        /**
         * The stored numbers 0, 1 and 2 match declaration order; value is private with no accessor
         * in this enum.
         */
        PERSON(0),
        CLASSFILE(1),
        TEACHFILE(2);

        FileType(int value) {
            this.value = value;
        }

        private int value;
    }
}
