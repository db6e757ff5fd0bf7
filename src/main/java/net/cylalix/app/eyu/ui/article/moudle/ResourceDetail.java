/*
 * Plain data holder for one resource's details: identity, file and storage info, subject and
 * period, usage counters, pricing, permission flags, and preview and download links. Most values
 * are strings, including size, price and the yes/no settings, so callers must parse them. The
 * counters and fileLength are boxed and may be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 资源详情
 */
public class ResourceDetail {

    public String resId;
    public String title;
    public String transformId;
    public String modifyTime;
    public String fileExt;
    public String createTime;
    public String dirId;
    public String thumbnailUrl;
    public String filePathRemote;
    public String fileId;
    /** 文件大小 单位:字节 */
    public String fileSize;
    /** API存储时，指定按哪种文件格式(如mp4)存储 */
    public String fileOfExt;
    public String fileName;
    public String creatorId;
    public String formatId;  //资源格式 rmp4
    public String formatName; // 资源格式mp4
    public String wid;
    public String userName;
    public String fid;
    public String subjectId;  //物理
    public String subjectName;
    public String periodId; //8 初中
    public String periodName;
    public Integer viewCount; //浏览次数
    public Integer commentCount; //评论次数
    public Integer playCount; //播放次数
    public Integer admireCount; //点赞次数
    public Integer downCount; //下载次数
    public Integer collectedCount; //累计收藏
    public Integer spreadCount; //累计分享
    public String price; //金额
    public String score; //评分
    public String status; //状态
    public String publicStatus; //是否公开
    public String isprice; //是否收费
    public String iscanDownload; //是否可下载
    public String iscanShare; //是否可以分享
    public Long fileLength; //视频时长
    public String resForm; //视频
    public String groupId;
    /**
     * These primitive booleans, unlike the boxed officeTransFlag, can never be null and read false
     * when not set.
     */
    public boolean admireFlag;
    public boolean attentionFlag;
    public Boolean officeTransFlag;
    public String platformCode; // 平台code
    public String previewUrl;
    public String downloadUrl;
    public String fileMd5;
    public String keyword;
}
