/*
 * Mosby view that is given the list of group managers to show and is told when a change to them
 * succeeds.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;

public interface GroupManagerView extends com.hannesdorfmann.mosby.mvp.MvpView {

    /**
     * 展示群管理 界面
     */
    void onLoadManagerView(List<GroupManagerBean.ManagerBean> list);
    /**
     * 群管理修改成功
     */
    void onModifySuccessView();

}
