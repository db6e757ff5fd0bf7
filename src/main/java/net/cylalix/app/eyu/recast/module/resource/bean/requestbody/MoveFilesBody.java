/*
 * Request body to move content under a parent catalog, for a given disk type and uid. The
 * constructor always overwrites the "0" default of diskType, so that default has no effect for
 * objects built through it.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.util.ArrayList;
import java.util.List;

public class MoveFilesBody {
    private String diskType = "0";
    private String uid;
    private String parentCatalogId;
    private List<String> contentIds;

    public MoveFilesBody(String diskType, String uid, String parentCatalogId, String fileId) {
        this.diskType = diskType;
        this.uid = uid;
        this.parentCatalogId = parentCatalogId;
        // The single fileId is wrapped in a new mutable list. getContentIds returns that live
        // list, so callers can append more ids, and setContentIds replaces it whole.
        this.contentIds = new ArrayList<>();
        this.contentIds.add(fileId);
    }

    public String getDiskType() {
        return diskType;
    }

    public void setDiskType(String diskType) {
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

    public List<String> getContentIds() {
        return contentIds;
    }

    public void setContentIds(List<String> contentIds) {
        this.contentIds = contentIds;
    }
}
