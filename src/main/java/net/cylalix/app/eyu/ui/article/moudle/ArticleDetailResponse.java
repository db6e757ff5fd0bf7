/*
 * Specializes BaseResult with ArticleDetailResult as its type argument.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ArticleDetailResponse extends BaseResult<ArticleDetailResult> {
}
