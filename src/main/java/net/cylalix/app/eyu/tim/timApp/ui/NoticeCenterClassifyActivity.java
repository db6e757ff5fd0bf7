package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityNoticeCenterClassifyBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Observer so the activity can pass itself as the observer of the view model's live
 * data in onCreate.
 */
public class NoticeCenterClassifyActivity extends BaseActivity implements LifecycleObserver, Observer<Map<String, List<? extends IMenu>>> {

    protected MsgViewModel model;
    MsgListAdapter adapter;
    /**
     * Stays -1 when the extra is missing; no switch case matches -1, so both buttons then do
     * nothing.
     */
    int type = -1;
    ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before anything else so every later setup step, including the first loadData call,
        // sees the requested type.
        type = getIntent().getIntExtra("type", -1);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();


        super.onCreate(savedInstanceState);

        // Paired with the unRegister call in onDestroy; without it the @Subscribe handler below
        // never receives events.
        EventBusWrapper.register(this);

        ActivityNoticeCenterClassifyBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_notice_center_classify);
        // The add button is hidden whenever the student page applies.
        binding.setShowAdd(!PageShowUtils.shouldShowStudentPage());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter(null);
        adapter.bindToRecyclerView(binding.recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);

        // Only type 1 gets the notice title; every other value, including the -1 default, gets the
        // guided-study title.
        binding.actionBar.setTitle(type == 1 ? "通知公告" : "导学检测");
        binding.actionBar.onBackBtnClick(view -> {
            finish();
        });

        binding.actionBar.onMoreBtnClick(view -> {
            // Types other than 1 and 4 leave the more button without any action.
            switch (type) {
                case 1:
                    MessageSettingsActivity.enterIn(this, 1);
                    break;

                case 4:
                    MessageSettingsActivity.enterIn(this, 4);
                    break;
            }
        });

        // create() builds a new instance directly instead of fetching one from a ViewModelStore,
        // so the model is not kept across activity recreation.
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(MsgViewModel.class);
        // Observing with this activity as lifecycle owner stops updates once it is destroyed;
        // loading after observing lets the first result reach onChanged.
        model.getLiveData().observe(this, this);
        model.loadData(type);


    }

    public MsgViewModel getModel() {
        return model;
    }

    /**
     * Puts the type under the same "type" key that onCreate reads back.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, NoticeCenterClassifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event handler runs against a torn-down
        // activity.
        EventBusWrapper.unRegister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    /**
     * Type 1 opens notice creation, either the native screen or an H5 page depending on
     * JyUser.isMessageV2; type 4 offers a choice between two homework modes.
     */
    public void onAddBtnClick(View view) {

        switch (type) {
            case 1:
                UmengEvent.addClassEvent(this, "action_class_send_notice");
                if (!JyUser.isMessageV2()) {
                    Intent intent = new Intent(this, ClassNotifyCreateActivity.class);
                    startActivity(intent);
                } else {
                    // The URL joins the user's H5 base address with the notification path, in mode
                    // 4.
                    MainNewFragmentV7.enterX5BrowserActivity(getActivity(),
                            ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_NOTIFICATION, getJyUser(), null, 4), true);
                }

                break;
            case 4:
                ActionSheet.showActionItemSheet(getActivity(), MessageClassificationActivity.getBottomSheetItem(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        // Both sheet items open the homework page and log the same event: 课前导学 in
                        // mode 2, 课后练习 in mode 4, as on the class screen.
                        switch (whichButton) {
                            case 0:
                                UmengEvent.addClassEvent(NoticeCenterClassifyActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(),
                                        ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_HOMEWORK, getJyUser(), null, 2), true);
                                break;

                            case 1:
                                UmengEvent.addClassEvent(NoticeCenterClassifyActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(),
                                        ClassDetailActivity.buildUrl(getJyUser().getH5AppUrl() + HttpActions.H5_HOMEWORK, getJyUser(), null, 4), true);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onChanged(@Nullable Map<String, List<? extends IMenu>> stringListMap) {

        // A null or empty map keeps whatever the list already shows.
        if (!EmptyUtils.isEmpty(stringListMap)) {
            List<IMenu> todo = (List<IMenu>) stringListMap.get("todo");
            adapter.setNewData(new java.util.ArrayList<Object>(todo));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg == null) return;
        // The four list-change events all reload the list for the current type, while a confirm
        // callback updates the database first.
        switch (msg.msg) {
            case "init_message_list_finish":
            case "notify_appoint_page_refresh":
            case "message_disturb_init_finish":
            case "set_message_read":
                model.loadData(type);
                break;

            case "confirm_notice_callback":
                // The value must be the notice id as a String; any other value is ignored, and the
                // instanceof check also rules out null.
                if (msg.value != null && msg.value instanceof String) {
                    String noticeId = (String) msg.value;
                    setNoticeConfirm(noticeId);
                }
                break;
        }
    }

    // Marks the stored messages of this notice as confirmed and reloads the list if anything changed
    private void setNoticeConfirm(String notice) {
        NewMessageListBeanDao messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();

        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Fetches every stored message whose BusinessId equals the notice id, so several
                // rows can be updated at once.
                List<NewMessageListBean> list = messageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(notice))
                        .list();

                // Emitting false when nothing matches lets the subscriber skip a needless reload.
                if (EmptyUtils.isEmpty(list)) {
                    e.onNext(false);
                } else {
                    for (NewMessageListBean item : list) {
                        item.setNoticeConfirm(true);
                    }
                    // Writes all changed rows back in a single transaction.
                    messageListBeanDao.insertOrReplaceInTx(list);
                    e.onNext(true);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean isModify) {

                        // Only the notice list (type 1) is reloaded; with type 4 the list stays as
                        // it is even after rows change.
                        if (isModify && type == 1) {
                            model.loadData(type);
                        }
                    }
                });
    }
}
