/*
 * The request body for a chapter's provincial resources, one page per request.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Paged provincial resource query of a chapter, 20 a page.
 */
public class ProvincialResourcesBody {
    private String chapterId;
    /**
     * The page starts at 1 and stays there until setCurPage is called.
     */
    private int curPage = 1;
    private int numPerPage = 20;

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }
}
