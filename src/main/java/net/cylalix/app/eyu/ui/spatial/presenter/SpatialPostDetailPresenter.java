/*
 * Fetches the detail of a single post for an MVP view. The user id is read once from the stored
 * "eyu.user" object and sent with every post id request. OnStart shows loading and OnError reports
 * the error and hides it. OnEnd parses the "info" object in the result JSON into a
 * SpatialPostDetailBean and hides loading whether or not parsing worked.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostDetailBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPostDetailView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPostDetailPresenter extends MvpBasePresenter<SpatialPostDetailView> {
    private String mUserId;
    private JyUser mJyUser;

    public SpatialPostDetailPresenter()
    {
        init();
    }

    private void init()
    {
        // Requires a JyUser already stored under "eyu.user"; if nothing is stored, getPersonid is
        // called on null and construction throws.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
    }

    public void getDetailData(String postId)
    {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                SpatialPostDetailView view = getView();
                if(view != null)
                {
                    view.onShowLoading();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPostDetailView view = getView();
                if(view != null)
                {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPostDetailView view = getView();
                if(view != null)
                {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        String resultStr = requestBean.result;
                        if (resultStr == null) {
                            // A missing result is raised as a JSONException so it takes the same
                            // path as bad JSON: nothing is delivered to the view and only loading
                            // is hidden.
                            throw new JSONException("No result");
                        }

                        JSONObject resultJson = new JSONObject(resultStr);

                        // The post fields sit in the "info" object nested inside the result, not
                        // at its top level.
                        JSONObject infoJson = resultJson.optJSONObject("info");
                        SpatialPostDetailBean bean = SpatialPostDetailBean.paserBean(infoJson);
                        view.onLoadDataComplete(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after both the parsed and the failed path, so loading never stays
                    // visible once a reply has arrived for an attached view.
                    view.onHideLoading();
                }


            }
        });
        api.getPostDetail(mUserId,postId);
    }
}
