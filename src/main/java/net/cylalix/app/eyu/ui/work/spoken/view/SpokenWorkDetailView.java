package net.cylalix.app.eyu.ui.work.spoken.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.List;

import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;

/**
 * 听说练习数据View
 * <p>
 * 该类负责：操作UI（包括UI的一些状态跟加载的过程）
 */
public interface SpokenWorkDetailView extends MvpView {

    /*设置用户信息*/
    void setUserInfo(String mUserType, String mUserId, String mUserName, String childId, String childName);

    /*设置班级信息*/
    void setClassInfo(String classId, String className);

    /**
     * 加载已回答未回答名单成功
     */
    void onLoadUnCommitSucceed(List<HomeWorUncommitkItem> mItems, List<HomeWorUncommitkItem> mUnComintItems);

    /**
     * 加载未回答名单失败
     */
    void onLoadUnCommitFailed(String message);

    /**
     * 加载详情成功
     */
    void onLoadSpokenDetailSucceed(WorkDetailBean detailBean);

    /**
     * 加载详情失败
     */
    void onLoadSpokenDetailFailed(String message);


}
