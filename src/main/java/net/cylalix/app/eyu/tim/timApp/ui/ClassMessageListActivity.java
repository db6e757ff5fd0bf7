/*
 * Shows the message list for one class, mixing discussion rows (ClassMessageBean) and notice rows
 * (NewMessageListBean) read from the local greenDAO database and sorted newest first. onCreate
 * binds views, registers with EventBus and creates the handler before initUI reads the ClassEntity
 * extra and sets up the RecyclerView. Each onResume, and each debounced refresh, runs load on a
 * single-thread executor; load builds the list and hands it back through TaskHandler to the
 * adapter on the main thread. EventBus events about new messages, read counts and class permission
 * changes either schedule a refresh or toggle the send button. onDestroy shuts the executor down,
 * releases audio and unregisters from EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.vm.MsgListViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassMessageListActivity extends BaseActivity {

    String discussType = "";

    /**
     * 班级聊天的ID
     */
    String classCode;
    int classType;

    String className;

    /**
     * Holds a mixed list whose items are either ClassMessageBean or NewMessageListBean; the popup
     * and the sort comparator rely on those two types.
     */
    MsgListAdapter adapter;

    /**
     * Source of the discussion rows that load reads for this class.
     */
    ClassMessageBeanDao dao;

    JyUser jyUser;

    String masterId;

    /**
     * Source of notice rows for load; the popup's mark-as-read action also writes back through it.
     */
    NewMessageListBeanDao messageListBeanDao;

    /**
     * The one popup currently shown; a new tap dismisses it and replaces it.
     */
    PopupWindow popupWindow;

    ImmersionBar immersionBar;

    /**
     * Made visible by initUI, queryClassAuth and the class-change event when the user may send;
     * only the class-change event hides it again.
     */
    @BindView(R.id.iv_open_bottom)
    View openBottom;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ClassEntity classEntity;

    /**
     * Created lazily on the first voice clip, reused for every later clip and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Animation of the clip that most recently started playing; completion and onDestroy stop it
     * and rewind it to its first frame.
     */
    AnimationDrawable animationDrawable;

    int position = -1;

    /**
     * Carries load results from the executor thread to the main thread, where the adapter may be
     * touched.
     */
    TaskHandler handler;

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    /**
     * A single worker means loads run one at a time in submission order, so an earlier load's
     * result is always delivered before a later one's.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Timestamps of refresh requests in the current five-second window; only whether it is empty
     * matters, and it is cleared once the batched load starts.
     */
    List<Long> request = new ArrayList<>();

    /**
     * Holds the activity weakly so a queued result cannot keep a destroyed screen alive; results
     * for a collected or finishing activity are dropped.
     */
    private static class TaskHandler extends Handler {

        private WeakReference<ClassMessageListActivity> weakReference;

        public TaskHandler(ClassMessageListActivity actvity) {
            weakReference = new WeakReference(actvity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClassMessageListActivity target = weakReference.get();
            if (target != null) {
                if (target.adapter != null && !target.isFinishing()) {
                    // msg.obj is always the list built by load, the only sender to this handler.
                    List<Object> data = (List<Object>) msg.obj;
                    target.adapter.setNewData(data);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_message_list);
        ButterKnife.bind(this);
        // Registration happens before initUI, which may finish early; onDestroy still runs and
        // unregisters.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // Must exist before any load runs, since load posts its result through it.
        handler = new TaskHandler(this);
        initUI();
    }

    private void initUI() {
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                finish();
            }
        });
        // The key must match the one launchSelf writes; with no entity the screen closes before
        // the list and DAOs are set up.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity == null) {
            finish();
            return;
        }
        classCode = classEntity.getClassId();
        className = classEntity.getClassName();
        masterId = classEntity.headTeacherId;
        classType = classEntity.selectedClassType;
        jyUser = EyuApplication.I.getJyUser();
        discussType = "class";
        initRecylcler();
        // A teacher, or an entity already allowed to send, gets the send button and has
        // ableSendMessage set to true; everyone else keeps the layout's default visibility.
        if (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || classEntity.ableSendMessage) {
            classEntity.ableSendMessage = true;
            openBottom.setVisibility(View.VISIBLE);
        }
    }

    private void initRecylcler() {
        // Starts empty; rows arrive only through TaskHandler after load.
        adapter = new MsgListAdapter(null);
        dao = DbManager.getDaoSession(this).getClassMessageBeanDao();
        messageListBeanDao = DbManager.getDaoSession(this).getNewMessageListBeanDao();
        adapter.setShowPopView(new MsgListAdapter.ShowPopView() {
            @Override
            public void show(View view, final int pos) {
                final NewMessageListBean listBean = (NewMessageListBean) adapter.getItem(pos);
                // Dismissing and clearing the old popup first keeps at most one on screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice_view, null);
                ClickUtils.clickView(contentView.findViewById(R.id.question), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        //疑问
                        ToastUtil.showToast(getActivity(), "疑问:" + pos);
                    }
                });
                ClickUtils.clickView(contentView.findViewById(R.id.read), new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        //标记已读
                        popupWindow.dismiss();
                        // On success the read flag is set locally, saved with insertOrReplace and
                        // only that row is redrawn, with no full reload.
                        NewMessageListBean.setMessageRead(listBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                            @Override
                            public void doNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    listBean.setIsRead(true);
                                    messageListBeanDao.insertOrReplace(listBean);
                                    adapter.notifyItemChanged(pos);
                                }
                            }
                        });
                    }
                });
                int h = DensityUtil.dp2px(getActivity(), 36);
                int w = DensityUtil.dp2px(getActivity(), 155);
                // The popup is 155dp wide and 36dp tall.
                popupWindow = new PopupWindow(contentView, w, h);
                // A background drawable together with focusable lets a touch outside or the back
                // key dismiss the popup.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                popupWindow.setFocusable(true);

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Puts the popup's right edge 3dp left of the anchor. At 3x density with the
                // anchor at x=600px: 158dp is 474px, so x=126, and the 465px-wide popup ends at
                // 591px, 9px before the anchor; it also sits 6dp above the anchor's top.
                int x = location[0] - DensityUtil.dp2px(getActivity(), 158);
                int y = location[1] - DensityUtil.dp2px(getActivity(), 6);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Without an item animator, setNewData and notifyItemChanged redraw rows with no change
        // animation.
        recyclerView.setItemAnimator(null);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding must
        // come first.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_class_msg_empty_view);
        adapter.setPlayAudioListener(new MsgListAdapter.PlayAudioListener() {
            @Override
            public void play(String path, AnimationDrawable frameAnim) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                animationDrawable = frameAnim;
                animationDrawable.start();
                try {
                    // reset puts the player back to idle so a new data source can be set even
                    // while an earlier clip is playing.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                    // On completion the player is reset for the next clip and the animation goes
                    // back to its first frame.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.reset();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Paired with MsgListUtils.shutDown in onDestroy.
        MsgListUtils.getInstance().requestNoticeConfirmStatus(classCode);
    }

    /**
     * Batches bursts of events into one reload five seconds after the first request. For events at
     * 0s, 1s and 3s, only the first schedules a task, and at 5s a single load runs and the list is
     * cleared; an event at 6s opens a new window with its load at 11s. The callers are main-thread
     * EventBus subscribers, so the Handler and the list are used only on the main thread.
     */
    private void refresh() {
        if (EmptyUtils.isEmpty(request)) {
            new Handler().postDelayed(() -> {
                if (!EmptyUtils.isEmpty(request)) {
                    load();
                    request.clear();
                }
            }, 5 * 1000);
        }
        request.add(System.currentTimeMillis());
    }

    private void load() {
        // Skipped after shutdown, because execute on a shut-down executor would be rejected.
        if (isPoolAvailable()) {
            service.execute(() -> {
                List<Object> msgContainer = new ArrayList<>();
                //获取聊天列表
                List<ClassMessageBean> list = dao.queryBuilder()
                        .orderDesc(ClassMessageBeanDao.Properties.MessageTime)
                        .where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG),
                                ClassMessageBeanDao.Properties.Subject.isNotNull(),
                                ClassMessageBeanDao.Properties.ClassId.eq(classEntity.getClassId()),
                                ClassMessageBeanDao.Properties.Subject.notEq(""))
                        .list();
                // For each discussion, fills the pinned flag and pin time from its TopChatBean
                // record (false and 0 when none exists), and sets publishName only when the user
                // lookup returns a user.
                for (ClassMessageBean classMessageBean : list) {
                    String identifier = classMessageBean.discussionId;
                    TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao(), identifier);
                    classMessageBean.top = !EmptyUtils.isEmpty(topChatBean) && topChatBean.isTop;
                    classMessageBean.opTopTime = EmptyUtils.isEmpty(topChatBean) ? 0L : topChatBean.operateTime;
                    ChatUtils.getInstance().getJyUserInfoOnCurrentThread(classMessageBean.publishId, "", jyUser -> {
                        if (jyUser != null) {
                            classMessageBean.publishName = jyUser.getName();
                        }
                    });
                }
                // Notice rows for this class go through MsgListViewModel.rebuildData before being
                // merged.
                List<NewMessageListBean> listBeans = MsgListViewModel.rebuildData(NewMessageListBean.getDataListByClassId(messageListBeanDao, classEntity.getClassId()));
                if (!EmptyUtils.isEmpty(list)) {
                    msgContainer.addAll(list);
                }
                if (!EmptyUtils.isEmpty(listBeans)) {
                    msgContainer.addAll(listBeans);
                }
                // Re-sorts the merged list newest first, replacing the query's order and ignoring
                // the pinned flag set above. Discussions are compared by messageTime, and anything
                // else is cast to NewMessageListBean and compared by createTime; a discussion at
                // 200 and a notice at 300 yield 1, so the notice comes first.
                Collections.sort(msgContainer, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long time1;
                        long time2;
                        if (o1 instanceof ClassMessageBean) {
                            time1 = ((ClassMessageBean) o1).getMessageTime();
                        } else {
                            time1 = ((NewMessageListBean) o1).getCreateTime();
                        }
                        if (o2 instanceof ClassMessageBean) {
                            time2 = ((ClassMessageBean) o2).getMessageTime();
                        } else {
                            time2 = ((NewMessageListBean) o2).getCreateTime();
                        }
                        return time1 > time2 ? -1 : (time1 < time2) ? 1 : 0;
                    }
                });
                //查询消息免打扰
                for (Object object : msgContainer) {
                    // Each notice's do-not-disturb flag is taken from the MessageDisturb record
                    // keyed by its type, and is false when no record exists.
                    if (object instanceof NewMessageListBean) {
                        NewMessageListBean listBean = (NewMessageListBean) object;
                        MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao(), MessageDisturb.getIdentifierByType(listBean.type));
                        listBean.disturb = disturb != null && disturb.disturb;
                    }
                }
                // The list is handed off whole and is not touched again by this thread.
                Message message = Message.obtain();
                message.obj = msgContainer;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            });
        }
    }

    private boolean isPoolAvailable() {
        return service != null && !service.isShutdown();
    }

    /**
     * Students go straight to creating a class group; other users pick from an action sheet whose
     * items come from ClassDetailActivity.
     */
    @OnClick(R.id.iv_open_bottom)
    public void onViewClick(View v) {
        if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
            UmengEvent.addClassEvent(this, "action_class_discusss");
            ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(),
                    null, classEntity.selectedClassType);
        } else {
            String platCode = jyUser.getLoginPlatformCode();
            // Platform code "330000" gets a four-item sheet and the rest a five-item sheet; each
            // case index must match the item order returned by the matching getBottomSheetItem
            // method.
            if (!TextUtils.isEmpty(platCode) && platCode.equals("330000")) {
                ActionSheet.showActionItemSheet(getActivity(), ClassDetailActivity.getBottomSheetItemForzhejiang(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                //签到表
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK, jyUser,
                                        classEntity, 2), true);
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_sign");
                                break;
                            case 1:
                                //发课程群
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_discusss");
                                ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(),
                                        null, classEntity.selectedClassType);
                                break;
                            case 2:
                                //作业
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser,
                                        classEntity, 2), true);
                                break;
                            case 3:
                                //评价
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser,
                                        classEntity, 4), true);
                                break;

                        }
                    }
                });
            } else {
                ActionSheet.showActionItemSheet(getActivity(), ClassDetailActivity.getBottomSheetItem(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                //通知
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_send_notice");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_NOTIFICATION, jyUser,
                                        classEntity, 2), true);
                                break;
                            case 1:
                                //签到表
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_CLOCK,
                                        jyUser, classEntity, 2), true);
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_sign");
                                break;
                            case 2:
                                //发讨论组
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_discusss");
                                ClassCreateOftenGroupActivity.enterIn(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(),
                                        null, classEntity.selectedClassType);
                                break;
                            case 3:
                                //作业
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser,
                                        classEntity, 2), true);
                                break;
                            case 4:
                                //评价
                                UmengEvent.addClassEvent(ClassMessageListActivity.this, "action_class_homework");
                                MainNewFragmentV7.enterX5BrowserActivity(getActivity(), ClassDetailActivity.buildUrl(jyUser.getH5AppUrl() + HttpActions.H5_HOMEWORK, jyUser,
                                        classEntity, 4), true);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes the entity as a Serializable extra under the key initUI reads.
     */
    public static void launchSelf(Context c, ClassEntity classEntity) {
        Intent intent = new Intent(c, ClassMessageListActivity.class);
        intent.putExtra("classEntity", classEntity);
        c.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads immediately every time the screen returns to the front, bypassing the refresh
        // delay.
        load();
    }

    @Override
    protected void onDestroy() {
        // Paired with requestNoticeConfirmStatus in initRecylcler.
        MsgListUtils.getInstance().shutDown();
        if (service != null) {
            // shutdown lets a running load finish; its result reaches TaskHandler, which drops it
            // because the activity is finishing, and it also stops later refreshes from queuing
            // work.
            service.shutdown();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg == null) {
            return;
        }
        switch (msg.msg) {
            // The value is a discussion id; the screen refreshes only when the stored row for that
            // id belongs to this class, and unknown ids are ignored.
            case "discuss_msg_arrived":
                if (msg.value instanceof String) {
                    String discussId = String.valueOf(msg.value);
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
                    if (classMessageBean != null) {
                        if (classEntity.getClassId().equals(classMessageBean.getClassId())) {
                            //刷新
                            refresh();
                        }
                    }
                }
                break;
            case "notify_appoint_page_refresh":
                // One matching notice is enough, so the loop stops at the first one for this
                // class.
                if (msg.value instanceof List) {
                    List<NewMessageListBean> list = (List<NewMessageListBean>) msg.value;
                    if (EmptyUtils.isNotEmpty(list)) {
                        for (NewMessageListBean listBean : list) {
                            if (classEntity.getClassId().equals(listBean.getClassId())) {
                                refresh();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        if (event == null) {
            return;
        }

        // groupId is looked up as a discussion, and only this class's discussions trigger a
        // refresh.
        String discussId = event.groupId;
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
        if (classMessageBean != null) {
            if (classEntity.getClassId().equals(classMessageBean.getClassId())) {
                //刷新
                refresh();
            }
        }
    }

    /**
     * 查询是否有发消息权限
     */
    public void queryClassAuth() {

        // A master who passes the JyUser.isSelf check gets the button at once, without a server
        // request.
        if (JyUser.isSelf(jyUser.getPersonid())) {
            if (isMaster()) {
                openBottom.setVisibility(View.VISIBLE);
                return;
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("operatePersonId", jyUser.getPersonid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("schoolId", jyUser.getOrgid());
        params.put("classId", classEntity.getClassId());
        params.put("isMaster", isCurrentUserMaster() ? "1" : "0");
        params.put("userType", jyUser.getUsertype());
        // classType is sent only when the selected class type is 1.
        if (classEntity.selectedClassType == 1) {
            params.put("classType", "" + classEntity.selectedClassType);
        }
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QueryAuthResp>() {
                    @Override
                    public void doOnNext(QueryAuthResp result) {
                        // The button is shown only for result code "000000" together with
                        // ableSendMessage; a refusal or error never hides it here.
                        if (result != null) {
                            if ("000000".equals(result.result)) {
                                if (result.ableSendMessage) {
                                    openBottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * True when the current user is the class's head teacher or its creator; it also returns false
     * when either the entity or the user is null.
     */
    public boolean isCurrentUserMaster() {
        return classEntity != null && jyUser != null && (jyUser.getPersonid().equals(classEntity.headTeacherId)
                || jyUser.getPersonid().equals(classEntity.createPersonId));
    }


    /**
     * Same test as isCurrentUserMaster except that it does not guard against a null jyUser.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId)
                || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(net.cylalix.app.eyu.ui.classinfo.bean.EventMsg o) {
        // Type 10 carrying a ClassEntity for this same class copies its send permission, then
        // shows the button for masters or users allowed to send and hides it for everyone else.
        if (10 == o.type) {
            if (o.object instanceof ClassEntity) {
                ClassEntity new_obj = (ClassEntity) (o.object);
                if (new_obj != null && new_obj.getClassId().equals(classEntity.getClassId())) {
                    classEntity.ableSendMessage = new_obj.ableSendMessage;
                    if (!(isMaster() || classEntity.ableSendMessage)) {
                        openBottom.setVisibility(View.GONE);
                    } else {
                        openBottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
