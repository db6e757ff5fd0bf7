/*
 * Builds the request body for one page of a listing, with user ids, chapter id and type. It nests
 * a PageInfo whose page size is fixed at 20, so the page number alone picks the slice.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

public class CloudListBody {
    PageInfo pageInfo;
    String type;
    String userId;
    String userSessionId;
    String chapterId;
    String shareType = "6";

    public CloudListBody(JyUser jyUser, String chapterId, String type, int curPage) {
        // A null user leaves userId and userSessionId null, and the body is still built.
        if (jyUser != null) {
            this.userId = jyUser.getPersonid();
            this.userSessionId = jyUser.getUsessionid();
        }
        this.pageInfo = new PageInfo(curPage);
        this.type = type;
        this.chapterId = chapterId;
        // shareType stays "6" unless type is "0", in which case it is cleared to null. The
        // constant-first equals also copes with a null type.
        if ("0".equals(this.type)) {
            this.shareType = null;
        }
    }

    public static class PageInfo {
        int currPage;
        int pageSize = 20;

        public PageInfo(int curPage) {
            this.currPage = curPage;
        }
    }

}
