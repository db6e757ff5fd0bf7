/*
 * The request body for a page of personal-disk items. Each constructor chains to the previous one,
 * adding the parent folder and then the folders-only flag.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Paged query of the personal disk (diskType 0), 20 items a page. Without a parent folder the
 * query covers the whole disk (newest files first); isDir "1" asks for folders only.
 */
public class QueryDiskResourceBody {
    private String diskType = "0";
    private String uid;
    private String parentCatalogId;
    /**
     * isDir stays null unless onlyFolders is true, so plain queries return files and folders
     * alike.
     */
    private String isDir;
    /**
     * Page numbers start at 1 here, as DirResourceListActivity asks for page 1 first.
     */
    private int pageNum;
    private int pageSize = 20;

    public QueryDiskResourceBody(String uid, int pageNum) {
        this.uid = uid;
        this.pageNum = pageNum;
    }

    public QueryDiskResourceBody(String uid, String parentCatalogId, int pageNum) {
        this(uid, pageNum);
        this.parentCatalogId = parentCatalogId;
    }

    public QueryDiskResourceBody(String uid, String parentCatalogId, int pageNum, boolean onlyFolders) {
        this(uid, parentCatalogId, pageNum);
        this.isDir = onlyFolders ? "1" : null;
    }
}
