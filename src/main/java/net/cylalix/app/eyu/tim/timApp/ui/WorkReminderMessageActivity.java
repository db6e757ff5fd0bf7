/*
 * Shows stored notification rows of type 4 that are not marked deleted, read from the local
 * greenDAO table rather than the network. Rows are loaded on an IO thread ten at a time, newest
 * first from the database, then reversed so the screen lists them oldest at the top. The first
 * load replaces the list and scrolls to the bottom, and each scroll to the top prepends the next
 * older page. The page offset is the adapter's current row count, so the adapter's contents drive
 * paging. An EventBus clear_app_msg event empties the list while the activity is registered.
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

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.WorkReminderMessageAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkReminderMessageActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private WorkReminderMessageAdapter mAppReminderMessageAdapter;
    private JyUser mJyUser;
    /**
     * Rows per database page; the offset grows by up to this much after each prepend.
     */
    private int pageSize = 10;
    /**
     * Set in initDao, which must run before initUI because initUI starts the first load.
     */
    private NewMessageListBeanDao mMessageListBeanDao;
    @BindView(R.id.titlebar)
    TitleActionBar titleActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_notify_center_message_activity);
        ButterKnife.bind(this);
        // Order matters: the load started by initUI queries this DAO.
        initDao();
        initUI();
        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, WorkReminderMessageActivity.class);
        context.startActivity(intent);
    }

    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(getActivity());
        if (mMessageListBeanDao == null) {
            mMessageListBeanDao = daoSession.getNewMessageListBeanDao();
        }
    }

    private void initUI() {
        mJyUser = EyuApplication.I.getJyUser();
        titleActionBar.setTitle("导学检测");
        // Only user type "1" gets the more button, which opens MessageSettingsActivity with 4, the
        // same value the query filters Type on.
        if (mJyUser.getUsertype().equals("1")) {
            titleActionBar.isMoreBtnShow(true);
        } else {
            titleActionBar.isMoreBtnShow(false);
        }
        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                MessageSettingsActivity.enterIn(WorkReminderMessageActivity.this, 4);
            }
        });
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        // Created with null data; the first load fills it through setNewData.
        mAppReminderMessageAdapter = new WorkReminderMessageAdapter(R.layout.list_item_notify_center, null);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAppReminderMessageAdapter.bindToRecyclerView(recyclerView);
        mAppReminderMessageAdapter.setEmptyView(R.layout.rc_resource_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Uses the first completely visible row, so a partly visible top row does not
                    // trigger a load.
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    //滚动到顶部，加载更早的数据
                    if (firstItemPosition == 0) {
                        load(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // flag true makes the first page replace the adapter data.
        load(true);
    }

    /**
     * flag chooses between replacing the list and prepending older rows. For example, with 10 rows
     * shown, the query skips the 10 newest, takes the next 10 newest first, reverses them and
     * prepends them above the current first row.
     */
    private void load(final boolean flag) {
        // 默认在IO 线程中， 返回在主线程中
        Flowable.create(new FlowableOnSubscribe<List<NewMessageListBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<NewMessageListBean>> e) throws Exception {


                List<NewMessageListBean> newBeans = mMessageListBeanDao.queryBuilder().
                        where(NewMessageListBeanDao.Properties.IsDelete.eq(false),
                                NewMessageListBeanDao.Properties.Type.eq(4))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime)
                        .offset(mAppReminderMessageAdapter.getData().size())
                        .limit(pageSize).list();
                // Reversing turns the newest-first page into the oldest-first order used on
                // screen.
                Collections.reverse(newBeans);

                e.onNext(newBeans);
            }


        }, BackpressureStrategy.BUFFER)
                .compose(this.<List<NewMessageListBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<NewMessageListBean>>() {
                    @Override
                    public void doOnNext(List<NewMessageListBean> result) {
                        if (flag) {
                            mAppReminderMessageAdapter.setNewData(result);
                            // Scrolls to the last, newest row; for 10 rows that is position 9.
                            recyclerView.scrollToPosition(mAppReminderMessageAdapter.getData().size() - 1);
                        } else {
                            // Prepending keeps older rows above the ones already shown; the scroll
                            // position is not adjusted here.
                            mAppReminderMessageAdapter.addData(0, result);
                        }

                    }

                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        // Only clear_app_msg resets the shown list, and other messages are ignored. Database rows
        // are not touched here.
        if (msg == null) return;
        if ("clear_app_msg".equals(msg.msg) && mAppReminderMessageAdapter != null) {
            mAppReminderMessageAdapter.setNewData(null);
        }
    }
}
