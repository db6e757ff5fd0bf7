/*
 * Shows the stored approval-reminder messages, rows of type 10, as a list with older pages added
 * on top. onCreate binds views and gets the NewMessageListBeanDao, then bindData sets up the title
 * bar and list and loads the newest page. Each load() reads up to pageSize undeleted type-10 rows
 * on an io thread, newest first, starting after the rows the adapter already holds. It reverses
 * them so the newest sits at the bottom. Reaching the top of the list loads the next older page,
 * and an EventBus "clear_app_msg" event empties the list.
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
import net.cylalix.app.eyu.tim.timApp.adapters.AppRovalReminderMessageAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.TitleActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppRovalReminderMessageActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titlebar)
    TitleActionBar titleActionBar;
    private AppRovalReminderMessageAdapter mAppReminderMessageAdapter;
    /**
     * Rows per load; the adapter's size is the next query's offset, so each page continues where
     * the last one ended.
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
        // Binding must come before bindData, which uses titleActionBar and recyclerView.
        ButterKnife.bind(this);
        // The DAO must exist before bindData, because bindData ends with load(true), which queries
        // it.
        initDao();
        bindData();
        // Undone in onDestroy; events are handled by onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * No category is passed because this screen only ever queries type 10.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AppRovalReminderMessageActivity.class);
        context.startActivity(intent);
    }

    private void bindData() {
        titleActionBar.setTitle("审批提醒");
        if (PageShowUtils.shouldShowStudentPage()) {
            titleActionBar.isMoreBtnShow(false);
        } else {
            titleActionBar.isMoreBtnShow(true);
        }
        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                // Opens the settings for type 10, the same type this screen queries.
                MessageSettingsActivity.enterIn(AppRovalReminderMessageActivity.this, 10);
            }
        });
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                finish();
            }
        });

        // The adapter starts with no rows, so the first query uses offset 0.
        mAppReminderMessageAdapter = new AppRovalReminderMessageAdapter(R.layout.list_item_app_roval_reminder,null);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        // Without an item animator, inserted and replaced rows appear without animation.
        recyclerView.setItemAnimator(null);

        mAppReminderMessageAdapter.bindToRecyclerView(recyclerView);
        mAppReminderMessageAdapter.setEmptyView(R.layout.rc_resource_empty_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An older page loads only when scrolling has stopped with the first item fully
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
    private void initDao() {
        DaoSession mDaoSession = DbManager.getDaoSession(this.getActivity());
        if (mMessageListBeanDao == null) {
            mMessageListBeanDao = mDaoSession.getNewMessageListBeanDao();
        }
    }

    /**
     * flag true replaces the adapter's rows; false inserts an older page above them. The query
     * runs on an io thread, the result is handled on the main thread, and the stream is tied to
     * the activity's DESTROY event.
     */
    private void load(boolean flag) {
        Flowable.create(new FlowableOnSubscribe<List<NewMessageListBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<NewMessageListBean>> e) throws Exception {
                List<NewMessageListBean> mNewMessageListBeans;
                mNewMessageListBeans = mMessageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.Type.eq(10)) //Type==10:只取审批提醒消息
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime) //按照数据库中的createTime（创建时间）属性降序（新消息在上面）
                        .offset(mAppReminderMessageAdapter.getData().size()) //从第几个（即索引）数据开始
                        .limit(pageSize) //一页要几个数据
                        .list();

                // Reversing puts the newest row last. With 12 rows, the first load gets the 10
                // newest; a scroll to the top asks for offset 10 and gets the remaining 2; a later
                // one asks for offset 12, gets an empty list and adds nothing.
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
                            // Index 0 keeps the older page above the current rows, in
                            // oldest-to-newest order.
                            mAppReminderMessageAdapter.addData(0, result);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if(immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        // Only the "clear_app_msg" message acts; it drops the rows shown, and the database is not
        // touched here.
        if (eventMsg != null && "clear_app_msg".equals(eventMsg.msg)) {
            if (mAppReminderMessageAdapter != null) {
                mAppReminderMessageAdapter.setNewData(null);
            }

        }
    }
}
