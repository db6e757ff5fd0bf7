/*
 * Creates an album for the logged-in user through SpatailApi and turns the listener callbacks into
 * view calls. OnStart shows loading. OnError hides loading and reports a fixed failure text. OnEnd
 * parses the response with SpatialRequestBean and, on code "000000", reads "id" from the result
 * JSON. Each callback first checks that a view is attached.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialCreateAlbumView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialCreateAlbumPresenter extends MvpBasePresenter<SpatialCreateAlbumView>{

    private JyUser mJyUser;
    private String mUserId;

    public SpatialCreateAlbumPresenter() {
        init();
    }

    /**
     * Runs from the constructor, so the creator id is fixed to the personid of the user stored
     * under "eyu.user" at construction time.
     */
    private void init() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
    }

    public void createAlbum(String albumName, String albumRemark,int jurisdiction) {
        SpatailApi spatailApi =  new SpatailApi();
        // The listener is registered before the request starts at the end of the method, so
        // OnStart and the later callbacks reach this presenter.
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialCreateAlbumView view = getView();
                if(view != null){
                    view.onShowLoading();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialCreateAlbumView view = getView();
                if(view != null){
                    view.onHideLoading();
                    // The error detail passed to OnError is discarded; the view always receives
                    // the same fixed text.
                    view.onLoadError("创建相册失败");
                }
            }

            @Override
            public void OnEnd(String s) {
                SpatialCreateAlbumView view = getView();
                if(view != null){
                    try {
                        // Example: {"code":"000000","result":{"id":"7"}} gives result as the text
                        // {"id":"7"} through optString, so onLoadComplete receives "7"; a result
                        // without an id gives an empty string.
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(s);
                        if("000000".equals(requestBean.code)){//代表成功
                            String result = requestBean.result;
                            JSONObject object = new JSONObject(result);
                            String id = object.optString("id");

                            view.onLoadComplete(id);
                        }else{
                            // Any non-success code passes the server's message through, possibly
                            // empty.
                            view.onLoadError(requestBean.message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.onHideLoading();
                }
            }
        });
        // jurisdiction is passed through unchanged together with the name and remark.
        spatailApi.createAlbum(mUserId,albumName,albumRemark,jurisdiction);
    }
}
