/*
 * Has only the default constructor, so dirId and userId stay null until their setters run.
 * ownerType starts at "0".
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class RemoveFolderBody {
    private String dirId;
    private String ownerType = "0";
    private String userId;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
