/*
 * Models one network-disk entry, either a folder or a file, and derives display and storage values
 * from its raw fields. Several getters write back what they derive. getFormat fills format from
 * the extension, getDownUrl fills downUrl from url or downloadUrl, and getTagNameList creates its
 * list, so reading can change later results, including equals and hashCode. The format string "0"
 * marks a link entry and is checked by getFileExt, getDownUrl and isUrl. getDownLoadFilePath
 * chooses the local file location, and isFileExists and getVideoPlayerUrl build on that choice.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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

/**
 * Implements MultiItemEntity so a list adapter can pick a row layout from getItemType, and
 * Serializable so whole entries can be passed in serialized form.
 */
public class ResourcesBean implements Serializable,MultiItemEntity{
    /**
     * Fixing the UID means adding or removing fields does not by itself make earlier serialized
     * streams fail to load.
     */
    static final long serialVersionUID = -1L;
    private Long id;
    /**
     * Defaults to 0; the value 7 makes getContentId return dirId instead of contentId.
     */
    private int resourceType = 0;
    private int subType;
    private String contentId;
    private String title;
    private String resSource;
    private String createTime;
    private String url;
    private String resId;
    private String userId;
    private String userName;
    private String format;
    private String type;

    private String platformCode;
    private String productCode;
    private String productName;
    private String orgId;
    private String courseId;
    public String creatorName;
    public String dirName;

    /**
     * Only affects files: getItemType returns 3 for a file with this set, while folders stay 1
     * regardless.
     */
    public boolean isFirstFile;

    /**
     * UI expand state only; it takes no part in equals or hashCode.
     */
    private boolean isExpanded = false;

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
     * Returned by getContentId when resourceType is 7; the Catalog constructor fills it with the
     * same value as contentId.
     */
    public String dirId;

    /**
     * 文件后缀名
     */
    private String fileExt;

    private long fileLength;

    private String fileMd5;
    private String fid;
    /**
     * 标签名集合
     */
    private List<String> tagNameList;
    /**
     * 标签id集合
     */
    private List<String> tagIdList;

    private String soruceUrl;

    /**
     * Starts empty so getImageThumbnailUrl falls back to a download address until a thumbnail is
     * set.
     */
    private String thumbnailUrl = "";

    private String prevUrl;
    private String downUrl;
    private String downloadUrl;
    private String playUrl;
    private String html4Path;
    private String chapterId;
    private String chapterName;
    public boolean choose;

    /**
     * Holds a string flag, where "0" makes isFolder() return true and any other value, including
     * null, makes the entry a file.
     */
    private String isFolder ;
    private String resPreviewUrlPhone;
    private String parentId;
    public String groupId;

    private String shareId;

    public ResourcesBean() {

    }

