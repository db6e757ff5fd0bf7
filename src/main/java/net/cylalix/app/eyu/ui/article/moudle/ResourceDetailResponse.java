/*
 * Response holder with a result code, its description and one ResourceDetail as payload.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ResourceDetailResponse {
    public String result;
    public String resultDesc;
    public ResourceDetail data;
}
