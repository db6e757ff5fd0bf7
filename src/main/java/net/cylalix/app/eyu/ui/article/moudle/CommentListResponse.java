/*
 * BaseResult typed with CommentListResult, which wraps one CommentResult.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class CommentListResponse extends BaseResult<CommentListResult> {
}
