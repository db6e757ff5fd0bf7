/*
 * Loads the spatial home feed page by page, for an MVP view or, when built with a ChatUtils
 * callback, for that callback. The constructor reads the current user once and fixes the user,
 * type, org and class ids; when the user has several classes, their ids are joined with commas.
 * refreshData sets the feed type and space user and requests from an empty start id. loadMoreData
 * uses the id of the last loaded item as the cursor. tempStartId stops the same cursor from being
 * requested twice while a request is running, and it is reset to "1" whenever a reply or an error
 * arrives.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialHomeView;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class SpatialHomePresenter extends MvpBasePresenter<SpatialHomeView> {
    private String mStartId;
    private String mUserId;
    private String mUserType;
    private String mOrgId;
    private String mClassId;
    private JyUser mJyUser;
    private String tempStartId;
    private String spatial_type;
    private String spaceuserid;

    /**
     * When set, results go only to this callback. The view's clearing and has-more handling is
     * skipped, so the view gets neither.
     */
    ChatUtils.CallBack<List<SpatialBean>> callBack;

    public SpatialHomePresenter()
    {
        mStartId ="";
        // "1" marks no paged request in flight. It differs from the empty refresh cursor, so the
        // first loadMoreData call goes through.
        tempStartId = "1";
        init();
    }
    public SpatialHomePresenter(ChatUtils.CallBack<List<SpatialBean>> callBack) {
        mStartId ="";
        tempStartId = "1";
        init();
        this.callBack = callBack;
    }

    private void init()
    {
        mJyUser = EyuApplication.I.getJyUser();
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
        mOrgId = mJyUser.getOrgid();
        mClassId = mJyUser.getClassid();

        String classEntitys = mJyUser.getClassEntitys();
        List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(classEntitys);

        // Example: class ids A, B and C become "A,B,C". With zero or one entries, the user's own
        // class id from getClassid is kept.
        if(!EmptyUtils.isEmpty(classEntities)&&classEntities.size()>1){
           mClassId="";
            for (int i = 0; i < classEntities.size(); i++) {
                if(i!=classEntities.size()-1){
                    mClassId+=classEntities.get(i).getClassId()+",";}else{
                    mClassId+=classEntities.get(i).getClassId();
                }
            }
        }
    }
    public void refreshData(String type,String mspaceuserid)
    {
        spatial_type = type;
        spaceuserid = mspaceuserid;
        // The empty start id marks a refresh. OnEnd clears the view's list only in that case.
        mStartId = "";
        loadData(mStartId);
    }

    public void loadMoreData()
    {
        // While a request is in flight, tempStartId equals mStartId and repeated calls do nothing.
        // If the view's list is empty, the current cursor is requested again.
        if(!tempStartId.equals(mStartId)) {
            SpatialHomeView view = getView();
            if (view != null) {
                List<SpatialBean> list = view.getLoadData();
                if (!list.isEmpty()) {
                    mStartId = list.get(list.size() - 1).id;
                    tempStartId =mStartId;
                }
            }
            loadData(mStartId);
        }

    }

    public void loadData(String startId)
    {
        final String mstartId = startId;
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                SpatialHomeView view = getView();
                if(view != null)
                {
                    view.onLoadDataStart();
                }
            }

            @Override
            public void OnError(String error) {
                // Resetting here means the next loadMoreData can retry the same cursor after a
                // failure.
                tempStartId = "1";
                SpatialHomeView view = getView();
                if(view != null)
                {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialHomeView view = getView();
                tempStartId = "1";
                // Parsing goes ahead if either a view or a callback can receive the result. The
                // view branch below runs only when callBack is null.
                if(view != null || callBack != null)
                {
                    JSONArray array = null;
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        if ("000000".equals(requestBean.code)) {
                            String objectStr = requestBean.result;
                            // A successful reply with a null result delivers nothing: no data, no
                            // error and no hidden loading.
                            if(objectStr != null) {

                                array = new JSONArray(objectStr);
                                List<SpatialBean> list = SpatialBean.paserList(array);
                                if(callBack != null)
                                {
                                    if(callBack != null) {
                                        callBack.doNext(list);
                                    }
                                }
                                else {
                                    if (TextUtils.isEmpty(mstartId)) { //刷新
                                        view.clearLoadData();
                                    }
                                    // Example: a page of exactly 10 items reports more data and
                                    // the next loadMoreData asks for it, while a page of 7 reports
                                    // none.
                                    if (!list.isEmpty() && list.size() >= 10) { //默认每页10条数据
                                        view.onLoadHasMoreData(true);
                                    } else {
                                        view.onLoadHasMoreData(false);
                                    }

                                    // The reply's info string is handed to the view alongside the
                                    // parsed list.
                                    view.onLoadDataComplete(list, requestBean.info);
                                }
                            } }else if (view != null) {
                                view.onLoadDataError(requestBean.message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onHideLoading();
                            view.onLoadDataError(e.getMessage());
                            view.onHideLoading();
                        }
                    }
                }
            }
        });
        // The request uses ids fixed in init plus the type and space user from the last
        // refreshData. Calling loadData before refreshData sends null for both.
        api.getSpatialHomeData(mUserId,mUserType,mOrgId,mClassId,mstartId,spatial_type,spaceuserid);
    }


    private List<SpatialBean> testData()
    {
        List<SpatialBean> list = new ArrayList<>();
        SpatialHomeView view = getView();
        if(view != null)
        {
            for(int i = 0;i < 10;i++)
            {
                SpatialBean bean = new SpatialBean();
                bean.id = "" + i;
                list.add(bean);
            }
        }
        return list;
    }

}
