/*
 * Ties one presenter to the fragment's whole lifetime rather than to its view. onCreate builds the
 * presenter through createPresenter and attaches this fragment, cast to V, as its view. onDestroy
 * detaches it again.
 */
package net.cylalix.app.eyu.recast.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * MVP fragment base: the presenter is created and this fragment attached as its view in
 * onCreate (the host activity is known by then), and detached in onDestroy.
 */
public abstract class RxMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends RxBaseFragment {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(getMvpView());
    }

    @NonNull
    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        // The cast is unchecked, so a subclass must implement V itself; otherwise the error shows
        // up only where the presenter uses the view as V.
        return (V) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(getRetainInstance());
        }
    }
}
