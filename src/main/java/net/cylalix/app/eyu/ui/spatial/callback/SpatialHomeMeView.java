/*
 * View callbacks for paged loading of SpatialBean items, with start, result, error and more-data
 * signals, loading display and access to the list the view holds.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

public interface SpatialHomeMeView extends MvpView{

    void onLoadDataStart();

    void onLoadDataComplete(List<SpatialBean> list);

    void onLoadDataError(String s);

    void onLoadHasMoreData(boolean hasMoreData);

    void onShowLoading();

    void onHideLoading();

    void clearLoadData();

    List<SpatialBean> getLoadData();

}
