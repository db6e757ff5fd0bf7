/*
 * Loads an album's photos page by page for an MVP view and tags each photo with a section number,
 * so photos with the same upload-time string stay grouped across pages. refreshData restarts at
 * page 1 and loadMoreData asks for the next page. isRequesting blocks overlapping requests and
 * hasMoreData stops paging. setAlbumId must be called first, because the album id goes into each
 * request. The section state is reset whenever a reply reports page 1.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPhotoListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPhotoListPresenter extends MvpBasePresenter<SpatialPhotoListView> {
    private String mUserId;
    private String mUserType;
    private String mOrgId;
    private String mClassId;
    private JyUser mJyUser;
    private String mAlbumId;


    private int mCurPageIndex;
    /**
     * Maps each upload-time string to its section number; mSection is the number the next new
     * string will receive.
     */
    private HashMap<String,Integer> mSectionMap;
    private int mSection = 0;
    private boolean isRequesting = false;

    private boolean hasMoreData = true;

    public SpatialPhotoListPresenter()
    {
        mSectionMap = new HashMap<>();
        init();
    }

    private void init()
    {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
        mOrgId = mJyUser.getOrgid();
        mClassId = mJyUser.getClassid();

    }

    public void setAlbumId(String albumId)
    {
        mAlbumId = albumId;
    }

    public void refreshData()
    {
        if(!isRequesting) {
            mCurPageIndex = 1;
            loadData(mCurPageIndex);
        }
    }

    public void loadMoreData()
    {
        if(!hasMoreData)
            return;

        if(!isRequesting) {
            // The page index advances before the request and is not rolled back on error, so the
            // next call asks for the page after the one that failed.
            loadData(++mCurPageIndex);
        }
    }

    private void loadData(int page)
    {
        isRequesting = true;

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                SpatialPhotoListView view = getView();
                if(view != null)
                {
                    view.onLoadDataStart();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPhotoListView view = getView();
                if(view != null)
                {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }

                // Cleared on every outcome, even with no view attached, so later refresh or
                // load-more calls are not blocked.
                isRequesting = false;
            }

            @Override
            public void OnEnd(String result) {
                SpatialPhotoListView view = getView();
                if(view != null)
                {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        String resultStr = requestBean.result;
                        if (resultStr == null) {
                            throw new JSONException("No result");
                        }

                        JSONObject resultJson = new JSONObject(resultStr);
                        int curPage = resultJson.optInt("page");
                        int total = resultJson.optInt("count");

                        // Page 1 is recognised from the page number in the reply, not the one
                        // requested. It restarts section numbering and clears the view before the
                        // new items are grouped.
                        if(curPage == 1) {
                            resetSection();
                            view.clearLoadData();
                        }
                        List<SpatialPhotoBean> list = groupForPhotoList(SpatialPhotoBean.paserList(resultJson.optJSONArray("list")));

                        view.onLoadDataComplete(list);
                        // The count is checked after the page reaches the view. Example: with
                        // count 45, two pages of 20 leave 40 shown and more is reported; a third
                        // page of 5 gives 45 and fewer than 20 items, so paging stops.
                        if(!(view.getData().size()==total) && list.size() >= 20) {
                            hasMoreData = true;
                            view.onLoadHasMoreData(true);
                        }
                        else
                        {
                            hasMoreData = false;
                            view.onLoadHasMoreData(false);
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed. The view still has its loading hidden
                        // below, and isRequesting is still cleared.
                        e.printStackTrace();
                    }

                    view.onHideLoading();
                }

                isRequesting = false;
            }
        });
        api.getPhotoList(mAlbumId,mUserId,page);
    }

    private void resetSection()
    {
        mSectionMap.clear();
        mSection = 0;
    }

    /**
     * Example: with fresh state, upload times "a", "a", "b" get sections 0, 0, 1. A later page
     * with "b", "c" gets 1, 2, because the map persists across pages until page 1 comes back.
     */
    private List<SpatialPhotoBean> groupForPhotoList(List<SpatialPhotoBean> list)
    {
        for(int i = 0;i < list.size();i++)
        {
            SpatialPhotoBean bean = list.get(i);
            if(!mSectionMap.containsKey(bean.uploadTimeStr)) {
                bean.section = mSection;
                mSectionMap.put(bean.uploadTimeStr,mSection);
                mSection ++;
            }
            else
            {
                bean.section = mSectionMap.get(bean.uploadTimeStr);
            }
        }

        return list;
    }
}
