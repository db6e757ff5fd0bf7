/*
 * View callbacks for an upload flow: a created album bean, loading with caller-supplied text,
 * separate save and upload errors, and a completion signal.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;

public interface SpatialPublishPhotoView extends MvpView{
    void onCreateAlbumScusess(SpatialAlbumBean spatialAlbumBean);

    void onShowLoading(String text);


    void onHideLoading();

    void onSavePhotoError(String s);

    void onUploadPhotoError(String s);

    void onSavePhotoToAblumComplete();
}
