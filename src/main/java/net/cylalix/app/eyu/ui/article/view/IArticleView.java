/*
 * MVP view contract with load-start and load-complete hooks, plus success and failure callbacks
 * that each carry an int tag.
 */
package net.cylalix.app.eyu.ui.article.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface IArticleView<T> extends MvpView {
    void onLoad();

    void onComplete();

    void onSuccess(T result, int tag);

    void onFail(String message, int tag);
}
