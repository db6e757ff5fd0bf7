/*
 * View callbacks for paged loading of SpatialAlbumBean items: start, result, error, more-data
 * flag, clearing the held list and hiding loading.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;

public interface SpatialSelectAlbumView extends MvpView{

    void onLoadDataStart();

    void onLoadDataComplete(List<SpatialAlbumBean> list);

    void onLoadDataError(String s);

    void onLoadHasMoreData(boolean hasMoreData);

    void clearLoadData();

    void onHideLoading();
}
