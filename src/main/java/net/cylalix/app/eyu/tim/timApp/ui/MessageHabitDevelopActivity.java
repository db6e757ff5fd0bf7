/*
 * Shows a two-page list of class messages whose kind comes from the integer "type" extra. Types 8,
 * 11 and 4 each pick a fragment adapter, and the title bar's left and right titles switch pages
 * while page changes re-highlight the titles. The add button opens a creation page chosen by type.
 * EventBus events for confirmed notices and finished punch-ins update matching rows in the local
 * greenDAO message table on an io thread, then report back on the main thread. Registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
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
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.BaseFragment;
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
 * Every variant of this screen is decided by the "type" extra, which is read once in onCreate;
 * launch is the helper that sets it.
 */
public class MessageHabitDevelopActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.viewpager) ViewPager viewpager;
    @BindView(R.id.add) ImageView add;
    ImmersionBar immersionBar;
    /**
     * Read from the intent and defaults to 0. The code branches on -1, 1, 4, 8 and 11. With -1 the
     * more button is hidden and every EventBus handler returns at once.
     */
    int type;
    /**
     * Used by the background refresh tasks. It is assigned in onCreate before initUI runs and
     * before any event can reach the handlers.
     */
    NewMessageListBeanDao messageListBeanDao;
    JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar helper is set up before super.onCreate and released in onDestroy.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Read before EventBus registration, so no handler can run while type still holds its
        // field default.
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_classify);
        // Has to follow setContentView so the bound views exist; initUI uses them straight away.
        ButterKnife.bind(this);
        // Matched by unRegister in onDestroy. Without that call the bus would keep delivering
        // events to a finished activity.
        EventBusWrapper.register(MessageHabitDevelopActivity.this);
        jyUser = EyuApplication.I.getJyUser();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        initUI();
    }

    /**
     * Configures the title bar, the pager adapter, the page listener and the add button, in that
     * order, for the current type.
     */
    private void initUI() {
        String leftTitle, rightTitle;
        leftTitle = "进行中";
        rightTitle = "已结束";
        // Type 4 uses unfinished/finished titles. Every other type uses in-progress/ended.
        if (4 == type) {
            leftTitle = "未完成";
            rightTitle = "已完成";
        }
        actionBar.isBackLinearShow(true)
                .setLeftTitle(leftTitle)
                .setLeftTitleClick(v -> viewpager.setCurrentItem(0))
                .setRightTitle(rightTitle)
                .setRightTitleClick(view -> viewpager.setCurrentItem(1))
                .onBackBtnClick(v -> finish())
                .isMoreBtnShow(type == -1 ? false : true)
                .onMoreBtnClick(v -> {
                    MessageSettingsActivity.enterIn(this, type,false);
                });
        // Only types 8, 11 and 4 get an adapter; any other type leaves the adapter unset.
        if (8 == type) { // 本班活动
            viewpager.setAdapter(new EventSquareFragmentAdapter(getSupportFragmentManager()));
        } else if (11 == type) { // 打卡提醒
            viewpager.setAdapter(new HabitFragmentAdapter(getSupportFragmentManager()));
        } else if (4 == type) { // 作业通知
            viewpager.setAdapter(new WorkFragmentAdapter(getSupportFragmentManager()));
        }
        // Keeps the title highlight in step with swipes. Position 0 selects the left title and any
        // other position selects the right title.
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
        // Clicking the left title in code runs the same handler as a user tap, so the screen opens
        // on page 0.
        if (actionBar.getLeftTitleView() != null) {
            actionBar.getLeftTitleView().performClick();
        }
        // Hidden when the student page applies. The type 8 check comes after it, so type 8 hides
        // the button whatever the first check decided.
        add.setVisibility(PageShowUtils.shouldShowStudentPage() ? View.GONE : View.VISIBLE);
        if (8 == type){
            add.setVisibility(View.GONE);
        }

        // Dispatches on type. Type -1 creates a message group. Types 4, 8 and 11 open web pages.
        // Any other type does nothing.
        ClickUtils.clickView(add, () -> {
            switch (type) {
                case -1:
                    ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,
                            null, null, 0);
                    break;
                case 4:
                    // Both sheet entries open the homework page with the same event, 课前导学 in
                    // mode 2 and 课后练习 in mode 4. The index given back matches the order in
                    // getBottomSheetItem.
                    ActionSheet.showActionItemSheet(getActivity(), getBottomSheetItem(), whichButton -> {
                        switch (whichButton) {
                            case 0:
                                UmengEvent.addClassEvent(this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, null, 2), true
                                );
                                break;
                            case 1:
                                UmengEvent.addClassEvent(this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser, null, 4), true
                                );
                                break;
                            default:
                                break;
                        }

                    });
                    break;
                case 8:
                    // The base URL comes from the jyUser field, while the user argument comes from
                    // getJyUser().
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_ACTIVIY, getJyUser(), null, 2), true
                    );
                    break;
                case 11:
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser, null, 2), true
                    );
                    // The sign event is logged after the clock page has been opened.
                    UmengEvent.addClassEvent(this, "action_class_sign");
                    break;
            }
        });
    }

    /**
     * Returns the two sheet entries in a fixed order. The add-button callback maps index 0 to mode
     * 2 and index 1 to mode 4, so reordering the titles swaps which mode each entry opens. Both
     * entries use the same colour argument.
     */
    public static ArrayList<ActionSheet.ActionItem> getBottomSheetItem() {
        String[] titles = new String[]{"课前导学", "课后练习"};
        ArrayList<ActionSheet.ActionItem> items = new ArrayList<>();
        for (String s : titles) {
            ActionSheet.ActionItem item01 = new ActionSheet.ActionItem(s, -16777216);
            items.add(item01);
        }
        return items;
    }

    /**
     * The caller's way to choose the screen variant. An intent without the extra gives type 0,
     * which sets no adapter and shows no add action.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, MessageHabitDevelopActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Guarded because the field is only assigned inside onCreate.
        if (immersionBar != null)
            immersionBar.destroy();
        // Unregisters before super.onDestroy, so no handler runs during teardown.
        EventBusWrapper.unRegister(MessageHabitDevelopActivity.this);

        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        // Type -1 screens ignore every event.
        if (msg == null) return;
        if(type == -1) return;
        int action = -1;
        switch (msg.msg){
            case "init_message_list_finish":
                action = 0;
                break;
            case "message_disturb_init_finish":
                action = 1;
                break;
            case "notify_appoint_page_refresh":
                action = 2;
                break;
            case "set_message_read":
                action = 3;
                break;
            case "confirm_notice_callback":
                action = 4;
                break;
            case "punch_finish_callback": // 打卡
                action = 5;
                break;
        }
        switch (action){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4: // 确认通知回调
                // A confirmation is handled only on type 1 screens, and only when the value is a
                // non-null String notice id.
                if (type == 1){
                    Object obj = msg.value;
                    if (obj == null)
                        return;
                    if (!(obj instanceof String))
                        return;
                    String noticeId = (String) obj;
                    setNoticeConfirm(noticeId);
                }
                break;
            case 5: // 打卡
                if (type == 11){
                    Object object = msg.value;
                    if (object == null)
                        return;
                    // The value must be a Map holding a String "taskId" and a "status" whose
                    // toString parses as an int. For example, status "1" marks the task as punched
                    // in and "0" clears it. Values that are not a Map are ignored.
                    if (object instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) object;
                        String taskId = (String) map.get("taskId");
                        int status = Integer.parseInt(map.get("status").toString());
                        refreshPunchIn(taskId, status);
                    }
                }
                break;
        }
    }

    /**
     * 刷新打卡
     */
    private void refreshPunchIn(String taskId, int status) {
        // An empty taskId does nothing. The work runs on the io scheduler and its result is
        // delivered on the main thread. bindUntilEvent(DESTROY) ends the subscription when the
        // activity is destroyed.
        if (!EmptyUtils.isEmpty(taskId)){
           Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                    String taskIds;
                    // Keeps only the part before the first underscore. For example, "123_7"
                    // becomes "123" and "123" stays "123".
                    if (taskId.contains("_")){
                        taskIds = taskId.substring(0, taskId.indexOf("_"));
                    } else {
                        taskIds =  taskId;
                    }
                    // Sorts by CreateTime descending with limit 1, so only the newest message for
                    // that business id is updated.
                    List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(taskIds)).orderDesc(NewMessageListBeanDao.Properties.CreateTime).limit(1).list();
                    // No matching row emits false, so nothing is posted.
                    if(EmptyUtils.isEmpty(listBeans)){
                        e.onNext(false);
                    } else {
                        for(NewMessageListBean listBean : listBeans){
                            listBean.setPunchIn(status == 1 ? true : false);
                        }
                        // Writes the changed row back in one transaction.
                        messageListBeanDao.insertOrReplaceInTx(listBeans);
                        e.onNext(true);
                    }

                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void doOnNext(Boolean b) {
                            // Posts "punch_callback_notice" only after the row was saved, so
                            // listeners that re-read the table see the new punch state.
                            if (b){
                                // 打卡回调
                                EventBus.getDefault().post(new EventMsg(null,"punch_callback_notice"));
                            }
                        }
                    });
        }

    }

    /**
     * Same flow as refreshPunchIn, but the id is used as given, with no underscore stripping.
     * Every row with that business id is marked confirmed, not just the newest.
     */
    private void setNoticeConfirm(String noticeId) {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // No limit, so all messages tied to the notice are updated together.
                List<NewMessageListBean> listBeans = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(noticeId)).list();
                if(EmptyUtils.isEmpty(listBeans)){
                    e.onNext(false);
                } else {
                    for(NewMessageListBean listBean : listBeans){
                        listBean.setNoticeConfirm(true);
                    }
                    // All matched rows are written in one transaction, which emits true
                    // afterwards.
                    messageListBeanDao.insertOrReplaceInTx(listBeans);
                    e.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean bool) {
                        if (bool) {
                            if (type == 1) {

                            }
                        }
                    }

                });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean notifyBean) {
        if(type == -1) return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        if(type == -1) return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if(type == -1) return;
        if ("load_discussion_list_finish".equals(msg)
                || "load_discussion_view_end".equals(msg)) {


        }
    }

    /**
     * Caches fragments by pager position. Each activity instance sets at most one adapter, so
     * positions 0 and 1 always hold that adapter's fragments. Entries are filled lazily the first
     * time getItem asks for them.
     */
    Map<Integer, Fragment> map = new HashMap<>();

    private List<BaseFragment> fragments = new ArrayList<>();


    /**
     * Pager for type 8. Each position is passed to getInstance, so page 0 backs the left title and
     * page 1 the right.
     */
    class EventSquareFragmentAdapter extends FragmentPagerAdapter {


        public EventSquareFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The cached fragment is reused if getItem is called again for a position it has
            // already built.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = EventSquareFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Pager for type 11. It follows the same lazy caching and the same two-page layout.
     */
    class HabitFragmentAdapter extends FragmentPagerAdapter {


        public HabitFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = MsgHabitDevelopFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Pager for type 4. Page 0 sits under the unfinished title and page 1 under the finished
     * title.
     */
    class WorkFragmentAdapter extends FragmentPagerAdapter {


        public WorkFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = MsgWorkDetectionFragment.getInstance(position);
                map.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages to match the two title tabs. The page listener treats any
            // position other than 0 as the right tab.
            return 2;
        }
    }
}
