package net.cylalix.app.eyu.ui.article;

import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * Base of the article library screens: each one is the view of an ArticlePresenter.
 */
public abstract class BaseArticleActivity extends RxMvpActivity<IArticleView, ArticlePresenter> {
}
