/*
 * Fetches the post categories for the current user in a single unpaged request and hands the
 * parsed list to the view. Every response path that reaches the attached view ends by hiding the
 * loading indicator.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostCategoryBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectCategoryView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间分类
 */

public class SpatialSelectCategoryPresenter extends MvpBasePresenter<SpatialSelectCategoryView> {
    private JyUser mJyUser;
    private String mUserId;

    public SpatialSelectCategoryPresenter() {
        init();
    }

    private void init() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Only the person id is taken from the cached user; it is the sole argument of the
        // category request.
        mUserId = mJyUser.getPersonid();
    }

    /**
     * 加载数据
     *
     */
    public void loadData() {
        SpatailApi spatailApi = new SpatailApi();
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager
                .OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialSelectCategoryView view = getView();
                if (view != null) {
                    view.onShowLoading();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialSelectCategoryView view = getView();
                if (view != null) {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String ret) {
                SpatialSelectCategoryView view = getView();
                if (view != null) {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                        String result = requestBean.result;
                        // A missing result is treated as a parse error: it is only logged, the
                        // view gets no error callback, and onHideLoading still runs.
                        if (result == null) {
                            throw new JSONException("No result");
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // The categories are read from the "list" array inside result.
                        List<SpatialPostCategoryBean> dataList = SpatialPostCategoryBean.paserList(jsonObject.optJSONArray("list"));

                        view.onLoadDataComplete(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.onHideLoading();
                }
            }
        });
        spatailApi.getPostCategory(mUserId);
    }
}
