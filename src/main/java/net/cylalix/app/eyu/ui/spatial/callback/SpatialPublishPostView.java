/*
 * View callbacks for a publish flow: loading with text, a data error or completion, and an upload
 * that either fails or returns the list of uploaded photo beans.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;

public interface SpatialPublishPostView extends MvpView{


    void onShowLoading(String text);

    void onHideLoading();


    void onLoadDataError(String s);

    void onLoadDataComplete();

    void onUploadPhotoError();

    void onUploadPhotoComplete(List<SpatialPostPhotoBean> picts);

}
