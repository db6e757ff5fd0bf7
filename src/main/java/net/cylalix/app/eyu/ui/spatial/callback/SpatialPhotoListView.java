/*
 * View callbacks for paged loading of SpatialPhotoBean items, with start, result, error and
 * more-data signals, and access to the list the view currently holds.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;

public interface SpatialPhotoListView extends MvpView{

    void onLoadDataStart();

    void onLoadDataComplete(List<SpatialPhotoBean> list);

    void onLoadDataError(String s);

    void onLoadHasMoreData(boolean hasMoreData);

    void clearLoadData();

    void onHideLoading();

    List<SpatialPhotoBean> getData();
}
