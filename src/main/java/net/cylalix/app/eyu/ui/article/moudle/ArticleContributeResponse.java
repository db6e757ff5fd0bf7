package net.cylalix.app.eyu.ui.article.moudle;

/**
 *  获取文章栏目
 *
 */
public class ArticleContributeResponse extends BaseResult<ArticleContributeResult> {
}
