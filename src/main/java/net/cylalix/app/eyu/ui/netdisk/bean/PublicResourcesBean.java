/*
 * Models one entry of a network-disk or course resource list, either a folder or a file, and
 * serves as a multi-type item for a BaseRecyclerViewAdapterHelper list through getItemType. Most
 * members are plain accessors, but several getters derive values on the fly: getFormat caches a
 * format code worked out from the extension, getDownUrl and getImageThumbnailUrl fall back to a
 * download endpoint plus resId, and getDownLoadFilePath picks a local cache path that isFileExists
 * and getVideoPlayerUrl then check on disk. A bean can be built field by field, from a full
 * constructor, or from a Catalog, which always yields a folder.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.edu.common.util.EmptyUtils;

public class PublicResourcesBean implements Serializable, MultiItemEntity {
    /**
     * Java serialization compares this value with the one stored in a serialized stream, so
     * changing it makes previously serialized beans fail to deserialize.
     */
    static final long serialVersionUID = -1;

    private Long id;
    /**
     * Besides the listed values, 7 matters in code: getContentId then returns dirId instead of
     * contentId.
     */
    private int resourceType = 0;//0网盘资源（包括课程云服务），1精品视频
    private int subType; //1:小学课本，2：高中课本（或拓展资源），3：网盘文件
    private String contentId;
    private String title; // 资源名称
    private String resSource;// 资源来源
    private String createTimestr; // 上传时间
    private String url;
    private String resId;
    private String userId;
    private String userName; // 上传老师名字
    private String format; // 格式
    private String type; // 0:资源类型:个人资源/1:资源类型:第三方资源
    private String fileExt;// 资源类型
    private long fileLength;// 资源大小
    public String creatorName;// 资源上传者名字
    private String fileMd5;
    private String fid;
    /**
     * Returned as the content id when resourceType is 7; the Catalog constructor sets it to the
     * catalog's content id.
     */
    public String dirId;
    public String dirName;
    public String groupId;
    private String soruceUrl;
    private List<String> tagNameList;
    private List<String> tagIdList;
    /**
     * Only the exact string "0" counts as a folder in isFolder(); null or any other value is
     * treated as a file.
     */
    private String isFolder;//是否文件夹 0是1否
    private String parentId;
    private String prevUrl;
    private String downUrl;
    private String playUrl;
    private String html4Path;
    //获取精品缩略图
    private String thumbnailUrl = "";

    //同步课堂对应的列表需要数据
    private String chapterId;
    private String chapterName;
    private String resPreviewUrlPhone;

    private String platformCode;
    private String productCode;
    private String productName;
    private String orgId;
    private String courseId;
    private String shareId;
    /**
     * Only read by getItemType, where it turns a non-folder item into item type 3.
     */
    public boolean isFirstFile;// 是否为文件夹中的第一个文件，只用来做adapter的展示;

    /**
     * When set to a path that exists on disk, it takes priority over the derived cache path in
     * getDownLoadFilePath.
     */
    public String localPath;//本地文件路径

    public PublicResourcesBean() {
    }

    private boolean isExpanded = false;

    /**
     * Copies each argument unchanged, with createTime stored in createTimestr; localPath, shareId,
     * choose and isExpanded are left at their defaults.
     */
    public PublicResourcesBean(Long id, int resourceType, int subType,
                               String contentId, String title, String resSource,
                               String createTime, String url, String resId,
                               String dirName, String userId, String userName, String format, String type, String fileExt,
                               long fileLength, String creatorName, String fileMd5, String fid,
                               String dirId, String groupId, String soruceUrl,
                               List<String> tagNameList, List<String> tagIdList, String isFolder,
                               String parentId, String prevUrl, String downUrl, String playUrl,
                               String html4Path, String thumbnailUrl, String chapterId,
                               String chapterName, String resPreviewUrlPhone, String platformCode,
                               String productCode, String productName, String orgId, String courseId, boolean isFirstFile) {
        this.id = id;
        this.resourceType = resourceType;
        this.subType = subType;
        this.contentId = contentId;
        this.title = title;
        this.resSource = resSource;
        this.createTimestr = createTime;
        this.url = url;
        this.resId = resId;
        this.dirName = dirName;
        this.userId = userId;
        this.userName = userName;
        this.format = format;
        this.type = type;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.creatorName = creatorName;
        this.fileMd5 = fileMd5;
        this.fid = fid;
        this.dirId = dirId;
        this.groupId = groupId;
        this.soruceUrl = soruceUrl;
        this.tagNameList = tagNameList;
        this.tagIdList = tagIdList;
        this.isFolder = isFolder;
        this.parentId = parentId;
        this.prevUrl = prevUrl;
        this.downUrl = downUrl;
        this.playUrl = playUrl;
        this.html4Path = html4Path;
        this.thumbnailUrl = thumbnailUrl;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.resPreviewUrlPhone = resPreviewUrlPhone;
        this.platformCode = platformCode;
        this.productCode = productCode;
        this.productName = productName;
        this.orgId = orgId;
        this.courseId = courseId;
        this.isFirstFile = isFirstFile;
    }

    /**
     * Always builds a folder item ("0"), so getItemType returns 1; the catalog's file name fills
     * both title and dirName, and its content id fills both contentId and dirId.
     */
    public PublicResourcesBean(Catalog catalog) {
        setIsFolder("0");
        setContentId(catalog.getContentId());
        setTitle(catalog.getFileName());
        setDirName(catalog.getFileName());
        setParentId(catalog.getParentCatalogId());
        this.dirId = catalog.getContentId();
        setCreateTime(catalog.getCreateTime());
    }


    /**
     * For resourceType 7 the directory id stands in for the content id, so callers get a usable id
     * for that kind of item even when contentId was never set.
     */
    public String getContentId() {
        if (resourceType == 7) {
            return dirId;
        }
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResSource() {
        return resSource;
    }

    public void setResSource(String resSource) {
        this.resSource = resSource;
    }

    public String getCreateTime() {
        return createTimestr;
    }

    public void setCreateTime(String createTime) {
        this.createTimestr = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Computes the code lazily and stores it back into format, so later calls reuse it. The checks
     * run in order Office, picture, audio, video, and the first match wins; for example, an
     * extension that only isSupportVideo accepts yields "FMT04". If the extension is empty or
     * matches none, format becomes "" and is recomputed on each call.
     */
    public String getFormat() {
        if (TextUtil.isEmpty(format)) {
            format = "";
            if (!TextUtil.isEmpty(fileExt)) {
                if (MediaUtils.isSupportOffice(fileExt)) {
                    format = "FMT01";
                } else if (MediaUtils.isSupportPic(fileExt)) {
                    format = "FMT02";
                } else if (MediaUtils.isSupportAudio(fileExt)) {
                    format = "FMT03";
                } else if (MediaUtils.isSupportVideo(fileExt)) {
                    format = "FMT04";
                }
            }
        }
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }


    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }


    /**
     * Creates and keeps an empty list on first access, so callers can add tags without a null
     * check; getTagIdList has no such default and can return null.
     */
    public List<String> getTagNameList() {
        if (tagNameList == null) {
            tagNameList = new ArrayList<>();
        }
        return tagNameList;
    }

    public void setTagNameList(List<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public List<String> getTagIdList() {
        return tagIdList;
    }

    public void setTagIdList(List<String> tagIdList) {
        this.tagIdList = tagIdList;
    }


    public String getSoruceUrl() {
        return soruceUrl;
    }

    public void setSoruceUrl(String soruceUrl) {
        this.soruceUrl = soruceUrl;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Falls back in three steps: the thumbnail URL, then the explicit download URL, then the
     * download endpoint followed by resId. A picture without a thumbnail is thus loaded from its
     * full download address.
     */
    public String getImageThumbnailUrl() {
        if (!TextUtil.isEmpty(thumbnailUrl)) {
            return thumbnailUrl;
        } else {
            return !TextUtil.isEmpty(downUrl) ? downUrl
                    : HttpActions.NETDISK_FILEDOWNLOAD_URL + resId;
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    /**
     * Never returns an empty string: with no explicit downUrl it builds the endpoint plus resId,
     * and a null resId is appended as the text "null".
     */
    public String getDownUrl() {
        return !TextUtil.isEmpty(downUrl) ? downUrl
                : HttpActions.NETDISK_FILEDOWNLOAD_URL + resId;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getHtml4Path() {
        return html4Path;
    }

    public void setHtml4Path(String html4Path) {
        this.html4Path = html4Path;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * The icon is chosen only from fileExt; folder state is not consulted.
     */
    public int getResourceIcon() {
        return Resources.getResourceIcon(fileExt);
    }

    /**
     * Chooses the cache file for this resource in order of preference: an existing localPath, then
     * a name built from resId, then one built from the download URL and title. Example: with no
     * localPath, resId "abc" and fileExt "pdf", the result is the resources directory, a
     * separator, then "abc.pdf".
     */
    public String getDownLoadFilePath() {
        String filePath = "";
        // localPath is used only if the file is actually present; a stale path falls through to
        // the derived name.
        if (!TextUtils.isEmpty(this.localPath) && new File(this.localPath).exists()) {
            filePath = this.localPath;
        } else if (!TextUtils.isEmpty(resId)) {
            if (!TextUtils.isEmpty(fileExt)) {
                filePath = FileUtil.getResourcesFilePath() + File.separator + resId + "." + fileExt;
            } else {
                filePath = FileUtil.getResourcesFilePath() + File.separator + resId;
            }
        } else {
            // Without resId, the URL id taken from the download address is hashed with MD5 and put
            // before the title, so files with the same title from different URLs get different
            // local names.
            String url = "";
            if (!TextUtils.isEmpty(getDownUrl())) {
                url = StringUtils.getUrlId(getDownUrl());
            }
            if (!TextUtils.isEmpty(fileExt)) {
                filePath = FileUtil.getResourcesFilePath() + File.separator + MD5.getMD5String(url) + title + "." + fileExt;
            } else {
                filePath = FileUtil.getResourcesFilePath() + File.separator + MD5.getMD5String(url) + title;
            }
        }
        return filePath;
    }

    /**
     * Recomputes the path and touches the file system on every call, so results follow files being
     * downloaded or deleted.
     */
    public boolean isFileExists() {
        String downLoadFilePath = getDownLoadFilePath();
        File file = new File(downLoadFilePath);
        return file.exists();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getResPreviewUrlPhone() {
        return resPreviewUrlPhone;
    }

    public void setResPreviewUrlPhone(String resPreviewUrlPhone) {
        this.resPreviewUrlPhone = resPreviewUrlPhone;
    }

    public String getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(String isFolder) {
        this.isFolder = isFolder;
    }

    /**
     * Compares with the literal first, so a null isFolder returns false instead of throwing.
     */
    public boolean isFolder() {
        return "0".equals(isFolder);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Folder items are always type 1, whatever isFirstFile says; files are type 3 when flagged as
     * the first file of a folder and type 2 otherwise.
     */
    @Override
    public int getItemType() {
        if (isFolder()) {
            return 1;
        } else {
            if (isFirstFile) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * True only when type is exactly "0".
     */
    public boolean isCollected() {
        return EmptyUtils.isNotEmpty(type) && "0".equals(type);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    //用于管理列表
    //选中状态
    public boolean choose;


    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }



    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Prefers the absolute path of the local cache file when it exists. Otherwise, if resId (after
     * trimming) starts with "http" it is itself treated as the address and returned untrimmed;
     * else the download URL, with its endpoint fallback, is used.
     */
    public String getVideoPlayerUrl() {
        File file = new File(getDownLoadFilePath());
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return !TextUtils.isEmpty(getResId()) && getResId().trim().startsWith("http") ? getResId() : getDownUrl();
        }
    }



    public boolean getIsFirstFile() {
        return isFirstFile;
    }

    /**
     * Changing this flag changes the adapter item type of a file item between 2 and 3.
     */
    public void setIsFirstFile(boolean firstFile) {
        isFirstFile = firstFile;
    }


    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }


    /**
     * The result depends only on the signed-in user from EyuApplication, not on the bean passed
     * in: true when the user type equals the TEACHER name ignoring case, false otherwise.
     */
    public static boolean hasCircleAuth(PublicResourcesBean resourcesBean) {
        boolean hasAuth = false;

        JyUser jyUser = EyuApplication.I.getJyUser();
        if (UserType.TEACHER.toString().equalsIgnoreCase(jyUser.getUsertype())) {
            hasAuth = true;
        }

        return hasAuth;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * A path set here is used by getDownLoadFilePath, isFileExists and getVideoPlayerUrl only
     * while that file exists.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
