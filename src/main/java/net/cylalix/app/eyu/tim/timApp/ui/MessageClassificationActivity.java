/*
 * Shows one message category, picked by the "type" intent extra, as two pager pages that the title
 * bar's left and right titles switch between. onCreate reads the type, binds views and builds a
 * MsgViewModel with its thread pool, then asks the model to load data for that type. Each page
 * fragment is created by position on first request and cached in map. Event bus messages from
 * other screens either reload the model directly or first update NewMessageListBean rows on an io
 * thread and then reload on the main thread. onDestroy unregisters from the bus and destroys the
 * thread pool started in onCreate.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息分类-进行中、已结束
 **/
public class MessageClassificationActivity extends BaseActivity implements LifecycleObserver {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.add)
    ImageView add;

    /**
     * Page fragments keyed by pager position (0 or 1), filled lazily by the adapter so each
     * position keeps returning the same instance.
     */
    Map<Integer,Fragment>map=new HashMap<>();
    /**
     * Category from the "type" extra, default 0; compared against -1, 1, 4, 8 and 11 to choose
     * menu visibility, the add button action and which events cause a reload.
     */
    int type;
    JyUser jyUser;
    protected MsgViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in the immersionBar field so onDestroy can destroy it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        // Read before initUI runs, because the title bar and the add button depend on it.
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_classify);
        ButterKnife.bind(this);
        // Paired with unRegister in onDestroy; the @Subscribe methods below only receive events
        // between the two calls.
        EventBusWrapper.register(this);
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                .create(MsgViewModel.class);
        // Paired with destroyThreadPool in onDestroy.
        model.initThreadPool();
        jyUser= EyuApplication.I.getJyUser();

        // Must be assigned before any event reaches refreshPunchIn or setNoticeConfirm, whose
        // background subscribe blocks query it.
        messageListBeanDao = DbManager.getDaoSession(MessageClassificationActivity.this).getNewMessageListBeanDao();
        initUI();
        //观察livedata
        model.getLiveData();
        // Initial load for this type; the event handlers call the same method to refresh.
        model.loadData(type); //从本地加载数据
    }

    /**
     * Returns the view model created in onCreate, so it is null if called before onCreate.
     */
    public MsgViewModel getModel() {
        return model;
    }

    private void initUI() {
        // Left and right titles act as tabs for pages 0 and 1; the more button, which opens
        // message settings, is shown for every type except -1.
        actionBar.isBackLinearShow(true).setLeftTitle("进行中")
                .setLeftTitleClick(v -> {
                    viewpager.setCurrentItem(0);
                })
                .setRightTitle("已结束").setRightTitleClick(v -> {
            viewpager.setCurrentItem(1);
        })
                .onBackBtnClick(v -> {
                    finish();
                })
                .isMoreBtnShow(type != -1)
                .onMoreBtnClick(view -> {
                    MessageSettingsActivity.enterIn(this, type);
                });
        viewpager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager()));
        // Keeps the title selection in step when the user swipes: position 0 selects the left
        // title, any other position selects the right one.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    actionBar.setLeftTitleSelected();
                } else {
                    actionBar.setRightTitleSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Simulated tap on the left title, whose click handler moves the pager to page 0; skipped
        // when the view is null.
        if (actionBar.getLeftTitleView() != null) {
            actionBar.getLeftTitleView().performClick();
        }
        // Hidden when PageShowUtils reports the student page; type 8 hides it below regardless of
        // that result.
        add.setVisibility(PageShowUtils.shouldShowStudentPage() ? View.GONE : View.VISIBLE);
        // 话题 -1 消息 1 班级通知  8 班级活动 4 作业 11 班级签到
        if (8 == type) {
            add.setVisibility(View.GONE);
        }

        // Click action depends on type: -1 opens group creation, 4 shows a two-item sheet, 8 and
        // 11 open browser pages built from the user's H5 base url; any other type does nothing.
        ClickUtils.clickView(add, () -> {
            switch (type) {
                case -1:
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, null, null, 0);
                    break;
                case 4:
                      // whichButton is the index into getBottomSheetItem, 0 for the first title
                      // and 1 for the second; both open the homework page and differ only in the
                      // int passed to buildUrl, 2 or 4.
                      ActionSheet.showActionItemSheet(getActivity(), getBottomSheetItem(), (ActionSheet.OnActionSheetSelected) whichButton -> {
                            switch (whichButton) {
                                case 0:
                                    UmengEvent.addClassEvent(MessageClassificationActivity.this, "action_class_homework");

                                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, null, 2),true);

                                    break;
                                case 1:
                                    UmengEvent.addClassEvent(MessageClassificationActivity.this, "action_class_homework");

                                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, null, 4),true);

                                    break;
                            }
                    });
                    break;
                case 8:
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY, getJyUser(), null, 2),true);
                    break;
                case 11:
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, null, 2),true);
                    UmengEvent.addClassEvent(this, "action_class_sign");

                    break;
            }
        });
    }


    /**
     * Item order sets the indices the homework sheet handler switches on, so reordering titles
     * changes which buildUrl argument each title gets.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItem() {
        String[] titles = new String[]{"课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        for (String title : titles) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(title, Color.BLACK);
            items.add(item01);
        }
        return items;
    }


    /**
     * @param context 上下文
     */
    public static void launch(Context context, int type) {
        // Read back in onCreate with 0 as the default when absent.
        Intent intent = new Intent(context, MessageClassificationActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Fixed two-page adapter that looks in map before creating a fragment.
     */
    class MessageFragmentAdapter extends FragmentPagerAdapter {

        public MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                // The position is passed on, so pages 0 and 1 get fragments built with different
                // arguments.
                fragment = MessageClassificationFragment.getInstance(position);
                map.put(position,fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        EventBusWrapper.unRegister(this);
        model.destroyThreadPool();
        super.onDestroy();
    }


    /**
     * Assigned in onCreate and read from io threads by the two update methods below.
     */
    NewMessageListBeanDao messageListBeanDao; //消息列表dao

    /**
     * 处理话题消息、通知确认、打卡完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        // All EventMsg events are ignored in the type -1 view, and each case is further limited to
        // its own type.
        if (msg != null && type != -1) {
            switch (msg.msg) {
                case "discuss_msg_arrived":
                    //更新话题显示
                    model.loadData(type);
                    break;
                case "confirm_notice_callback":
                    if (type == 1) {
                        Object object = msg.value;
                        // instanceof is already false for null, so non-string or missing values
                        // are skipped.
                        if (object != null && (object instanceof String)) {
                            String stringValue = (String) object;
                            setNoticeConfirm(stringValue);
                        }
                    }
                    break;
                case "punch_finish_callback":
                    if (type == 11) {
                        Object object = msg.value;
                        // Expects a map with a String "taskId" and a "status" whose text parses as
                        // an int, e.g. "1"; a missing status throws NullPointerException at
                        // toString, a non-numeric one throws NumberFormatException.
                        if (object != null && (object instanceof Map)) {
                            Map<String, Object> map = (Map<String, Object>) object;
                            String taskId = (String) map.get("taskId");
                            int status = Integer.parseInt(map.get("status").toString());
                            refreshPunchIn(taskId, status);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 打卡状态变更回调
     */
    private void refreshPunchIn(String taskId, int status) {
        // Empty task ids return without a database query.
        if (EmptyUtils.isEmpty(taskId)) {
            return;
        }
        Flowable flowable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                String taskIds;
                // Only the text before the first underscore is matched as the business id, e.g.
                // "123_4" becomes "123"; without an underscore the whole id is used.
                if (taskId.contains("_")) {
                    taskIds = taskId.substring(0, taskId.indexOf("_"));
                } else {
                    taskIds = taskId;
                }
                // Only the newest matching row by CreateTime is updated, while setNoticeConfirm
                // updates every match.
                List<NewMessageListBean> newMessageListBeans = messageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(taskIds))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime)
                        .limit(1)
                        .list();
                if (EmptyUtils.isEmpty(newMessageListBeans)) {
                    e.onNext(false);
                } else {
                    for (NewMessageListBean bean : newMessageListBeans) {
                        // Status 1 marks the row punched in; any other value clears the flag.
                        bean.setPunchIn(status == 1);
                    }
                    messageListBeanDao.insertOrReplaceInTx(newMessageListBeans);
                    e.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER);
        // Database work runs on an io thread, the result arrives on the main thread, and the chain
        // is disposed when the activity is destroyed.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean value) {
                        //数据库更新成功后再更新ui
                        if (value == true) {
                            // Only after a row was written: other subscribers are notified, then
                            // this view reloads.
                            EventBus.getDefault().post(new EventMsg(null, "punch_callback_notice"));
                            model.loadData(type);
                        }
                    }
                });
    }

    private void setNoticeConfirm(String noticeId) {
        Flowable flowable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Every row whose business id equals noticeId is marked confirmed; none found
                // emits false and nothing reloads.
                List<NewMessageListBean> newMessageListBeans = messageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(noticeId))
                        .list();
                if (EmptyUtils.isEmpty(newMessageListBeans)) {
                    e.onNext(false);
                } else {
                    for (NewMessageListBean bean : newMessageListBeans) {
                        bean.setNoticeConfirm(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(newMessageListBeans);
                    e.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER);
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean value) {
                        if (value == true) {
                            if (type == 1) {
                                model.loadData(type);
                            }
                        }
                    }
                });
    }

    /**
     * NotifyBean and ReadNumEvent only reload the type -1 view, the one the EventMsg handler
     * ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean notifyBean) {
        //通知类消息未读
        if (type == -1) {
            model.loadData(type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        //未读条目发生变化
        if (type == -1) {
            model.loadData(type);
        }
    }

    /**
     * Created and initialised in onCreate, released in onDestroy.
     */
    ImmersionBar immersionBar;


    /**
     * Only the two named strings trigger a reload, and only in the type -1 view; other strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        //话题列表加载结束后刷新
        if ("load_discussion_list_finish".equals(msg) || "load_discussion_view_end".equals(msg)) {
            if (type == -1) {
                model.loadData(type);
            }
        }
    }
}
