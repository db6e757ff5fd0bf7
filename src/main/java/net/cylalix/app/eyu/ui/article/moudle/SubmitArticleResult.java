/*
 * Typed response whose payload is an ArticleResult; all other structure comes from BaseResult.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class SubmitArticleResult extends BaseResult<ArticleResult> {

}
