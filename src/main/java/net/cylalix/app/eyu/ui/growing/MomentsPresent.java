/*
 * Fetches pages of class moments for the current user and reports them to MomentsView. onRefresh
 * restarts at page 1 and onLoadMore moves on to the next page. Before any request it checks that a
 * parent has a bound child and that the user has a class, and otherwise asks the view for the
 * matching prompt. A failed or rejected response rolls the page counter back, so the same page is
 * requested again.
 */
package net.cylalix.app.eyu.ui.growing;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.growing.bean.GrowingBean;
import net.cylalix.app.eyu.utils.HttpActions;

public class MomentsPresent extends MvpBasePresenter<MomentsView> {

    private int type = 0X02;//默认是班级列表
    /**
     * The page last requested; it stays 0 until onRefresh or onLoadMore runs.
     */
    private int curPage;
    /**
     * Sent as pageSize, and the fragments compare each page's size with it to detect the last
     * page.
     */
    private int maxPageSize = 20;
    private JyUser jyUser;

    public MomentsPresent(int type) {
        this.type = type;
        jyUser = EyuApplication.I.getJyUser();
    }

    public int getCurPage() {
        return curPage;
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public void onRefresh(){
        curPage = 1;
        doRequestClassSHow(curPage);
    }

    public void onLoadMore(){
        curPage++;
        doRequestClassSHow(curPage);
    }

    /**
     * The parameter shadows the field, so the callbacks below reach the field through
     * MomentsPresent.this.
     */
    private void doRequestClassSHow(final int curPage) {
        // The child check comes before the class check, so a parent with neither is asked to bind
        // a child first.
        if(jyUser.isParent()&& TextUtils.isEmpty(jyUser.getChildName())){
            getView().onBindChildView();
        }else if(TextUtils.isEmpty(jyUser.getClassid())){
            getView().onJoinClassView();
        }
         else{
            Map<String, Object> paramsMap = new HashMap<String, Object>();

            // Class ids and show types are sent as single-element arrays.
            String [] classIds = {jyUser.getClassid()};
            String [] showTypes = {"2"};

            paramsMap.put("classIds",classIds);
            paramsMap.put("groupShowTypes",showTypes);
            paramsMap.put("loginPlatformCode",jyUser.getLoginPlatformCode());
            paramsMap.put("personId",jyUser.getPersonid());
            paramsMap.put("page",curPage);
            paramsMap.put("pageSize",maxPageSize);
            paramsMap.put("schoolId",jyUser.getOrgid());
            HttpApi.bindLifeCycle(getView(),(HttpApi.Instanse().getGrowingService(HttpActions.GROWING_HOST_URL).findClassShow(paramsMap)))
                    .subscribe(new BaseSubscriber<GrowingBean>() {
                        @Override
                        public void doOnNext(GrowingBean bean) {
                            // Success needs both the literal result code and non-null data.
                            // Anything else is reported with the response's description.
                            if ("000000".equals(bean.getResult())&&bean.getData()!=null){
                                getView().onLoadSuccess(bean);
                            }else{
                                getView().onLoadError( bean.getDesc());
                                // Rolls back the increment so that a retry asks for the same page.
                                // For example, from page 3 load-more sets 4, a failure returns it
                                // to 3, and the next load-more requests 4 again.
                                MomentsPresent.this.curPage--;
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            getView().onLoadError( t.getMessage());
                            // Transport errors roll the page back in the same way after the view
                            // shows the error message.
                            MomentsPresent.this.curPage--;
                        }
                    });
        }
    }
}
