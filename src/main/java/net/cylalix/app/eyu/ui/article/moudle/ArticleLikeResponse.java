package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 文章点赞/取消点赞/收藏
 *
 */
public class ArticleLikeResponse extends BaseResult<ArticleLikeResult> {
}
