/*
 * View callbacks for showing and hiding loading, plus a success string or an error text.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface SpatialCreateAlbumView extends MvpView{


    void onShowLoading();

    void onHideLoading();

    void onLoadComplete(String messageofToday);

    void onLoadError(String s);



}
