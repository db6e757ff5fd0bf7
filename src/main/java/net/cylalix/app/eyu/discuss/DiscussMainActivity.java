/*
 * Hosts the two-page discussion list, with pages for ongoing and ended discussions, and keeps the
 * signed-in session alive while it is open. The first onResume checks the user and configures the
 * HTTP hosts, then starts a repeating IM login and three timers before the pages are built. After
 * the IM login succeeds, discussion groups are read from the database in pages of 20 on a single
 * background thread. Missing group details are fetched, and the merged rows, unread counts and
 * last messages are written back. Finished loads are reported back through EventBus string events.
 * onDestroy stops the poller, the thread, the timers and the listeners, then logs out of IM.
 */
package net.cylalix.app.eyu.discuss;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.databinding.ActivityDiscussListBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.TencentAuthorityBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.ui.MessageClassificationFragment;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the first onResume does the setup work, and onDestroy undoes it, so any new periodic or
 * background work should be stopped there too.
 */
public class DiscussMainActivity extends RxBaseActivity {
    JyUser jyUser;
    ActivityDiscussListBinding binding;
    /**
     * A single worker thread, so database reads, merges and IM queries queued here run one at a
     * time in the order they were submitted.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Makes onResume run the setup only once; later resumes, for example after returning from a
     * child screen, do not log in again or add timers twice.
     */
    private boolean isFirstStart = true;
    /**
     * Counts failed group-list loads for the whole activity; insertGroupsToDB stops retrying when
     * it reaches 5.
     */
    int retryCount = 0;
    ImmersionBar immersionBar;
    /**
     * Set when an IM login attempt starts and cleared by every outcome in loginIMCallBack, so the
     * 16-second poller does not start overlapping attempts.
     */
    boolean isIMLogining = false;
    /**
     * The poller tick at which the last login attempt started; it lets a stuck attempt be retried
     * four ticks later.
     */
    long loginCount = 0;
    /**
     * The what-codes below let the timer threads ask the main-thread handler to run a refresh.
     */
    private final static int HANDLER_MESSAGE_REFRESH_USESESSIONID = 2;
    private final static int HANDLER_MESSAGE_REFRESH_TOKEN = 3;
    private final static int HANDLER_UPDATE_CLASS_LIST = 4;
    MsgViewModel viewModel;
    Disposable imTaskDisposable;
    private Timer mRefreshUsessionidTimer;
    private TimerTask refreshUsessionidTimerTask;
    private Timer mGetTokenTimer;
    private TimerTask refreshToken;
    private Timer mUpdateClassDataTimer;
    private TimerTask refreshClassData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens here, before any setup, so string events posted while the
        // first onResume runs are already delivered.
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        jyUser = EyuApplication.I.getJyUser();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discuss_list);
        viewModel = ViewModelProviders.of(this).get(MsgViewModel.class);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData can call finish() when there is no usable user. The isFinishing check then
        // skips initUI, which reads jyUser fields and would fail on a null user.
        if (isFirstStart) {
            initData();
            if (isFinishing()) {
                return;
            }
            initUI();
            viewModel.getLiveData();
            // The list is loaded from the database at once, so cached rows show before the IM
            // login and the network refresh finish.
            viewModel.loadDiscussData();
            isFirstStart = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: the login poller is stopped first so it cannot
        // start a new login while IM is being logged out below.
        if (imTaskDisposable != null && !imTaskDisposable.isDisposed()) {
            imTaskDisposable.dispose();
        }
        if (pool != null && !pool.isShutdown()) {
            // shutdown lets tasks already queued finish but refuses new ones; initDiscussGroup and
            // dealDiscussList check isShutdown before they queue work.
            pool.shutdown();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        cancelTimerAndTask();
        MsgListUtils.getInstance().shutDown();
        MessageCustomEvent.getInstance().unRegister();
        EventBusWrapper.unRegister(this);
        IMLoginUtils.logout(false);
        super.onDestroy();
    }

    /**
     * Runs after initData, so the display size used for the resolution field and the user fields
     * are already set. It fills the inherited uaBean with the user, device and network details,
     * then connects the title-bar tabs to the two pages.
     */
    private void initUI() {
        uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
        uaBean.setPersonid(jyUser.getPersonid());
        uaBean.setPlatformcode(jyUser.getPlatformCode());
        uaBean.setType(jyUser.getUsertype());
        uaBean.setOrgaid(jyUser.getOrgid());
        uaBean.setNetworkstatus(NetWorkUtil.getNetworkTypeName(this, true));
        uaBean.setVersion(EduTools.getVersionCode(getActivity()));
        uaBean.setClient(1);
        uaBean.setModel(Build.MANUFACTURER + Build.MODEL);
        uaBean.setOs("Android " + Build.VERSION.RELEASE);
        uaBean.setResolution(dispWidth + "*" + dispHeight);
        // The left title selects page 0 (ongoing) and the right title selects page 1 (ended);
        // onPageSelected below keeps the title highlight in step when the user swipes instead.
        binding.actionBar.isBackLinearShow(false).setLeftTitle("进行中").setLeftTitleClick(v -> {
            binding.viewpager.setCurrentItem(0);
        }).setRightTitle("已结束").setRightTitleClick(view -> {
            binding.viewpager.setCurrentItem(1);
        }).onBackBtnClick(v -> {
            finish();
        }).isMoreBtnShow(false);
        binding.viewpager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager()));
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    binding.actionBar.setLeftTitleSelected();
                } else {
                    binding.actionBar.setRightTitleSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A simulated click on the left title selects page 0 and its highlight at startup.
        if (binding.actionBar.getLeftTitleView() != null) {
            binding.actionBar.getLeftTitleView().performClick();
        }
    }

    /**
     * Reads the user again from the application and finishes the activity when there is no person
     * id, because every later step needs it. The hosts must be set up before the IM login, the
     * timers and the loads, since those requests use the HttpActions values.
     */
    private void initData() {
        jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null || TextUtils.isEmpty(jyUser.getPersonid())) {
            finish();
            return;
        }
        // 接口初始化
        EyuApplication.I.resetData();
        initIntefance();
        MsgListUtils.getInstance().reset();
        MsgListUtils.initMap();
        MessageCustomEvent.getInstance().register();
        // 清空通知栏通知
        EyuApplication.I.clearNotification();
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 登录IM
        loginIMTask();
        // 开启定时器，周期任务
        initTimerTask();
        getDisplayMetrics();
        UmengEvent.addHomeEvent(this, "action_home_main");
        startLoadData();
    }

    /**
     * Sets the shared HttpActions host values from the user's server URLs and re-initialises each
     * group of endpoints. Empty or null URLs leave the earlier values in place.
     */
    private void initIntefance() {
        if (!TextUtils.isEmpty(jyUser.getCmsFtUrl())) {
            String url = jyUser.getCmsFtUrl();
            // A trailing slash is added only to the main host value, so "a/b" becomes "a/b/" and
            // paths can be appended directly; NETDISK_CMS_FT gets the URL unchanged.
            if (!url.endsWith("/"))
                url += "/";
            HttpActions.HOST_CMS_FT = url;
            HttpActions.init();
        }
        if (jyUser.getCmsFtUrl() != null && !jyUser.getCmsFtUrl().equals("")) {
            HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
            HttpActions.init_NETDISK_CMS_FT();
        }
        if (jyUser.getCmsGatewayUrl() != null && !jyUser.getCmsGatewayUrl().equals("")) {
            HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
            HttpActions.SPATIAL = jyUser.getSpaceUrl();
            HttpActions.init_NETDISK_CMS_GATEWAY();
        }
        HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());
    }

    private void onIMLoginSuccess() {
        // im登录成功后回调
        addCid();
    }

    /**
     * Retries every 800 ms until the call reports success. There is no upper limit, so this keeps
     * going while the request keeps failing.
     */
    private void addCid() {
        CommonApi.getInstance().addCid(this, success -> {
            if (!success) {
                new Handler().postDelayed(() -> addCid(), 800);
            }
        });
    }

    /**
     * The blocking dialog is shown only when no ClassMessageBean rows are stored (count 0). A user
     * with cached rows sees the list at once, and the refresh runs behind it.
     */
    private void startLoadData() {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        ClassMessageBeanDao classMessageBeanDao = daoSession.getClassMessageBeanDao();
        long c = classMessageBeanDao.count();
        if (c <= 0) {
            showDialog();
        }
    }

    /**
     * Checks that the dialog is showing, so it can be called many times, once per finished batch
     * or failure, without error.
     */
    private void endLoadData() {
        if (isDialogShowing()) {
            dismissdialog();
        }
    }

    /**
     * Full local sign-out after the IM signature is reported invalid: the login poller is stopped,
     * IM and the third-party session are logged out, and all activities are closed. Paused
     * net-disk uploads are cleared and the logged-in flag is reset before the user is told.
     */
    private void loginInvalidate() {
        // IM失效，退出登录
        if (imTaskDisposable != null && !imTaskDisposable.isDisposed()) {
            imTaskDisposable.dispose();
        }
        // 登出im
        IMLoginUtils.logout(true);
        EyuApplication.I.clearNotification();
        if (EyuApplication.I.getTencent().isSessionValid()) {
            EyuApplication.I.getTencent().logout(this);
        }
        EyuApplication.I.finishAllActivity();
        //退出登录时所有暂停上传的流程都停止
        NetdiskUploadManager.instance().clearAllUploadFiles();
        EyuPreference.I().setIfHasLogin(false);
        ToneManager.getInstance(this).cacelAllNotify();
        ToastUtil.showToast("您的帐号已在其他设备登录，当前设备离线");
        finish();
    }

    /**
     * Loads the group list into the database on the pool. On success it goes on to read the rows
     * back in pages. Each failure calls this method again, so with retryCount starting at 0 there
     * are at most 5 tries before the dialog is dismissed.
     */
    private void insertGroupsToDB() {
        DaoSession daoSession = DbManager.getDaoSession(this);
        DiscussionBeanDao discussionBeanDao = daoSession.getDiscussionBeanDao();
        ClassMessageBeanDao classMessageBeanDao = daoSession.getClassMessageBeanDao();
        pool.execute(() -> ClassMessageBean.getDiscussionList(classMessageBeanDao, discussionBeanDao, success -> {
            if (success) {
                initDiscussionList(jyUser.getPersonid());
            } else {
                retryCount++;
                if (retryCount < 5) {
                    insertGroupsToDB();
                } else {
                    endLoadData();
                }
            }
        }));
    }

    /**
     * Ignores calls for a person other than the current user, so a late callback from another
     * account cannot fill this list.
     */
    public void initDiscussionList(String personId) {
        if (!personId.equals(jyUser.getPersonid()))
            return;
        if (!isFinishing()) {
            DiscussionBeanDao discussionBeanDao = DbManager.getDaoSession(this).getDiscussionBeanDao();
            // This loop holds the single pool thread. The initDiscussGroup tasks it queues
            // therefore run only after it has read every page, in page order.
            pool.execute(() -> {
                int perSize = 20;
                int pageNum = 1;
                do {
                    // Pages through the "discussion" rows in groupId order: page 1 reads offset 0,
                    // page 2 reads offset 20, and so on, until a page comes back empty.
                    List<DiscussionBean> list = discussionBeanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupType.eq("discussion")).orderAsc(DiscussionBeanDao.Properties.GroupId).limit(perSize).offset((pageNum - 1) * perSize).list();
                    if (EmptyUtils.isEmpty(list)) {
                        break;
                    }
                    pageNum++;
                    ArrayList<String> groupIds = new ArrayList<>();
                    for (DiscussionBean bean : list) {
                        groupIds.add(bean.getGroupId());
                    }
                    initDiscussGroup(groupIds);
                    try {
                        // A short pause between pages of 20 ids.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (true);
                // pageNum is still 1 only when the first page was empty, meaning no discussion
                // groups at all. No batch will post a finish event then, so the loading state ends
                // here.
                if (pageNum == 1) {
                    endLoadData();
                }
            });
        }
    }

    /**
     * Splits one page of ids into groups already known locally and ids whose details must be
     * fetched. Blank ids are dropped. The result is handed to the main thread, because the fetch
     * is started from there.
     */
    private void initDiscussGroup(List<String> list) {
        if (EmptyUtils.isEmpty(list) || pool == null || pool.isShutdown())
            return;
        pool.execute(() -> {
            List<ClassMessageBean> messageBeanList = new ArrayList<>();
            List<String> groupIds = new ArrayList<>();
            List<String> loadIds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String groupId = list.get(i);
                if (EmptyUtils.isEmpty(groupId)) {
                    continue;
                }
                groupIds.add(groupId);
                ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(groupId);
                if (bean == null) {
                    loadIds.add(groupId);
                } else {
                    messageBeanList.add(bean);
                }
            }
            runOnUiThread(() -> loadDiscussList(messageBeanList, groupIds, loadIds));
        });
    }

    /**
     * With nothing to fetch, the known beans go straight on. Otherwise the fetched beans are added
     * to the known ones, and both are handled together so the batch is processed once.
     */
    private void loadDiscussList(List<ClassMessageBean> messageBeanList, List<String> groupIds, List<String> loadIds) {
        if (EmptyUtils.isEmpty(loadIds)) {
            dealDiscussList(messageBeanList, groupIds);
        } else {
            new ClassMessageRequest(loadIds).request(classMessageBeans -> {
                messageBeanList.addAll(classMessageBeans);
                dealDiscussList(messageBeanList, groupIds);
            });
        }
    }

    /**
     * An empty batch ends the loading state at once, because getDiscussLastMsg would never post
     * its finish event for zero items. Otherwise the IM and database work goes back to the pool.
     */
    private void dealDiscussList(List<ClassMessageBean> messageBeanList, List<String> groupIds) {
        if (EmptyUtils.isEmpty(messageBeanList)) {
            endLoadData();
        } else if (pool != null && !pool.isShutdown()) {
            pool.execute(() -> {
                // A copy is passed so the merge and bulk write work on their own list while the
                // other queries below read messageBeanList.
                insertOrUpdateDiscussion(new ArrayList<>(messageBeanList));
                DiscussRelativeInterfaceUtils.queryPrivateDiscussGroupNoReadCount(messageBeanList);
                DiscussRelativeInterfaceUtils.queryCommentAndView(groupIds);
                getDiscussLastMsg(messageBeanList);
                DiscussRelativeInterfaceUtils.getUnreadCount(messageBeanList);
            });
        }
    }

    /**
     * Asks IM for the newest message of each discussion's group conversation. The one-element
     * array is a counter the callbacks can change. The finish event is posted once every query has
     * answered, whether it succeeded or failed. Each batch has its own counter, so the event fires
     * once per batch.
     */
    private void getDiscussLastMsg(List<ClassMessageBean> list) {
        int[] size = new int[]{0};
        for (ClassMessageBean obj : list) {
            ClassMessageBean messageBean = obj;
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, messageBean.getDiscussionId());
            TIMConversationExt ext = new TIMConversationExt(conversation);
            TIMConversationExt conversationExt = ext;
            conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {

                @Override
                public void onError(int i, String s) {
                    size[0]++;
                    if (size[0] == list.size()) {
                        EventBus.getDefault().post("load_discussion_list_finish");
                    }
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    size[0]++;
                    try {
                        if (!EmptyUtils.isEmpty(timMessages)) {
                            TIMMessage timMessage = timMessages.get(0);

                            ClassMessageBean messageBean = obj;

                            // A saved draft wins when it is newer than the last message: the
                            // preview then shows the draft prefix and the draft time. If the
                            // message is as new or newer, the draft is ignored.
                            if (conversationExt.hasDraft()) {
                                TextMessage textMessage = new TextMessage(conversationExt.getDraft());
                                if (timMessage != null && timMessage.timestamp() >= conversationExt.getDraft().getTimestamp()) {
                                    // IM timestamps are multiplied by 1000 to match messageTime in
                                    // milliseconds; a timestamp of 50 becomes 50,000. The preview
                                    // is replaced only when it is not older than the stored time,
                                    // so a newer local value is kept.
                                    if (timMessage.timestamp() * 1000L >= messageBean.getMessageTime()) {
                                        messageBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                        messageBean.setMessageTime(timMessage.timestamp() * 1000L);
                                        messageBean.setLastMsgId(timMessage.getMsgUniqueId());
                                    }
                                } else {
                                    messageBean.setLastMsg(getString(R.string.conversation_draft) + textMessage.getSummary());
                                    messageBean.setMessageTime(conversationExt.getDraft().getTimestamp() * 1000L);
                                }
                            } else {
                                if (timMessage.timestamp() * 1000L >= messageBean.getMessageTime()) {
                                    messageBean.setLastMsg(timMessage == null ? "" : MessageFactory.getMessage(timMessage).getSummary());
                                    messageBean.setMessageTime(timMessage.timestamp() * 1000L);
                                    messageBean.setLastMsgId(timMessage.getMsgUniqueId());
                                }
                            }
                            // The IM unread count is stored on every successful query, even when
                            // the preview text is kept, and the row is then written back.
                            messageBean.setUnreadCount(conversationExt.getUnreadMessageNum());
                            DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insertOrReplace(messageBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (size[0] == list.size()) {
                        EventBus.getDefault().post("load_discussion_list_finish");
                    }
                }
            });
        }
    }

    /**
     * Before the bulk write, each row keeps the larger of its stored and fetched look and read
     * counts, so a refresh never lowers them. For example, stored 7 and fetched 5 keeps 7. All
     * rows are written in one transaction.
     */
    private void insertOrUpdateDiscussion(List<ClassMessageBean> list) {
        if (!EmptyUtils.isEmpty(list)) {
            synchronized (list) {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                for (ClassMessageBean classMessageBean : list) {
                    String id = classMessageBean.getDiscussionId();
                    ClassMessageBean localBean = ClassMessageBean.getClassMessageBeanById(id, classMessageBeanDao);
                    if (localBean != null) {
                        classMessageBean.setLookNumber(Math.max(localBean.getLookNumber(), classMessageBean.getLookNumber()));
                        classMessageBean.setReadNumber(Math.max(localBean.getReadNumber(), classMessageBean.getReadNumber()));
                    }
                }
                classMessageBeanDao.insertOrReplaceInTx(list);
            }
        }
    }

    /**
     * Dispatches the app-wide string events. Only the two IM login outcomes and the two
     * load-finished messages do anything here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (msg != null) {
            if ("IMSigInvalidate".equals(msg)) {
                //IM登录失效，退出登录
                loginInvalidate();
            } else if ("IMLoginSuccess".equals(msg)) {
                //IM登录成功后回调
                onIMLoginSuccess();
                // Group loading starts only from this event. When loginIMTask finds IM already
                // logged in, it registers the cid alone.
                insertGroupsToDB();
            } else if ("refresh_conversation".equals(msg)) {
                //无需处理
            } else if ("load_discussion_list_finish".equals(msg)
                    || "load_discussion_view_end".equals(msg)) {
                //讨论列表获取完成消息、获取所有icon完成消息
                endLoadData();
                // Each finished batch also reloads the view model, so the list grows as batches of
                // 20 complete.
                viewModel.loadDiscussData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // Another part of the app can ask for an immediate session refresh by posting a Bundle
            // with this flag; it goes through the same handler path as the hourly timer.
            boolean flag = bundle.getBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID");
            if (flag) {
                Message message = new Message();
                message.what = HANDLER_MESSAGE_REFRESH_USESESSIONID;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * A notification or a change in read counts only reloads the list from the database; no
     * network request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean notifyBean) {
        viewModel.loadDiscussData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        viewModel.loadDiscussData();
    }

    /**
     * When IM is not logged in, a poller ticks every 16 seconds from time 0 on the computation
     * scheduler, and it is bound to destroy. An attempt starts when none is running, or when the
     * last one began at least four ticks earlier. For example, an attempt at tick 2 that never
     * calls back is retried at tick 6, about 64 s later.
     */
    private void loginIMTask() {
        if (IMLoginUtils.isIMLogin()) {
            onIMLoginSuccess();
        } else {
            imTaskDisposable = Flowable.interval(0, 16, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(tick -> {
                if (jyUser != null && (!isIMLogining || tick >= loginCount + 4)) {
                    isIMLogining = true;
                    loginCount = tick;
                    TencentAuthorityBeanDao dao = DbManager.getDaoSession(getActivity()).getTencentAuthorityBeanDao();
                    // The cached signature is used only if now is after its init time and before
                    // init plus expiry. With initTime 1000 s and expireTime 600 s, it is valid
                    // from 1,000,000 to 1,600,000 ms. Otherwise, or with no cached row, a new
                    // signature is requested.
                    TencentAuthorityBean bean = dao.load(jyUser.getPersonid());
                    if (bean != null) {
                        long ctime = System.currentTimeMillis();
                        long initTime = bean.getInitTime() * 1000L;
                        int expireTime = bean.getExpireTime();
                        if (ctime - initTime > 0 && ctime - initTime < expireTime * 1000L) {
                            IMLoginUtils.initUserConfig();
                            IMLoginUtils.loginIM(bean.getIdentifier(), bean.getSig(), loginIMCallBack);
                        } else {
                            IMLoginUtils.getIMSig(loginIMCallBack);
                        }
                    } else {
                        IMLoginUtils.getIMSig(loginIMCallBack);
                    }
                }
            });
        }
    }

    /**
     * Every outcome clears isIMLogining so the next tick may try again. Only success and
     * sdkNotInit stop the poller; sdkNotInit starts a new poller one second later.
     */
    private IMLoginUtils.CallBack loginIMCallBack = new IMLoginUtils.CallBack() {
        @Override
        public void getTokenFail() {
            isIMLogining = false;
        }

        @Override
        public void success() {
            isIMLogining = false;
            if (imTaskDisposable != null && !imTaskDisposable.isDisposed()) {
                imTaskDisposable.dispose();
            }
        }

        @Override
        public void fail(int code, String message) {
            isIMLogining = false;
        }

        @Override
        public void sdkNotInit() {
            isIMLogining = false;
            if (imTaskDisposable != null && !imTaskDisposable.isDisposed()) {
                imTaskDisposable.dispose();
            }
            new Handler().postDelayed(() -> loginIMTask(), 1000);
        }
    };


    /**
     * Runs the timer requests on the thread that created the activity. The session refresh uses
     * one of two login flows, chosen by the user's encoding flag. The space token is fetched only
     * when isSpaceOpengateway is false.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_USESESSIONID:
                    if (jyUser.isAAMDefultEncode()) {
                        getUserSessionInfo();
                    } else {
                        getUserSessionInfoNew();
                    }
                    break;
                case HANDLER_MESSAGE_REFRESH_TOKEN:
                    if (!jyUser.isSpaceOpengateway()) {
                        getSpaceToken();
                    }
                    break;
                case HANDLER_UPDATE_CLASS_LIST:
                    getClassInfo();
                    break;
            }
        }

        ;
    };

    /**
     * Sets up the three periodic tasks, each on its own Timer thread. Each task only posts a
     * message to the handler, so the real work and the listener callbacks begin on the main
     * thread.
     */
    private void initTimerTask() {
        mRefreshUsessionidTimer = new Timer();
        refreshUsessionidTimerTask = new TimerTask() {

            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = HANDLER_MESSAGE_REFRESH_USESESSIONID;
                handler.sendMessage(message);
            }
        };
        // First session refresh after 3,600,000 ms (one hour), then every 3,540,000 ms (59
        // minutes).
        mRefreshUsessionidTimer.schedule(refreshUsessionidTimerTask, 1000 * 60 * 60, 1000 * 59 * 60);

        // 定时器，每2小时获取一次token
        mGetTokenTimer = new Timer();
        refreshToken = new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = HANDLER_MESSAGE_REFRESH_TOKEN;
                handler.sendMessage(message);
            }
        };
        // The token is fetched at once (delay 0), then every 7,200,000 ms (two hours).
        mGetTokenTimer.schedule(refreshToken, 0, 1000 * 60 * 60 * 2);

        mUpdateClassDataTimer = new Timer();
        refreshClassData = new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = HANDLER_UPDATE_CLASS_LIST;
                handler.sendMessage(message);
            }
        };
        // The class data is refreshed after one hour and then every hour.
        mUpdateClassDataTimer.schedule(refreshClassData, 1000 * 60 * 60, 1000 * 60 * 60);
    }


    /**
     * Cancelling each Timer ends its thread and drops any pending runs. The tasks are cancelled as
     * well, so a run already in progress does not repeat.
     */
    private void cancelTimerAndTask() {
        if (mRefreshUsessionidTimer != null)
            mRefreshUsessionidTimer.cancel();
        if (refreshUsessionidTimerTask != null)
            refreshUsessionidTimerTask.cancel();
        if (mGetTokenTimer != null)
            mGetTokenTimer.cancel();
        if (refreshToken != null)
            refreshToken.cancel();
        if (mUpdateClassDataTimer != null)
            mUpdateClassDataTimer.cancel();
        if (refreshClassData != null)
            refreshClassData.cancel();
    }

    /**
     * Default login flow: sends the account and the stored password to fetch a new session id. On
     * result "000000" the id is saved in preferences and in the stored "eyu.user" object, whose
     * platformCode is also updated when the reply has one. Other results and parse errors are
     * ignored.
     */
    private void getUserSessionInfo() {
        if (jyUser != null) {
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            String userAcconut = jyUser.getAccount();
            String userPassword = EyuPreference.I().getPwd();
            AamAttenManager aamFamsManager = new AamAttenManager();
            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(String s) {
                    if (TextUtils.isEmpty(s)) {

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.getString("result");
                            if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                                String usessionid = jsonObject.getString("usessionid");
                                if (!TextUtils.isEmpty(usessionid)) {
                                    EyuPreference.I().putString("usessionid", usessionid);
                                    JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                                    user.setUsessionid(usessionid);
                                    String platformCode = jsonObject.getJSONObject("userinfo").optString("platformCode");
                                    if (!TextUtils.isEmpty(platformCode)) {
                                        user.setPlatformCode(platformCode);
                                    }
                                    EyuApplication.I.saveObject(user, "eyu.user");
                                }
                            } else if (!TextUtils.isEmpty(result) && result.equals("111111")) {


                            } else if ("301003".equals(result)) {


                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            aamFamsManager.getUsessionInfo(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(), userAcconut, userPassword);
        }
    }

    /**
     * Two-step login flow: first the stored password is sent to get the "encodePassword" value.
     * Then the account and that value go to the new session request, whose reply is stored the
     * same way as in getUserSessionInfo. Result "111111" shows a network-error toast.
     */
    private void getUserSessionInfoNew() {
        if (jyUser != null) {
            addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");
            String userAcconut = jyUser.getAccount();
            String userPassword = EyuPreference.I().getPwd();
            AamAttenManager aamFamsManager = new AamAttenManager();
            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                }

                @Override
                public void OnEnd(String s) {
                    if (TextUtils.isEmpty(s)) {
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String result = jsonObject.optString("encodePassword");
                            AamAttenManager aamFamsManager = new AamAttenManager();
                            aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                                @Override
                                public void OnStart() {
                                }

                                @Override
                                public void OnError(String error) {
                                }

                                @Override
                                public void OnEnd(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String resultCode = jsonObject.optString("result");
                                        if (!TextUtils.isEmpty(resultCode) && "000000".equals(resultCode)) {
                                            String usessionid = jsonObject.getString("usessionid");
                                            if (!TextUtils.isEmpty(usessionid)) {
                                                EyuPreference.I().putString("usessionid", usessionid);
                                                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                                                user.setUsessionid(usessionid);
                                                String platformCode = jsonObject.getJSONObject("userinfo").optString("platformCode");
                                                if (!TextUtils.isEmpty(platformCode)) {
                                                    user.setPlatformCode(platformCode);
                                                }
                                                EyuApplication.I.saveObject(user, "eyu.user");
                                            }
                                        } else if (!TextUtils.isEmpty(resultCode) && "111111".equals(resultCode)) {
                                            ToastUtil.showToast("当前网络异常，请稍后再试");
                                        } else if ("301003".equals(resultCode)) {
                                        }
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }
                                }
                            });
                            // The second request is started inside the first reply, so it always
                            // runs after the encoded value is known; an empty value is still
                            // passed on.
                            aamFamsManager.getNewUsessionInfo(userAcconut, result);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            aamFamsManager.getAamEncodeString(jyUser.getLoginPlatformCode(), userPassword);
        }
    }

    /**
     * Builds the token URL from the user's space URL with the secret and appid as query
     * parameters. On code "000000" the access token is set on jyUser and stored under two
     * preference keys that begin with the person id.
     */
    private void getSpaceToken() {
        if (jyUser != null) {
            String baseurl = jyUser.getSpaceUrl() + "/index.php?r=openapi/token/getaccesstoken";
            String url = baseurl + "&secret=" + jyUser.getMsgcenterSecret() + "&appid=" + jyUser.getMsgcenterAppid();
            FinalHttp http = new FinalHttp();
            http.get(url, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.getString("code").equals("000000")) {
                            String token = json.getJSONObject("data").getString("access_token");
                            jyUser.setToken(token);
                            EyuPreference.I().putString(jyUser.getPersonid() + "_space_token", token);
                            EyuPreference.I().putString(jyUser.getPersonid() + "token", token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Logs in again with the stored account details, plus the current session id when there is
     * one. This brings back a fresh user object; on result "000000" it replaces the application's
     * user. A Bundle with the "update_join_class_success" broadcast then tells listeners the class
     * data has changed.
     */
    private void getClassInfo() {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("studentCanLogin", "true");
            map.put("username", user.getAccount());
            map.put("password", EyuPreference.I().getPwd());
            map.put("loginPlatformCode", user.getLoginPlatformCode());
            map.put("platformCode", user.getPlatformCode());
            String usessionid = EyuPreference.I().getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                map.put("usessionid", usessionid);
            }
            HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER).mocklogin(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(getActivity(), "", false) {
                @Override
                public void doOnNext(ResponseBody result) {
                    try {
                        String t = result.string();
                        JyUser user = JyUser.parseJSON(t);
                        if (user != null && "000000".equals(user.getResult())) {
                            EyuApplication.I.setJyUser(user);
                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast", "update_join_class_success");
                            EventBus.getDefault().post(bundle);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }

    /**
     * Keeps each page's fragment by position, so getItem returns the same instance if it is called
     * again for that position.
     */
    Map<Integer, Fragment> map = new HashMap<>();

    /**
     * Two fixed pages: position 0 is the ongoing list and position 1 the ended list, matching the
     * left and right titles in initUI.
     */
    class MessageFragmentAdapter extends FragmentPagerAdapter {

        public MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = map.get(position);
            if (fragment == null) {
                fragment = MessageClassificationFragment.getInstance(position);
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
     * Returns the view model created in onCreate; it is null before onCreate has run.
     */
    public MsgViewModel getModel() {
        return viewModel;
    }
}
