/*
 * Takes id, parentId (the book's textbook id) and isOwner from the book, and orgId and session id
 * from the user. parentType and retType are fixed at "0". A null argument leaves its fields null.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.work.bean.WorkBookBean;

public class QueryChaptersBody {
    private String userSessionId;
    String parentType = "0";
    String retType = "0";
    String isOwner;
    String id;
    String parentId;
    String orgId;

    public QueryChaptersBody(WorkBookBean book, JyUser jyUser) {
        if (book != null) {
            this.id = book.getId();
            this.parentId = book.getTextbookId();
            this.isOwner = book.getIsOwner();

        }
        if (jyUser != null) {
            this.orgId = jyUser.getOrgid();
            this.userSessionId = jyUser.getUsessionid();
        }
    }


}
