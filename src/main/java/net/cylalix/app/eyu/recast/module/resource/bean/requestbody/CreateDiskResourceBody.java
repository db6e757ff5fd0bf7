/*
 * Fills a creation request with the user's id and name, the given url, resForm "2" and
 * parentCatalogId "0". A null user leaves both identity fields null.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * 新建网盘外链
 */
public class CreateDiskResourceBody {
    String userId;
    String userName;
    String parentCatalogId;
    String resForm;
    String url;

    public CreateDiskResourceBody(JyUser jyUser, String url) {
        if (jyUser != null) {
            this.userId = jyUser.getPersonid();
            this.userName = jyUser.getName();
        }
        this.resForm = "2";
        this.url = url;
        this.parentCatalogId = "0";
    }
}
