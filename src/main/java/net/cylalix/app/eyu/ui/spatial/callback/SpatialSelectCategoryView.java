/*
 * View callbacks for loading a SpatialPostCategoryBean list, with loading display and an error
 * text.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostCategoryBean;

public interface SpatialSelectCategoryView extends MvpView{


    void onLoadDataComplete(List<SpatialPostCategoryBean> list);

    void onLoadDataError(String s);

    void onShowLoading();

    void onHideLoading();
}
