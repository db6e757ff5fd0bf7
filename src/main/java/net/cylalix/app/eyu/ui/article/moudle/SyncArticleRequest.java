/*
 * Write-only body except for position. The ids are ints, so any unset one reads 0. The JDX pair
 * and the msgzs pair are separate fields that can be set together or apart. position is transient:
 * Java serialization omits it, and it stays with the object in memory for matching the reply to
 * its row.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of syncing an article to a JDX column or a studio (msgzs); position is the list row the reply is for.
 */
public class SyncArticleRequest implements Serializable {
    /**
     * id is an int here, unlike the String ids of the other article requests.
     */
    private int id;
    private String access_token;
    private String userid;
    private String username;
    private String userplatformCode;
    private int jdx_id;
    private int jdx_catid;
    private int msgzs_id;
    private int msgzs_catid;
    private transient int position;

    public void setId(int id) {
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

    public void setUserplatformCode(String userplatformCode) {
        this.userplatformCode = userplatformCode;
    }

    public void setJdx_id(int jdx_id) {
        this.jdx_id = jdx_id;
    }

    public void setJdx_catid(int jdx_catid) {
        this.jdx_catid = jdx_catid;
    }

    public void setMsgzs_id(int msgzs_id) {
        this.msgzs_id = msgzs_id;
    }

    public void setMsgzs_catid(int msgzs_catid) {
        this.msgzs_catid = msgzs_catid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
