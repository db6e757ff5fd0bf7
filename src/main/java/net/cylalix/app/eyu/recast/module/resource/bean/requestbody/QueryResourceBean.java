/*
 * Request body for one page of a catalog listing. The public constructor fixes diskType at 0 and
 * isPublic at "1" and takes uid, parent catalog, page number and page size from the caller. Every
 * field can be changed later through its setter.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class QueryResourceBean {
    /**
     * diskType, pageNum and pageSize are boxed Integers, so they can hold null, for example when a
     * caller passes null page values. This is unlike a primitive int, which always carries a
     * number.
     */
    private Integer diskType;
    private String uid;
    private String parentCatalogId;
    private String isPublic;
    private Integer pageNum;
    private Integer pageSize;

    /**
     * The page number and size are stored as given, without checking the range. Zero, negative or
     * null values reach the request unchanged.
     */
    public QueryResourceBean(String uid, String parentCatalogId, Integer pageNum, Integer pageSize) {
        this.diskType = 0;
        this.uid = uid;
        this.parentCatalogId = parentCatalogId;
        this.isPublic = "1";
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }


    private QueryResourceBean(Integer diskType, String uid, String parentCatalogId, String isPublic, Integer pageNum, Integer pageSize) {
        this.diskType = diskType;
        this.uid = uid;
        this.parentCatalogId = parentCatalogId;
        this.isPublic = isPublic;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public Integer getDiskType() {
        return diskType;
    }

    public void setDiskType(Integer diskType) {
        this.diskType = diskType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
