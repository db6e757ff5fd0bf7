/*
 * The request body for a chapter's boutique course list page, carrying the session and user id
 * taken from JyUser.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * Paged boutique course list of a chapter, 20 a page.
 */
public class CourseBoutiqueListBody {
    private String userSessionId;
    private String userId;
    private String chapterId;
    private int currPage;
    /**
     * The page size is fixed at 20; only currPage changes between requests.
     */
    private int pageSize = 20;

    public CourseBoutiqueListBody(JyUser jyUser, String chapterId, int currPage) {
        // With a null user, userSessionId and userId stay null.
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
        }
        this.chapterId = chapterId;
        this.currPage = currPage;
    }
}
