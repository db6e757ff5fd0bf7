/*
 * Carries the attId array and a sessionid string as public fields.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 取消关注
 *
 */
public class CancelAttentionReq {

    public String[] attId;
    public String sessionid;
}