    /**
     * Assigns each argument directly; the two tag lists are kept by reference, and downloadUrl,
     * shareId, localPath and the choose and isExpanded flags keep their defaults.
     */
    public ResourcesBean(Long id, int resourceType, int subType,String contentId,
                         String title, String resSource, String createTime,
                         String url, String resId, String dirName, String userId, String userName, String format, String type, String fileExt,
                         long fileLength, String creatorName, String fileMd5, String fid, String dirId,String groupId,
                         String soruceUrl, List<String> tagNameList, List<String> tagIdList, String isFolder,
                         String parentId, String prevUrl, String downUrl, String playUrl, String html4Path, String thumbnailUrl,
                         String chapterId, String chapterName, String resPreviewUrlPhone, String platformCode,
                         String productCode, String productName, String orgId,String courseId, boolean isFirstFile) {
        super();
        this.id = id;
        this.resourceType = resourceType;
        this.subType = subType;
        this.contentId = contentId;
        this.title = title;
        this.resSource = resSource;
        this.createTime = createTime;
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
     * Sets the folder flag to "0" so isFolder() is true, copies the catalog's contentId into both
     * contentId and dirId so getContentId gives the same value for either resourceType, and uses
     * the file name as both title and dirName.
     */
    public ResourcesBean(Catalog catalog) {
        setIsFolder("0");
        setContentId(catalog.getContentId());
        setTitle(catalog.getFileName());
        setDirName(catalog.getFileName());
        setParentId(catalog.getParentCatalogId());
        setDirId(catalog.getContentId());
        setCreateTime(catalog.getCreateTime());

    }

    /**
     * Compares thirteen fields: id, type, title, the url fields, resId, extension, length, MD5,
     * fid and localPath. UI flags, tags and folder data are ignored. Because it reads the raw
     * downUrl and format-dependent fields, a call to getDownUrl can change the outcome.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResourcesBean resourcesBean = (ResourcesBean) o;
        return resourceType == resourcesBean.resourceType && fileLength == resourcesBean.fileLength && Objects.equals(id, resourcesBean.id) && Objects.equals(title, resourcesBean.title) && Objects.equals(url, resourcesBean.url) && Objects.equals(resId, resourcesBean.resId) && Objects.equals(fileExt, resourcesBean.fileExt) && Objects.equals(fileMd5, resourcesBean.fileMd5) && Objects.equals(fid, resourcesBean.fid) && Objects.equals(prevUrl, resourcesBean.prevUrl) && Objects.equals(downUrl, resourcesBean.downUrl) && Objects.equals(playUrl, resourcesBean.playUrl) && Objects.equals(localPath, resourcesBean.localPath);
    }

    /**
     * Hashes exactly the thirteen fields equals compares, which keeps equal objects with equal
     * hashes; any field added to one must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, resourceType, title, url, resId, fileExt, fileLength, fileMd5, fid, prevUrl, downUrl, playUrl, localPath);
    }

    /**
     * A resourceType of 7 redirects to dirId even when contentId is set.
     */
    public String getContentId() {
        return resourceType == 7?dirId:contentId;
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
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
     * Classifies lazily when format is empty, testing office, picture, audio, then video, and
     * keeps the first match, so an extension accepted by two tests gets the earlier code. If none
     * match, format stays "" and the checks run again on the next call. A non-empty format, such
     * as "0" for links, is returned unchanged.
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

    /**
     * Reads the raw format field, not getFormat, so a link entry with format "0" reports "url"
     * whatever extension is stored. Otherwise null or empty becomes "".
     */
    public String getFileExt() {


        if (!TextUtils.isEmpty(format) && "0".equals(format)) {
            return "url";
        }

        return TextUtils.isEmpty(fileExt) ? "" : fileExt;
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
     * Creates and stores an empty list on first call so callers can add to the result;
     * getTagIdList has no such default and can return null.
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
     * Falls back in order: thumbnailUrl, then the raw downUrl field (getDownUrl is not called, so
     * downloadUrl is not consulted), then the netdisk download address with resId appended.
     */
    public String getImageThumbnailUrl() {

        return TextUtil.isEmpty(thumbnailUrl)
                ? (TextUtil.isEmpty(downUrl) ? HttpActions.NETDISK_FILEDOWNLOAD_URL + resId : downUrl):thumbnailUrl;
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
     * For a link entry with a non-empty url, downUrl is overwritten with url on every call.
     * Otherwise an empty downUrl is filled from downloadUrl once. The write changes equals,
     * hashCode and getImageThumbnailUrl results afterwards.
     */
    public String getDownUrl() {

        if(!TextUtils.isEmpty(format) && "0".equals(format)&& !TextUtils.isEmpty(url)){
            downUrl = url;
        }else{
            if (TextUtils.isEmpty(downUrl)) {
                downUrl = downloadUrl;
            }
        }
        return downUrl;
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

    public int getResourceIcon() {
        // Uses getFileExt, so link entries are looked up as "url" rather than by their stored
        // extension.
        return Resources.getResourceIcon(getFileExt());
    }

    /**
     * 本地文件路径
     */

    public String localPath;

    /**
     * Picks a path in priority order: an existing localPath; else, when resId is set, a name built
     * from title or resId; else a local downUrl that exists and does not start with "http"; else a
     * name from the title or the MD5 of the download URL's id. Only the first and third branches
     * check existence. For example, resId "r1", title "notes", fileExt "pdf" gives "notes.pdf"
     * under the resources directory, while title "notes.pdf" is not extended a second time. The
     * raw fileExt is used here, so link entries get no ".url" suffix.
     */
    public String getDownLoadFilePath() {
        String filePath = "";
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {//检查本地路径Path
            filePath = localPath;
        } else if (!TextUtils.isEmpty(resId)) {
            if (!TextUtils.isEmpty(getTitle())) {
                String filename = getTitle();
                if (!TextUtils.isEmpty(fileExt) && !filename.endsWith("." + fileExt)) {
                    filePath = resourcesFilePath(filename + "." + fileExt);
                } else {
                    filePath = resourcesFilePath(filename);
                }
            } else {
                if (!TextUtils.isEmpty(fileExt)) {
                    filePath = resourcesFilePath(resId + "." + fileExt);
                } else {
                    filePath = resourcesFilePath(resId);
                }
            }
        } else if (!TextUtils.isEmpty(downUrl) && !downUrl.startsWith("http") && new File(downUrl).exists()) {
            //本地文件直接返回
            filePath = downUrl;
        } else {
            String filename = "";
            if (!TextUtils.isEmpty(getTitle())) {
                filename = getTitle();
            } else if (!TextUtils.isEmpty(getDownUrl())) {
                filename = MD5.getMD5String(StringUtils.getUrlId(getDownUrl()));
            }
            if (!TextUtils.isEmpty(fileExt) && !filename.endsWith("." + fileExt)) {
                filePath = resourcesFilePath(filename + "." + fileExt);
            } else {
                filePath = resourcesFilePath(filename);
            }
        }
        return filePath;
    }

    /**
     * Joins the name under FileUtil's resources directory, then canonicalizes both paths and keeps
     * the joined path only if it resolves to that directory or below it. A name that resolves
     * elsewhere, such as "../x", or any IOException during resolution, instead gives the MD5 of
     * the name as the file name in the same directory. The returned path is the joined one, not
     * the canonical one.
     */
    private static String resourcesFilePath(String name) {
        String dir = FileUtil.getResourcesFilePath();
        String path = dir + File.separator + name;
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base) || target.startsWith(base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            // fall through to the hashed name
        }
        return dir + File.separator + MD5.getMD5String(name);
    }

    /**
     * True only when something exists at the path chosen by getDownLoadFilePath.
     */
    public boolean isFileExists() {
        String filePath = getDownLoadFilePath();
        File file = new File(filePath);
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
     * Compares against "0", the same value the Catalog constructor sets for folders.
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

    // 1: folder, 2: file, 3: first file item
    @Override
    public int getItemType() {
        // The folder check comes first, so a folder marked isFirstFile still gets type 1.
        return isFolder()?1:(isFirstFile?3:2);
    }

    /**
     * True only when type is exactly "0".
     */
    public boolean isCollected(){
        return EmptyUtils.isNotEmpty(type) && "0".equals(type);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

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
     * Chooses a source in order: the local file from getDownLoadFilePath if it exists, returned as
     * an absolute path; then resId when it starts with "http" after trimming (returned untrimmed);
     * then prevUrl if the text after its last dot passes isSupportVideo; otherwise getDownUrl. A
     * dot at index 0 is rejected by lastDot > 0, and a trailing dot yields an empty extension.
     */
    public String getVideoPlayerUrl(){
        File file = new File(getDownLoadFilePath());
        if (file.exists()) {//检查本地路径Path
            return  file.getAbsolutePath();

        } else if (getResId() != null && getResId().trim().startsWith("http")) {
            return getResId();
        } else if(!TextUtils.isEmpty(getPrevUrl())){
            int lastDot = getPrevUrl().lastIndexOf('.');//最后一个.
            if(lastDot > 0 && lastDot < getPrevUrl().length()){
                String ext = getPrevUrl().substring(lastDot+1);
                if(MediaUtils.isSupportVideo(ext)){
                    return getPrevUrl();
                }
            }
            return getDownUrl();
        }else{
            return getDownUrl();
        }
    }

    public boolean getIsFirstFile() {
        return isFirstFile;
    }

    public void setIsFirstFile(boolean firstFile) {
        isFirstFile = firstFile;
    }

    /**
     * The result depends only on the logged-in user from the application instance, since the
     * argument is never read. It is true when the user type matches TEACHER's name, ignoring case.
     */
    public static boolean hasCircleAuth(ResourcesBean resourcesBean) {

        JyUser jyUser = EyuApplication.I.getJyUser();
        if (UserType.TEACHER.toString().equalsIgnoreCase(jyUser.getUsertype())) {
            return true;
        }
        return false;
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

    /**
     * Applies the same format "0" test that getFileExt and getDownUrl use for link entries.
     */
    public boolean isUrl(){
        return !TextUtils.isEmpty(format)&& "0".equals(format);
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
