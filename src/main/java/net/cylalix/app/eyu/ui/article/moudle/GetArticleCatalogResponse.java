package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 获取文章目录
 */
public class GetArticleCatalogResponse extends BaseResult<ArticleCatalogResult> {
}
