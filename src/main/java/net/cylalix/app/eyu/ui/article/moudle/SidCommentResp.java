/*
 * Response holder with a result code, a return code and a SidComment payload.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class SidCommentResp {
    public String result;
    public String retCode;
    public SidComment data;
}
