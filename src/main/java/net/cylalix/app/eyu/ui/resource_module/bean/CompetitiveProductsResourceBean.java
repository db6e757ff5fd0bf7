/*
 * Maps one search hit onto the shared ResourcesBean row model by copying each field and tagging
 * the row with resource type 3. The static method reads the bean's private fields directly, which
 * is allowed inside the same class.
 */
package net.cylalix.app.eyu.ui.resource_module.bean;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * A boutique (selected) course resource as the search returns it (data.list).
 */
public class CompetitiveProductsResourceBean {
    private String resId;
    private String courseId;
    private String title;
    private String fileExt;
    private long fileLength;
    private String format;
    private String productCode;
    private String productName;
    private String chapterId;
    private String chapterName;
    private String createTime;

    /** The list row of a boutique resource (resource type 3). */
    public static ResourcesBean getResourceBean(CompetitiveProductsResourceBean bean) {
        // The argument must not be null, since its fields are read straight away.
        ResourcesBean res = new ResourcesBean();
        res.setResId(bean.resId);
        res.setCourseId(bean.courseId);
        res.setTitle(bean.title);
        res.setFileExt(bean.fileExt);
        // Copied as the long byte count; any formatting happens wherever the row is shown.
        res.setFileLength(bean.fileLength);
        res.setFormat(bean.format);
        res.setProductCode(bean.productCode);
        res.setProductName(bean.productName);
        res.setChapterId(bean.chapterId);
        res.setChapterName(bean.chapterName);
        res.setCreateTime(bean.createTime);
        res.setResourceType(3);
        return res;
    }
}
