/*
 * Serializable record of one collected file. It also picks a list row type from its file
 * extension, so a multi-type adapter can choose a layout per item.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import net.cylalix.edu.common.util.EmptyUtils;

/**
 * description: 资源 - 我的 - 收藏
 */
public class ResourceCollectBean implements MultiItemEntity, Serializable {

    public static  final long serialVersionUID = 22L;
    public String collectId;
    public String userId;
    public String userName;
    public String resId;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public String collectTime;
    public String format;

    @Override
    public int getItemType() {
        // The match is exact and case-sensitive: "mp4" or "avi" gives 1, while "MP4", "mov", null
        // or empty all give 2.
        if (!EmptyUtils.isEmpty(fileExt) && (fileExt.equals("mp4") || fileExt.equals("avi"))) { //视频
            return 1;
        } else {
            return 2;
        }
    }
}
