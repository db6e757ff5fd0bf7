package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 查询模板列表
 */
public class ArticleTemplateResponse extends BaseResult<ArticleTemplateResult> {
}
