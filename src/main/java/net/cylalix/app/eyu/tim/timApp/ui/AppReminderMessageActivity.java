/*
 * Shows one category of locally stored messages as a list with older rows on top, the category
 * chosen by the int "msgType" extra that launch() puts on the intent. onCreate binds views, gets
 * the NewMessageListBeanDao, then builds the UI, which ends by loading the newest page. Each
 * load() reads undeleted rows of that type on an io thread, newest first, skips the rows the
 * adapter already holds, and reverses the page so the newest row is last. Scrolling back to the
 * first item loads the next older page and puts it above the rows already shown. An EventBus
 * "clear_app_msg" event empties the list.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.AppReminderMessageAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppReminderMessageActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titlebar)
    TitleActionBar titleActionBar;
    private AppReminderMessageAdapter mAppReminderMessageAdapter;
    /**
     * Category used both for the title and for the query filter; stays 0 when the intent has no
     * "msgType" extra, which leaves the title empty.
     */
    private int mMsgType = 0;
    /**
     * Rows fetched per load; the adapter's current size is the next query's offset, so pages do
     * not overlap while nothing else changes the list.
     */
    private int pageSize = 10;
    private NewMessageListBeanDao mMessageListBeanDao;
    ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_remind_message_activity);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Binding must come before initUI, which uses titleActionBar and recyclerView.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            mMsgType = getIntent().getIntExtra("msgType", 0);
        }
        // The DAO must exist before initUI, because initUI ends with load(true), which queries it.
        initDao();
        initUI();
        // Undone in onDestroy; matching events are handled by onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);
    }
    private void initDao() {
        // The DAO is fetched only on the first call; later calls keep the cached one.
        DaoSession mDaoSession = DbManager.getDaoSession(this.getActivity());
        if (mMessageListBeanDao == null) {
            mMessageListBeanDao = mDaoSession.getNewMessageListBeanDao();
        }
    }
    /**
     * Starts this screen for the given category and records an action through addAction.
     */
    public static void launch(Context context, int msgType) {
        Intent intent = new Intent(context, AppReminderMessageActivity.class);
        intent.putExtra("msgType", msgType);
        context.startActivity(intent);
        addAction("MESSAGE-JXB0013");
    }

    private void initUI() {
        String title = "";
        // Types not listed here keep the empty title set above.
        if (mMsgType == 2) {
            title = "校园动态";
        } else if (mMsgType == 3) {
            title = "应用提醒";
        } else if (mMsgType == 5) {
            title = "课堂记录";
        } else if (mMsgType == 12) {
            title = "教育资讯";
        } else if (mMsgType == 8) {
            title = "活动广场";
        } else if (mMsgType == 7) {
            title = "问卷调查";
        } else if (mMsgType == 11) {
            title = "打卡";
        }
        titleActionBar.setTitle(title);

        if (PageShowUtils.shouldShowStudentPage()) {
            titleActionBar.isMoreBtnShow(false);
        } else {
            titleActionBar.isMoreBtnShow(true);
        }

        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                // Opens the message settings for the same category this screen shows.
                MessageSettingsActivity.enterIn(AppReminderMessageActivity.this, mMsgType);
            }
        });
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                finish();
            }
        });


        // The adapter starts with no rows, so the first query uses offset 0.
        mAppReminderMessageAdapter = new AppReminderMessageAdapter(null);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        mAppReminderMessageAdapter.bindToRecyclerView(recyclerView);
        mAppReminderMessageAdapter.setEmptyView(R.layout.rc_resource_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An older page loads only when scrolling has stopped and the first item is fully
                // visible.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取第一个完全显示的ItemPosition
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // 判断是否滑到第一个Item 如果是，加载更早的一页
                    if (firstVisibleItemPosition == 0) {
                        load(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // First load: replaces the list with the newest page and scrolls to its end.
        load(true);
    }

    /**
     * flag true replaces the adapter's rows; flag false inserts an older page above them. The
     * query runs on an io thread, the result is handled on the main thread, and the stream is tied
     * to the activity's DESTROY event.
     */
    private void load(boolean flag) {
        Flowable.create(new FlowableOnSubscribe<List<NewMessageListBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<NewMessageListBean>> e) throws Exception {
                List<NewMessageListBean> mNewMessageListBeans;
                // On the student page the type-3 screen also includes type-10 rows; every other
                // case filters on mMsgType alone.
                if (PageShowUtils.shouldShowStudentPage()&&mMsgType==3) {
                    mNewMessageListBeans = mMessageListBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.IsDelete.eq(false),NewMessageListBeanDao.Properties.Type.in(10, 3)) //学生端同时显示类型为10和3的消息
                            .orderDesc(NewMessageListBeanDao.Properties.CreateTime) //按照数据库中的createTime（创建时间）属性降序（新消息在上面）
                            .offset(mAppReminderMessageAdapter.getData().size()) //从第几个（即索引）数据开始
                            .limit(pageSize) //一页要几个数据
                            .list();
                }else {
                    mNewMessageListBeans = mMessageListBeanDao.queryBuilder()
                            .where(NewMessageListBeanDao.Properties.IsDelete.eq(false),NewMessageListBeanDao.Properties.Type.eq(mMsgType)) //Type==mMsgType:过滤到缓存中消息的类型
                            .orderDesc(NewMessageListBeanDao.Properties.CreateTime) //按照数据库中的createTime（创建时间）属性降序（新消息在上面）
                            .offset(mAppReminderMessageAdapter.getData().size()) //从第几个（即索引）数据开始
                            .limit(pageSize) //一页要几个数据
                            .list();
                }

                // The query returns newest first; reversing puts the newest row last. With 25
                // rows, the first load gets the 10 newest; a scroll to the top asks for offset 10
                // and gets the rows ranked 11 to 20 by age; the next asks for offset 20 and gets
                // the last 5.
                Collections.reverse(mNewMessageListBeans);
                e.onNext(mNewMessageListBeans);

            }
        }, BackpressureStrategy.BUFFER)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<NewMessageListBean>>() {
                    @Override
                    public void doOnNext(List<NewMessageListBean> result) {
                        if (flag) {
                            mAppReminderMessageAdapter.setNewData(result);
                            // The newest row is last after the reverse, so this shows it.
                            recyclerView.scrollToPosition(mAppReminderMessageAdapter.getData().size()-1);
                        } else {
                            // Index 0 keeps the older page above the rows already shown, in the
                            // same oldest-to-newest order.
                            mAppReminderMessageAdapter.addData(0, result);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if(immersionBar != null)
            immersionBar.destroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        // Only the "clear_app_msg" message acts; it drops the rows shown by the adapter, and the
        // database is not touched here.
        if (eventMsg != null && "clear_app_msg".equals(eventMsg.msg)) {
            if (mAppReminderMessageAdapter != null) {
                mAppReminderMessageAdapter.setNewData(null);
            }

        }
    }
}
