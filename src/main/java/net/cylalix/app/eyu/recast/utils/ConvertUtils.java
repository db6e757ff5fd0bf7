/*
 * Copies data from the network and growth-record beans into the bean types that lists and
 * nine-grid views display. Each static method walks its input list once, builds one new target
 * bean per kept item and returns a fresh list. Nothing is shared between calls. A null input list
 * throws NullPointerException from the for-each loop.
 */
package net.cylalix.app.eyu.recast.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.growing.bean.ImageVo;
import net.cylalix.app.eyu.ui.growing.bean.NineGridBean;
import net.cylalix.app.eyu.ui.growing.bean.VideoVo;
import net.cylalix.app.eyu.ui.netdisk.bean.PublicResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class ConvertUtils {


    /**
     * PublicResourcesBean 转成ResourcesBean
     * @param publicResList
     */
    public static List<ResourcesBean> getResoucesBeanList(List<PublicResourcesBean> publicResList) {
        // The output keeps the input order and has exactly one entry per input item, including
        // folders.
        List<ResourcesBean> resList = new ArrayList<ResourcesBean>();
        for (PublicResourcesBean item : publicResList) {
            ResourcesBean resBean = new ResourcesBean();
            resBean.setChapterId(item.getChapterId());
            resBean.setChapterName(item.getChapterName());
            resBean.setContentId(item.getContentId());
            resBean.setCourseId(item.getCourseId());
            resBean.setCreatorName(item.getCreatorName());
            resBean.setCreateTime(item.getCreateTime());
            resBean.setDirId(item.getDirId());
            resBean.setDirName(item.getDirName());
            resBean.setDownUrl(item.getDownUrl());
            resBean.setExpanded(item.isExpanded());
            resBean.setFid(item.getFid());
            resBean.setFileExt(item.getFileExt());
            resBean.setFileLength(item.getFileLength());
            resBean.setFileMd5(item.getFileMd5());
            resBean.setFormat(item.getFormat());
            resBean.setGroupId(item.getGroupId());
            resBean.setHtml4Path(item.getHtml4Path());
            // This reads the public isFirstFile field directly, unlike the getters used on every
            // other line.
            resBean.setIsFirstFile(item.isFirstFile);
            resBean.setIsFolder(item.getIsFolder());
            resBean.setLocalPath(item.getLocalPath());
            resBean.setOrgId(item.getOrgId());
            resBean.setParentId(item.getParentId());
            resBean.setPlatformCode(item.getPlatformCode());
            resBean.setPlayUrl(item.getPlayUrl());
            resBean.setPrevUrl(item.getPrevUrl());
            resBean.setProductCode(item.getProductCode());
            resBean.setResId(item.getResId());
            resBean.setResourceType(item.getResourceType());
            resBean.setProductName(item.getProductName());
            resBean.setResPreviewUrlPhone(item.getResPreviewUrlPhone());
            resBean.setResSource(item.getResSource());
            resBean.setUserName(item.getUserName());
            resBean.setShareId(item.getShareId());
            resBean.setSoruceUrl(item.getSoruceUrl());
            resBean.setSubType(item.getSubType());
            resBean.setTagIdList(item.getTagIdList());
            resBean.setUserId(item.getUserId());
            resBean.setUrl(item.getUrl());
            resBean.setType(item.getType());
            resBean.setTitle(item.getTitle());
            resBean.setThumbnailUrl(item.getThumbnailUrl());
            resBean.setTagNameList(item.getTagNameList());
            resBean.setId(item.getId());
            resList.add(resBean);
        }
        return resList;
    }

    /**
     * Width and height come in as strings and go through Integer.parseInt. A null, empty or
     * non-numeric value such as "12px" throws NumberFormatException and aborts the whole list, not
     * just that item.
     */
    public static ArrayList<NineGridBean> getImagelList(List<ImageVo> imageList) {
        ArrayList<NineGridBean> photolist = new ArrayList<>();
        for (ImageVo item : imageList) {
            NineGridBean bean = new NineGridBean();
            bean.setBigImgUrl(item.getBigImgUrl());
            // The small image URL becomes the grid thumbnail, while the large one is kept
            // separately for full-size viewing.
            bean.setImgUrl(item.getSmallImgUrl());
            bean.setWidth(Integer.parseInt(item.getWidth()));
            bean.setHeigth(Integer.parseInt(item.getHeight()));
            photolist.add(bean);
        }
        return photolist;
    }

    /**
     * Only videos with a playable URL become grid items, so the output can be shorter than the
     * input. For example, three videos whose URLs are "a", "" and null give a list of one.
     */
    public static ArrayList<NineGridBean> getVideoList(List<VideoVo> videoList) {
        ArrayList<NineGridBean> photolist = new ArrayList<>();
        for (VideoVo item : videoList) {
            // TextUtils.isEmpty is true for both null and a zero-length string, so either one
            // skips the item.
            if (TextUtils.isEmpty(item.getVideoUrl())){
                continue;
            }
            NineGridBean bean = new NineGridBean();
            bean.setVideoUrl(item.getVideoUrl());
            // The cover image is optional. Without it the bean gets no thumbnail URL or size.
            if(item.getCoverImage() != null){
                bean.setImgUrl(item.getCoverImage().getSmallImgUrl());
                // The null checks only guard against a missing dimension. A present but
                // non-numeric string still throws.
                if(item.getCoverImage().getWidth() != null){
                    bean.setWidth(Integer.parseInt(item.getCoverImage().getWidth()));
                }
                if(item.getCoverImage().getHeight() != null){
                    bean.setHeigth(Integer.parseInt(item.getCoverImage().getHeight()));
                }
            }
            bean.setTitle(item.getVideoTitle());
            photolist.add(bean);
        }
        return photolist;
    }
}
