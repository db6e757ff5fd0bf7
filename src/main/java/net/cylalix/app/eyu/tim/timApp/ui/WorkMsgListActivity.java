/*
 * Shows work-reminder custom messages from the C2C conversation with peer "studentwork" as a
 * scrolling list with the newest at the bottom. The first resume fetches the latest page through
 * the TIM SDK. Each later scroll to the top fetches the next older page, anchored on the oldest
 * message seen so far. Each page is filtered to WORK custom messages and prepended to both msgList
 * and the adapter, while messages pushed through the MessageEvent observable are appended live.
 * Tapping an exam asks the server whether the student already submitted, then opens either the
 * analysis screen or the answering screen. On finish the stored unread count for the pusher is
 * reset, and an empty list also deletes the conversation.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.HomeWorkFilePathManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MsgUnreadBeanDao;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.adapters.WorkMsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;
import net.cylalix.app.eyu.tim.timApp.model.WorkMsgItem;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.work.ExamAnalyzeDetailStudentActivity;
import net.cylalix.app.eyu.ui.work.ExamAnswerQuestionActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.manager.ExamHasSubmitManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class WorkMsgListActivity extends SwipeBackActivity implements Observer {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    WorkMsgListAdapter adapter;
    /**
     * Created lazily by the first loadMsg call and reused for every later page.
     */
    TIMConversation conversation;
    private boolean init = false;
    /**
     * Set before each SDK fetch and cleared in both callbacks, so scroll events that arrive during
     * a fetch are dropped rather than queued.
     */
    private boolean isGetting = false;//是否正在获取消息
    /**
     * Guards exam taps: a second tap is ignored until the submission check ends in OnEnd or
     * OnError.
     */
    private boolean isRequesting = false;//防止重复请求
    /**
     * Number of raw messages asked for per fetch. Non-WORK messages are filtered out, so a page
     * can add fewer items than this, even zero.
     */
    private int perPageSize = 20;
    LinearLayoutManager manager;

    /**
     * Kept in display order, oldest first. Index 0 is the fallback anchor for fetching the next
     * older page, so prepends and appends must keep that order.
     */
    private List<TIMMessage> msgList = new ArrayList<>();
    /**
     * Oldest message of any type fetched so far; the anchor for fetching the next older page.
     */
    private TIMMessage oldestFetched;
    /**
     * Makes finish run its body once, so the unread reset and conversation deletion happen only on
     * the first call.
     */
    private boolean isFinish;
    /**
     * Read in initUI and passed to WorkMsgItem.convert for every item built, both for fetched
     * pages and for live messages.
     */
    JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_msg_list);
        // Observer registration is paired with deleteObserver in onDestroy.
        MessageEvent.getInstance().addObserver(this);
        ButterKnife.bind(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The init flag limits UI setup and the first fetch to the first resume; later resumes
        // keep the list already built.
        if (!init) {
            initUI();
            init = true;
        }
    }

    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        msgList.clear();
        pageTitle.setText(R.string.work_msg_title);
        done.setVisibility(View.INVISIBLE);
        ClickUtils.clickView(cancel, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                finish();
            }
        });

        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // With no item animator, prepended pages and appended items appear without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter = new WorkMsgListAdapter(R.layout.list_item_work_remind);
        adapter.bindToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int pos = manager.findFirstVisibleItemPosition();//最上
                int scrollState = recyclerView.getScrollState();
                // A fetch runs only when the first row is visible and scrolling has stopped. The
                // anchor is oldestFetched, falling back to msgList's first element, and is null
                // when nothing is loaded yet.
                if (pos == 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMsg(oldestFetched != null ? oldestFetched : (msgList.isEmpty() ? null : msgList.get(0)), new WorkListCallBack());
                }
            }
        });
        adapter.setmListener(new MyMessageListener());
        // A null anchor is used for the first fetch, which yields the newest page.
        loadMsg(null, new WorkListCallBack());
    }

    public static void launchSelf(Context context) {
        Intent intent = new Intent(context, WorkMsgListActivity.class);
        context.startActivity(intent);
        addAction("MESSAGE-JXB005");
    }

    /**
     * Fetches up to perPageSize messages relative to the given anchor and hands the list to
     * callback, or null on error. A call made while a fetch is in flight is ignored, and its
     * callback is never invoked.
     */
    private void loadMsg(TIMMessage message, final ChatUtils.CallBack<List<TIMMessage>> callback) {
        if (!isGetting) {
            isGetting = true;
            if (conversation == null) {
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "studentwork");
            }
            // A new extension wrapper is built around the shared conversation for each fetch.
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.getMessage(perPageSize, message, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    isGetting = false;
                    // Passing null makes an error look like an empty page, so WorkListCallBack
                    // then only installs the empty view.
                    if (callback != null)
                        callback.doNext(null);
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    isGetting = false;
                    if (callback != null)
                        callback.doNext(list);
                }
            });
        }
    }

    /**
     * Merges one fetched page into the screen: it moves the paging anchor, keeps only WORK custom
     * messages and prepends them as a block.
     */
    private class WorkListCallBack implements ChatUtils.CallBack<List<TIMMessage>> {
        @Override
        public void doNext(List<TIMMessage> timMessages) {
            // Null, empty or post-finishing results skip the merge, but the empty-view step below
            // still runs.
            if (!isFinishing() && timMessages != null && !timMessages.isEmpty() && adapter != null) {
                List<WorkMsgItem> tempList = new ArrayList<>();
                for (TIMMessage message : timMessages) {
                    // Every non-null message moves the anchor, work or not. The page's last
                    // message therefore becomes the next starting point even when the page held no
                    // work messages.
                    if (message != null) oldestFetched = message;
                    if (message != null && MessageFactory.getMessage(message) instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                        if (customMessage.getType() == CustomMessage.Type.WORK) {
                            // Inserting each match at index 0 reverses the page. A page returned
                            // newest first as m3, m2, m1 ends up as m1, m2, m3, matching msgList's
                            // oldest-first order.
                            msgList.add(0, message);
                            WorkMsgItem item = WorkMsgItem.convert(customMessage, jyUser);
                            tempList.add(0, item);
                        }
                    }
                }
                int size = tempList.size();
                // tempList is prepended as one block, so adapter positions stay aligned with
                // msgList.
                adapter.addData(0, tempList);
                if (manager != null && size > 0) {
                    // Places the last prepended item at the top. With 3 new items, position 2 sits
                    // at offset 0, so the two older new rows are above it and the previous first
                    // row is just below.
                    manager.scrollToPositionWithOffset(size - 1, 0);
                }
            }

            // Installed after the first callback rather than in initUI, and only once, since later
            // calls find it already set.
            if (adapter != null && adapter.getEmptyView() == null) {
                adapter.setEmptyView(R.layout.view_work_empty);
            }
        }
    }

    /**
     * Handles exam taps by checking submission state on the server before choosing which exam
     * screen to open.
     */
    private class MyMessageListener implements WorkMsgListAdapter.MessageClickListener {
        @Override
        public void onExamClicked(final String hwId) {
            if (!isRequesting) {
                isRequesting = true;
                // Reads the stored user object rather than the jyUser field; its person id is the
                // default student id.
                JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                String mUserId = mJyUser.getPersonid();
                String mUserType = mJyUser.getUsertype();
                // For a parent account the student is a child: the first child by default,
                // replaced by any child flagged as selected. If several are flagged, the last one
                // in the list wins.
                if (mUserType.equals(UserType.PARENT.toString())) {
                    List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
                    if (jyUsers != null && jyUsers.size() != 0) {
                        int cnt = jyUsers.size();
                        JyUser childJyUser = jyUsers.get(0);
                        mUserId = childJyUser.getPersonid();
                        for (int i = 0; i < cnt; i++) {
                            if (jyUsers.get(i).isChildIsSelect()) {
                                mUserId = jyUsers.get(i).getPersonid();
                            }
                        }
                    }
                }
                // Captured as final for the callback; it equals the id sent with the request
                // below.
                final String studentId = mUserId;
                ExamHasSubmitManager manager = new ExamHasSubmitManager();
                manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Boolean>() {
                    @Override
                    public void OnStart() {
                        showDialog("请稍候");
                    }

                    @Override
                    public void OnError(String error) {
                        // On error the flag is cleared and the dialog closed, but no screen is
                        // opened.
                        isRequesting = false;
                        if (!isFinishing()) {
                            dismissdialog();
                        }
                    }

                    @Override
                    public void OnEnd(Boolean result) {
                        isRequesting = false;
                        if (!isFinishing()) {
                            dismissdialog();
                        }
                        // Only the analysis screen receives the student id; the answering screen
                        // gets just the paper id.
                        if (result) {//已答题
                            Intent intent = new Intent(WorkMsgListActivity.this, ExamAnalyzeDetailStudentActivity.class);
                            intent.putExtra("StudentId", studentId);
                            intent.putExtra("PaperId", hwId);
                            startActivity(intent);
                        } else {//未答题
                            Intent intent = new Intent(WorkMsgListActivity.this, ExamAnswerQuestionActivity.class);
                            intent.putExtra("PaperId", hwId);
                            startActivity(intent);
                        }
                    }
                });
                manager.request(mUserId, hwId);
            }
        }
    }

    /**
     * Shows a progress dialog, requests the file path for resID and opens the video with the
     * returned path once it arrives. The dialog is dismissed on both success and error.
     */
    private String getVideoUrl(String resID) {
        String url = null;
        showDialog("正在获取资源");
        HomeWorkFilePathManager manager = new HomeWorkFilePathManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                WorkExtraUtil.openVideo(WorkMsgListActivity.this, result);
            }
        });
        manager.getFilePath(resID);
        return url;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only TIMMessage arguments whose custom payload is a WORK message are handled; anything
        // else is ignored.
        if (arg != null && arg instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) arg;
            if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                if (customMessage.getType() == CustomMessage.Type.WORK) {
                    // Live messages are the newest, so they go at the end of both msgList and the
                    // adapter, keeping the two aligned. The view then scrolls to the new last row.
                    msgList.add(message);
                    WorkMsgItem item = WorkMsgItem.convert(customMessage, jyUser);
                    adapter.addData(item);
                    if (manager != null && adapter.getData().size() > 0) {
                        manager.scrollToPositionWithOffset(adapter.getData().size() - 1, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (!isFinish) {
            // Marks the pusher as fully read by writing a row with unread count 0. If a row
            // already exists the new one gets updateTime; otherwise it gets createTime.
            MsgUnreadBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getMsgUnreadBeanDao();
            List<MsgUnreadBean> list = dao.queryBuilder().where(MsgUnreadBeanDao.Properties.MsgPusher.eq("studentwork")).list();
            MsgUnreadBean bean = new MsgUnreadBean();
            bean.msgPusher = "studentwork";
            bean.unReadCount = 0;
            if (list != null && !list.isEmpty()) {
                bean.updateTime = System.currentTimeMillis();//更新
            } else {
                bean.createTime = System.currentTimeMillis();
            }
            dao.insertOrReplace(bean);//保存已查看
            // The null check on adapter skips this step when finish runs before initUI has built
            // the adapter.
            if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
                //若没有记录，删除会话
                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "studentwork");
                //让首页感知,reload
                EventBus.getDefault().post("reload_conversion");
            }
            super.finish();
            isFinish = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both lists and the anchor are cleared before reloading, so paging cannot use a stale
        // anchor. The adapter is not notified here; the reload's addData refreshes the view.
        msgList.clear();
        oldestFetched = null;
        adapter.getData().clear();
        // Paging restarts from the newest page because the anchor is null.
        loadMsg(null, new WorkListCallBack());
    }
}
