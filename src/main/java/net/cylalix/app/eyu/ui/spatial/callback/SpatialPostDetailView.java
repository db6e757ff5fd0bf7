/*
 * View callbacks for loading one SpatialPostDetailBean: loading display, then either the bean or
 * an error text.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostDetailBean;

public interface SpatialPostDetailView extends MvpView {


    void onShowLoading();

    void onHideLoading();

    void onLoadDataComplete(SpatialPostDetailBean spatialPostDetailBean);

    void onLoadDataError(String s);
}
