/*
 * Write-only bean: every field has a setter and none has a getter, so callers fill it and hand it
 * on whole. Ids sit next to their names (organizationid with organizationname, catid with
 * catname), and nothing here checks that the pairs agree.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of contributing an article to a column, a class or a community, step by step (1 lists the columns, 2 submits).
 */
public class ArticleContributeRequest implements Serializable {
    private String id;
    private String access_token;
    private String userid;
    private String username;
    private String usertype;
    private String userplatformCode;
    private String organizationid;
    private String organizationname;
    /**
     * type and typeid are strings like the other ids; nothing here restricts their values.
     */
    private String type;
    private String typeid;
    private String catid;
    private String catname;
    private String sid;
    /**
     * An int, so a request whose step is never set carries 0, which is neither of the two steps
     * the class comment names.
     */
    private int step;

    public void setId(String id) {
        this.id = id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setUserplatformCode(String userplatformCode) {
        this.userplatformCode = userplatformCode;
    }

    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }

    public void setOrganizationname(String organizationname) {
        this.organizationname = organizationname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
