/*
 * Inflates a shared music layout, keeps its top row and list for subclasses, and calls doBusiness
 * once the view exists. The IArticleView callbacks do nothing here, so a subclass overrides only
 * the ones it needs.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * Shared page of the music pickers (music library, my music): a top row and a list; subclasses
 * fill them in doBusiness.
 */
public abstract class BaseMusicFragment extends RxMvpFragment<IArticleView, ArticlePresenter> implements IArticleView {

    protected LinearLayout linearLayout;
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_base_music, container, false);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set both fields, so doBusiness can use them; it runs again
        // each time the view is recreated.
        doBusiness();
    }

    public abstract void doBusiness();

    @Override
    public void onLoad() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(Object result, int tag) {
    }

    @Override
    public void onFail(String message, int tag) {
    }
}
