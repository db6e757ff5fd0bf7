/*
 * Request parameters for a resource's detail: its id, the comment page number, page size and a
 * comment type.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 视频详情的请求参数
 */
public class VideoDetailReq {
    public String resId;
    public Integer curPage;
    public String commentType;
    public Integer numPerPage;
}
