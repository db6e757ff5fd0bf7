/*
 * Loads the current user's albums page by page for a picker. refreshData resets the page counter
 * to 1 and loadMoreData advances it, and both go through loadData. The page numbers in the server
 * response decide whether the view clears its list first and whether it offers more pages.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectAlbumView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择空间相册
 */

public class SpatialSelectAlbumPresenter extends MvpBasePresenter<SpatialSelectAlbumView> {
    /**
     * Last page requested through refreshData or loadMoreData; loadData called directly does not
     * update it.
     */
    private int mCurPageIndex;
    private JyUser mJyUser;
    private String mUserId;
    private String mUserType;

    private String mOrgId;
    private String mClassId;

    public SpatialSelectAlbumPresenter() {
        init();
    }

    private void init() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
        mOrgId = mJyUser.getOrgid();
        mClassId = mJyUser.getClassid();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        mCurPageIndex = 1;
        loadData(mCurPageIndex);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // The counter moves forward before the request is sent, whatever the result.
        mCurPageIndex++;
        loadData(mCurPageIndex);
    }

    /**
     * 加载数据
     *
     */
    public void loadData(int pageNumber) {
        SpatailApi spatailApi = new SpatailApi();
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager
                .OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialSelectAlbumView view = getView();
                if (view != null) {
                    view.onLoadDataStart();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialSelectAlbumView view = getView();
                if (view != null) {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String ret) {
                SpatialSelectAlbumView view = getView();
                if (view != null) {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                        String result = requestBean.result;
                        // A missing result is handled as a parse error: it is logged and loading
                        // is hidden, with no error callback to the view.
                        if (result == null) {
                            throw new JSONException("No result");
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        int page = jsonObject.optInt("page");
                        int maxPage = jsonObject.optInt("max_page");
                        List<SpatialAlbumBean> dataList = SpatialAlbumBean.paserList(jsonObject.optJSONArray("list"));

                        // The page number in the response, not the one requested, decides whether
                        // the existing list is cleared.
                        if (page == 1) {
                            view.clearLoadData();
                        }

                        // Example: page 2 of 3 reports more pages, while page 3 of 3 does not. If
                        // both fields are absent, optInt gives 0 and 0 < 0 reports no more.
                        if (page < maxPage) {
                            view.onLoadHasMoreData(true);
                        } else {
                            view.onLoadHasMoreData(false);
                        }
                        view.onLoadDataComplete(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.onHideLoading();
                }
            }
        });
        spatailApi.getAlbumList(mUserId, pageNumber);
    }
}
