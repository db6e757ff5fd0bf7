/*
 * The same paged-loading view callbacks as the list-only variant, except that completion also
 * delivers a second string alongside the SpatialBean page.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

public interface SpatialHomeView extends MvpView{

    void onLoadDataStart();

    void onLoadDataComplete(List<SpatialBean> list, String messageofToday);

    void onLoadDataError(String s);

    void onLoadHasMoreData(boolean hasMoreData);

    void onShowLoading();

    void onHideLoading();

    void clearLoadData();

    List<SpatialBean> getLoadData();

}
