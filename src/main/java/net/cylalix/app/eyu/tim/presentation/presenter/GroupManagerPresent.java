/*
 * Loads and changes the managers of one group through the messaging relation service, reporting
 * results to a GroupManagerView. Both requests build a parameter map from the group id and the
 * logged-in user's platform codes. Each call is bound to the view's lifecycle, and its result is
 * handled in doOnNext. getManagers always reports either a list or null, while modifyGroupManagers
 * calls back only on success.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.GroupManagerView;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class GroupManagerPresent extends MvpBasePresenter<GroupManagerView>{

    private String groupId;
    /**
     * Read once when the presenter is created, so both requests use that user's codes even if the
     * application's user changes later.
     */
    private JyUser jyUser = EyuApplication.I.getJyUser();

    public GroupManagerPresent(String groupId) {
        super();
        this.groupId = groupId;
    }

    public void getManagers() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        param.put("platformCode", jyUser.getPlatformCode());


        HttpApi.bindLifeCycle(getView(), HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getManagerList
                (param)).subscribe(new BaseSubscriber<GroupManagerBean>() {
            @Override
            public void doOnNext(GroupManagerBean groupManagerBean) {
                // A missing bean or an empty list both reach the view as null, so the view has a
                // single case for no managers.
                if (groupManagerBean != null && !EmptyUtils.isEmpty(groupManagerBean.getList())){
                    getView().onLoadManagerView(groupManagerBean.getList());
                }else {
                    getView().onLoadManagerView(null);
                }
            }
        });
    }

    /**
     * The type and list are put into the request unchanged.
     */
    public void modifyGroupManagers(String type, List<GroupManagerBean.ManagerBean> list) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        param.put("platformCode", jyUser.getPlatformCode());
        param.put("type", type);
        param.put("memberList", list);

        // The operator id joins the login platform code and person id as strings, for example "A"
        // and "42" give "A42".
        param.put("operateId", jyUser.getLoginPlatformCode()+jyUser.getPersonid());
        param.put("operarateName", jyUser.getName());
        param.put("src", "1");

        HttpApi.bindLifeCycle(getView(), HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).modifyGroupManager(param)
        ).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody responseBody) {
                try {
                    JSONObject jObject = new JSONObject(responseBody.string());

                    // Only a code equal to the response_ok string resource counts as success; any
                    // other code leaves the view without a callback.
                    if (jObject != null && EyuApplication.I.getString(R.string.response_ok).equals
                            (jObject.optString("code"))) {
                        getView().onModifySuccessView();
                    }

                } catch (Exception e) {
                    // Errors while reading or parsing the body are printed and the view gets no
                    // callback.
                    e.printStackTrace();
                }
            }
        });
    }
}
