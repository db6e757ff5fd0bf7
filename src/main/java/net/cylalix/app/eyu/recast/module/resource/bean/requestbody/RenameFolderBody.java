/*
 * The request body that gives a personal-disk item its new name.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Renames a folder (or a file's title) on the personal disk.
 */
public class RenameFolderBody {
    /**
     * This is fixed at "0" because no constructor changes it.
     */
    private String diskType = "0";
    private String dirId;
    private String dirName;
    private String uid;

    public RenameFolderBody(String dirId, String dirName, String uid) {
        this.dirId = dirId;
        this.dirName = dirName;
        this.uid = uid;
    }
}
