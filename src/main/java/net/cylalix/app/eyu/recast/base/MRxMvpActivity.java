package net.cylalix.app.eyu.recast.base;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * MVP base screen of the new chat screens (C2C and group chat).
 */
public abstract class MRxMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends RxMvpActivity<V, P> {
}
