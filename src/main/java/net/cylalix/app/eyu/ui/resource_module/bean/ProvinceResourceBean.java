/*
 * Maps one search hit onto ResourcesBean with resource type 4. It carries a creator name but no
 * course or chapter fields, so those setters are never called for provincial rows.
 */
package net.cylalix.app.eyu.ui.resource_module.bean;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * A provincial resource as the search returns it (data.productList).
 */
public class ProvinceResourceBean {
    private String resId;
    private String title;
    private String fileExt;
    private long fileLength;
    private String format;
    private String productCode;
    private String productName;
    private String creatorName;
    private String createTime;

    /** The list row of a provincial resource (resource type 4). */
    public static ResourcesBean getResourceBean(ProvinceResourceBean bean) {
        // The argument must not be null, since its private fields are read directly.
        ResourcesBean res = new ResourcesBean();
        res.setResId(bean.resId);
        res.setTitle(bean.title);
        res.setFileExt(bean.fileExt);
        res.setFileLength(bean.fileLength);
        res.setFormat(bean.format);
        res.setProductCode(bean.productCode);
        res.setProductName(bean.productName);
        res.setCreatorName(bean.creatorName);
        res.setCreateTime(bean.createTime);
        res.setResourceType(4);
        return res;
    }
}
