/*
 * A disk folder node that the move picker fills in bit by bit. Its sub-folders go into catalogList
 * page by page, and curPage and maxPage record how far that paging has gone.
 */
package net.cylalix.app.eyu.recast.module.resource.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A disk folder as the move picker walks it: its id, parent and name, the subfolders loaded so
 * far and how many of their pages have been read.
 */
public class Catalog implements Serializable {
    private String contentId;
    private String parentCatalogId;
    private String fileName;
    private String createTime;
    /**
     * Both stay 0 until a caller sets them, so a fresh node reads as not yet paged.
     */
    private int curPage;
    private int maxPage;
    /**
     * This list is final and never null. Callers add sub-folders to it through getCatalogList,
     * which returns the live list.
     */
    private final List<Catalog> catalogList = new ArrayList<>();

    public Catalog(String contentId, String fileName) {
        this.contentId = contentId;
        this.fileName = fileName;
    }

    /**
     * The short constructor leaves parentCatalogId and createTime null; this one fills them in
     * after chaining to it.
     */
    public Catalog(String contentId, String parentCatalogId, String fileName, String createTime) {
        this(contentId, fileName);
        this.parentCatalogId = parentCatalogId;
        this.createTime = createTime;
    }

    public String getContentId() {
        return contentId;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<Catalog> getCatalogList() {
        return catalogList;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }
}
