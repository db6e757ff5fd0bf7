/*
 * Shows the notice screen: a title bar with settings and back actions, a publish button for
 * non-student users, and a paged RecyclerView of notices. JyUser.isMessageV2() decides both which
 * CommonApi endpoint feeds the list and where the publish button leads. getData(1) runs at start
 * and on pull-to-refresh. The scroll listener asks for mCurrentPage once the last item is fully
 * visible, and mLoadingMore blocks repeated requests. Each response is mapped into
 * NewMessageListBean items, merged into mBoxList and handed to the adapter, and an EventBus event
 * can clear the adapter.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.InboxMsgBean;
import net.cylalix.app.eyu.entity.InboxMsgBeanV2;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.NewNotifyCenterAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewNotifyCenterActivity extends BaseActivity {
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.titlebar)
    TitleActionBar titleActionBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private NewMessageListBeanDao mMessageListBeanDao;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private int index;
    /**
     * Page size sent to both endpoints with each request.
     */
    private int pageSize = 10;
    /**
     * Next page to request. It is set to 1 on refresh and raised only after a page is accepted.
     */
    private int mCurrentPage = 1;
    /**
     * Set by the scroll listener before a load-more call. Both callbacks clear it on every success
     * and failure path.
     */
    private boolean mLoadingMore;
    /**
     * Items shown by the adapter. Page 1 replaces it with a new list, and later pages append to
     * it.
     */
    private List<NewMessageListBean> mBoxList = new ArrayList<>();
    private NewNotifyCenterAdapter mAppReminderMessageAdapter;
    private JyUser jyUser;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_notify_center_message_activity);
        // Views must be bound before initUI touches them.
        ButterKnife.bind(this);
        initDao();
        initUI();
        // This registration is paired with the unregister in onDestroy, which limits event
        // delivery to the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts this screen with an int "type" extra.
     */
    public static void launch(Context context,int type) {
        Intent intent = new Intent(context, NewNotifyCenterActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * Looks up the NewMessageListBean DAO from the shared DaoSession, keeping any DAO already set.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(getActivity());
        if (mMessageListBeanDao == null) {
            mMessageListBeanDao = daoSession.getNewMessageListBeanDao();
        }
    }

    private void initUI() {
        titleActionBar.setTitle("通知公告");
        jyUser = EyuApplication.I.getJyUser();
        // The more button opens MessageSettingsActivity with the arguments 1 and false; the back
        // button closes the screen.
        titleActionBar.isMoreBtnShow(true);
        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                MessageSettingsActivity.enterIn(NewNotifyCenterActivity.this, 1,false);
            }
        });
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        // 发布通告
        add.setVisibility(PageShowUtils.shouldShowStudentPage() ? View.GONE : View.VISIBLE);
        // Tapping publish logs an event through UmengEvent. With V1 it then opens the native
        // create screen; with V2 it builds an H5 notification URL for the current user and opens
        // it in the X5 browser. The click is reported to Sensors Data at the end.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                UmengEvent.addClassEvent(NewNotifyCenterActivity.this, "action_class_send_notice");
                if (!JyUser.isMessageV2()) {
                    Intent intent = new Intent(NewNotifyCenterActivity.this, ClassNotifyCreateActivity.class);
                    startActivity(intent);
                } else {
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),
                            ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_NOTIFICATION, getJyUser(), null, 4), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The adapter starts empty and is bound before setEmptyView, which inflates the empty
        // layout against the bound RecyclerView.
        mAppReminderMessageAdapter = new NewNotifyCenterAdapter(R.layout.adapter_notify_item, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAppReminderMessageAdapter.bindToRecyclerView(recyclerView);
        mAppReminderMessageAdapter.setEmptyView(R.layout.rc_msg_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem;
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Paging fires when scrolling is idle and the last fully visible item is the
                    // end of mBoxList. A page is not requested again while a load is in flight.
                    if (lastVisibleItem == mBoxList.size() - 1 && !mLoadingMore) {
                        // 滚动到最后一条
                        mLoadingMore = true;
                        // For example, with 10 items after the first load, index 9 equals
                        // mBoxList.size() - 1, so page 2 is requested.
                        getData(mCurrentPage);
                    }
                }
            }

        });
        // Refresh asks for page 1 and resets mCurrentPage. That counter is only bumped
        // after a page is loaded. The spinner is dismissed after a fixed 1000 ms.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            getData(1);
            new Handler().postDelayed(() -> refreshlayout.refreshComplete(), 1000);
        });

        getData(1);
    }

    /**
     * Routes to the V1 inbox endpoint or the V2 notify endpoint. Both paths share mBoxList,
     * mCurrentPage and mLoadingMore.
     */
    private void getData(int page) {
        if (!JyUser.isMessageV2()) {
            getInboxList(page);
        } else {
            getNotifyList(page);
        }
    }

    /**
     * Loads one V1 page. An empty data list is raised as an exception and ends in onFail, so an
     * empty first page shows the network toast. A code other than "000000" is ignored once the
     * flag is cleared.
     */
    private void getInboxList(final int page) {
        CommonApi.getInstance().getNotifyListV1(NewNotifyCenterActivity.this,
                NewNotifyCenterActivity.this, page, pageSize,new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gsonsax = new Gson();
                            InboxMsgBean boxBean = gsonsax.fromJson(result, InboxMsgBean.class);
                            // If Gson throws above, this line is skipped, but the catch routes to
                            // onFail, which clears the flag as well.
                            mLoadingMore = false;
                            if ("000000".equals(boxBean.getCode())) {
                                List<InboxMsgBean.DataBean> temp = boxBean.getData();
                                if (!EmptyUtils.isNotEmpty(temp)) {
                                    throw new Exception();
                                }
                                List<NewMessageListBean> pageList = new ArrayList<>();
                                for (InboxMsgBean.DataBean dataBean : temp) {
                                    NewMessageListBean newMessageListBean = new NewMessageListBean();
                                    // Any non-zero isRead counts as read.
                                    newMessageListBean.isRead = dataBean.getIsRead() != 0;
                                    newMessageListBean.createTime = dataBean.getPublishDate();
                                    newMessageListBean.messageContent = dataBean.getTitle();
                                    newMessageListBean.setPublisherName(dataBean.getPublisherName());
                                    // V1 keeps msgId and the row id apart, whereas V2 below fills
                                    // both from the same id.
                                    newMessageListBean.messageId = dataBean.getMsgId();
                                    newMessageListBean.id = dataBean.getId();
                                    newMessageListBean.publisherId = dataBean.getPublisherId();
                                    newMessageListBean.publishDate = dataBean.getPublishDate();
                                    newMessageListBean.isComment = dataBean.getIsComment();
                                    newMessageListBean.isConfirm = dataBean.getIsConfirm();
                                    newMessageListBean.needConfirm = dataBean.getNeedConfirm();
                                    newMessageListBean.tplTitle = dataBean.getTplTitle();
                                    newMessageListBean.attach = dataBean.getAttach();
                                    pageList.add(newMessageListBean);
                                }
                                // Replaces the list for page 1, or when nothing is loaded yet, and
                                // otherwise appends. For example, page 1 with 10 items sets
                                // mBoxList to those 10, page 2 adds 10 more for 20, and
                                // mCurrentPage becomes 3.
                                if (mBoxList != null && mBoxList.size() > 0 && page != 1) {
                                    mBoxList.addAll(pageList);
                                } else {
                                    mBoxList = pageList;
                                }

                                mAppReminderMessageAdapter.setNewData(mBoxList);
                                mCurrentPage++;
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        mLoadingMore = false;
                        if (page == 1) {
                            ToastUtil.showToast(getString(R.string.network_nogood));
                        }
                    }
                });
    }

    /**
     * Loads one V2 page. Here a code other than "000000" is what reaches onFail, while an empty
     * data list returns quietly and leaves the list and page counter unchanged. This mapping sets
     * neither isRead nor isConfirm.
     */
    private void getNotifyList(final int page) {
        CommonApi.getInstance().getNotifyListV2(NewNotifyCenterActivity.this,
                NewNotifyCenterActivity.this, page, pageSize,new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gsonsax = new Gson();
                            InboxMsgBeanV2 boxBean = gsonsax.fromJson(result, InboxMsgBeanV2.class);
                            mLoadingMore = false;
                            if (!"000000".equals(boxBean.getCode())) {
                                throw new Exception();
                            }
                            List<InboxMsgBeanV2.DataBean> temp = boxBean.getData();
                            if (!EmptyUtils.isNotEmpty(temp)) {
                                return;
                            }
                            List<NewMessageListBean> pageList = new ArrayList<>();
                            for (InboxMsgBeanV2.DataBean dataBean : temp) {
                                NewMessageListBean newMessageListBean = new NewMessageListBean();
                                newMessageListBean.createTime = dataBean.getPublishDate();
                                newMessageListBean.messageContent = dataBean.getTitle();
                                newMessageListBean.setPublisherName(dataBean.getPublisherName());
                                newMessageListBean.messageId = dataBean.getId();
                                newMessageListBean.id = dataBean.getId();
                                newMessageListBean.publisherId = dataBean.getPublisherId();
                                newMessageListBean.publishDate = dataBean.getPublishDate();
                                newMessageListBean.isComment = dataBean.getIsComment();
                                newMessageListBean.needConfirm = dataBean.getNeedConfirm();
                                newMessageListBean.tplTitle = dataBean.getTplTitle();
                                newMessageListBean.attach = dataBean.getAttach();
                                pageList.add(newMessageListBean);
                            }
                            if (mBoxList != null && mBoxList.size() > 0 && page != 1) {
                                mBoxList.addAll(pageList);
                            } else {
                                mBoxList = pageList;
                            }
                            mAppReminderMessageAdapter.setNewData(mBoxList);
                            mCurrentPage++;
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        mLoadingMore = false;
                        if (page == 1) {
                            ToastUtil.showToast(getString(R.string.network_nogood));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handled on the main thread. On "clear_app_msg" only the adapter is emptied; mBoxList and
     * mCurrentPage keep their values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null && "clear_app_msg".equals(msg.msg)) {
            if (mAppReminderMessageAdapter != null) {
                mAppReminderMessageAdapter.setNewData(null);
            }
        }
    }
}
