/*
 * The request body for creating a folder. The three-argument form always targets the personal
 * disk.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Creates a folder under parentId: on the user's own disk (diskType 0), or on a group's disk
 * (diskType "1", groupId the group, uid the creator).
 */
public class CreateFolderBody {
    /**
     * The default of "0" holds unless the five-argument constructor passes a diskType.
     */
    private String diskType = "0";
    private String dirName;
    private String parentId;
    private String uid;
    private String groupId;

    public CreateFolderBody(String dirName, String parentId, String uid) {
        this.dirName = dirName;
        this.parentId = parentId;
        this.uid = uid;
    }

    /**
     * Whatever diskType is passed replaces the default "0", and groupId is set only through this
     * constructor.
     */
    public CreateFolderBody(String dirName, String parentId, String uid, String groupId, String diskType) {
        this(dirName, parentId, uid);
        this.groupId = groupId;
        this.diskType = diskType;
    }
}
