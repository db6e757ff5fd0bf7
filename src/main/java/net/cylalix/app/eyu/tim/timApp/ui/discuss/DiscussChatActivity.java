/*
 * Shows one class discussion as a chat screen: a topic panel under the title bar, a list of main
 * posts with their likes and comments, and an input panel for new posts, text comments and voice
 * comments. The list in messageList is shared with DiscussMsgAdapter and is kept with the oldest
 * record at index 0. It is filled page by page from the view model's LiveData, while a
 * MsgListRequest pages the same discussion and, for study groups, a GroupMiniRequest runs. Live
 * changes arrive as EventBus events that patch messageList in place. Outgoing posts and comments
 * are added locally in a pending state, stored in the database and then sent through the view
 * model, and later send-result events find them again by message id.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.TIMConversationType;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityChatDiscussBinding;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity;
import net.cylalix.app.eyu.tim.timApp.ui.OtherDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.dialog.CommentPopWindow;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.GroupMiniRequest;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.MsgListRequest;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.VoicePlay;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.viewmodel.DiscussChatViewModel;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.TCUtils;
import net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround2;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参与讨论界面展示
 *
 */

public class DiscussChatActivity extends SwipeBackActivity implements View.OnTouchListener, DiscussMsgAdapter.OnClickListener,
        DiscussChatInput.OnListener, View.OnClickListener, OnLoadMoreListener, GroupMiniRequest.Listener {

    /**
     * Data-binding holder for activity_chat_discuss. Every view in this screen is reached through
     * it, so it must be set in onCreate before init() runs.
     */
    ActivityChatDiscussBinding binding;
    ImmersionBar immersionBar;
    /**
     * Discussion identifier read from the identify extra. Nearly every event handler compares the
     * incoming discussion id against it and drops events that belong to another discussion.
     */
    private String identify;
    /**
     * Discussion configuration read from the setting extra. updateSetting later replaces it with
     * the stored copy. It drives the topic panel, the paused input state, the recall permission
     * and the look and read counters.
     */
    ClassMessageBean setting;
    DiscussChatViewModel viewModel;

    /**
     * Icon shown to the right of the title when the stored disturb flag is "1". Its 12dp bounds
     * are set once in initUI, because setCompoundDrawables draws nothing for a drawable that has
     * no bounds.
     */
    Drawable disturbDrawable;

    /**
     * Adapter position that scrollToPositionBottom could not find among the laid-out views. The
     * scroll listener added in setListener finishes the adjustment for this position while
     * needMove is true.
     */
    private int scrollPosition;

    DiscussMsgAdapter adapter;
    LinearLayoutManager layoutManager;

    VoicePlay voicePlay;

    /**
     * Created on the first reply tap and reused after that. It offers a voice comment or a text
     * comment on a post.
     */
    CommentPopWindow commentPopWindow;
    /**
     * Index into messageList of the post being commented on. sendMsg and doSendVoice read the post
     * back through adapter.getData() at this index.
     */
    private int mainPosition;
    /**
     * Index, within the target post's comment list, of the comment being replied to, or -1 when
     * the comment goes to the post itself. When it is 0 or more, the new comment gets that
     * comment's person id and name as its target.
     */
    private int subPosition;

    /**
     * Set when the recorder was opened from the comment pop-up. onActivityResult then turns
     * request 100 into a voice comment instead of passing it to the input panel.
     * onSelectVoiceClick clears it.
     */
    boolean isSelectVoiceForComment;

    /**
     * The three members below are built once by initPop and reused for every long-press menu. The
     * adapter is cleared and refilled on each showPop.
     */
    DiscussOperateAdapter operateAdapter;
    RecyclerView operatePopRecycler;
    PopupWindow operatePopupWindow;

    /**
     * Cached result of setting.isOpenDiscussion for the current user. Every message query receives
     * it. When it is false, incoming main messages are shown only if the current user or the
     * publisher sent them.
     */
    boolean isOpenDiscussion;

    /**
     * Preference key of the form id_platformCode_personId, built in getParameter. Tapping the rank
     * button stores true under it.
     */
    private String lookFlag = "";

    /**
     * Labels shown in the long-press menu. showPop also switches on these same strings, so
     * renaming one changes both the label and the action it runs.
     */
    public final static String COPY = "复制";
    public final static String RETRY = "重发";
    public final static String RECALL = "撤回";

    /**
     * Backing list handed to DiscussMsgAdapter. Handlers here change it directly and then notify
     * the adapter, so every change must be followed by a matching notify call.
     */
    private List<DiscussChatRecord> messageList = new ArrayList<>();

    /**
     * True while a scroll to scrollPosition is still waiting for its final offset. It is cleared
     * as soon as the offset has been applied once.
     */
    boolean needMove = false;

    /**
     * Opens the discussion with the topic panel not expanded.
     */
    public static void navToChat(Context context, String identifier, ClassMessageBean setting) {
        navExpandChat(context, identifier, setting, false);
    }

    /**
     * Checks the locally stored discussion before opening it, and does nothing when no local
     * record exists. delType 1 or 2 shows a tip that the user was removed or that the discussion
     * was dissolved, instead of launching the screen. It then asks getClassMessageBeanByGroupId
     * for the discussion, and a null answer posts data_delete_finish2, which makes an open copy of
     * this screen finish. Any other delType starts the activity with the identify, setting and
     * expand extras and records the open.
     */
    public static void navExpandChat(Context context, String identifier, ClassMessageBean setting, boolean isExpand) {
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identifier);
        if (null != classMessageBean) {
            switch (classMessageBean.getDelType()) {
                case 1:
                    MessageDialogUtils.showTipsDialog(context, "您已被群主移出班级讨论", "知道了");
                    DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(identifier, messageBean -> {
                        if (null == messageBean) {
                            EventBus.getDefault().post(new NotifyBean("data_delete_finish2", identifier));
                        }
                    });
                    break;
                case 2:
                    MessageDialogUtils.showTipsDialog(context, "群主已将班级讨论解散", "知道了");
                    DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(identifier, messageBean -> {
                        if (null == messageBean) {
                            EventBus.getDefault().post(new NotifyBean("data_delete_finish2", identifier));
                        }
                    });
                    break;
                default:
                    Intent intent = new Intent(context, DiscussChatActivity.class);
                    intent.putExtra("identify", identifier);
                    intent.putExtra("setting", setting);
                    intent.putExtra("expand", isExpand);
                    context.startActivity(intent);
                    C2CChatActivity.addToUmeng(identifier, TIMConversationType.Group, context, 0);
                    break;
            }
        }
    }


    /**
     * The order here matters. binding must exist before init() touches any view, and init() fills
     * identify, which loadDiscussSetting then reads. The analytics call with 0 is paired with the
     * call with 1 in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_discuss);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        AndroidBug5497Workaround2.assistActivity(this);
        // Keeps the soft keyboard hidden when the window first appears, even though the input
        // panel holds an edit text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
        loadDiscussSetting();
        NativeAppID.onAnalytics(0, "003");
    }

    /**
     * Asks getClassMessageBeanByGroupId for a fresh copy of the discussion and merges it with the
     * stored row. Message time, last message, unread count and member list keep their local
     * values. Read and look numbers take the larger of the two, so the counters never go
     * backwards: a local readNumber of 5 and a fresh one of 3 stores 5. The merged bean replaces
     * the row, and data_update_finish makes the NotifyBean handler apply it through updateSetting.
     */
    private void loadDiscussSetting() {
        DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(identify, bean -> {
            if (null != bean) {
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identify);
                if (classMessageBean != null) {
                    bean.setMessageTime(classMessageBean.messageTime);
                    bean.setLastMsg(classMessageBean.lastMsg);
                    bean.setLastMsgId(classMessageBean.lastMsgId);
                    bean.setUnreadCount(classMessageBean.unreadCount);
                    bean.setMemberList(classMessageBean.getMemberList());
                    int readNumber = classMessageBean.readNumber;
                    int lookNumber = classMessageBean.lookNumber;
                    int readNewNum = bean.readNumber;
                    int lookNewNum = bean.lookNumber;
                    bean.readNumber = Math.max(readNewNum, readNumber);
                    bean.lookNumber = Math.max(lookNewNum, lookNumber);
                }
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I)
                        .getClassMessageBeanDao();
                classMessageBeanDao.insertOrReplace(bean);
                EventBus.getDefault().post(new NotifyBean("data_update_finish", bean.getDiscussionId()));
            }
        });
    }

    /**
     * setIntent must come before init(), because getParameter reads the new extras through
     * getIntent(). init() removes the old LiveData observers before adding new ones, so calling it
     * again does not stack observers.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    private void init() {
        // Pushes the topic panel down by the action bar height plus the status bar height, so it
        // starts right under the title bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.topicContainer.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.top_actionbar_height) + StatusBarUtil.getStatusBarHeight(this);
        binding.topicContainer.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) binding.newMessageTv.getLayoutParams();
        layoutParams2.topMargin = getResources().getDimensionPixelOffset(R.dimen.top_actionbar_height) + binding.titleBar.statusBarHeight();
        binding.newMessageTv.setLayoutParams(layoutParams2);


        // identify and setting must be read before the view model is initialised with them. The
        // view model is scoped to this activity, so a second init() gets the same instance back.
        getParameter();
        viewModel = ViewModelProviders.of(this)
                .get(DiscussChatViewModel.class)
                .init(identify, setting);
        initUI();
        // Removing observers first keeps a repeated init() from adding a second observer, which
        // would merge each page into the list twice.
        viewModel.getRecodeListLiveData().removeObservers(this);
        // Merges one page whose last element is its newest record. If the list is empty, or the
        // page's newest record is not older than the list's newest, the page replaces the whole
        // list and the view jumps to the bottom. Otherwise, if the page overlaps the shown range,
        // the entries up to its newest time are swapped for the page. If it is older than
        // everything shown, it is prepended with a range insert, which keeps the current scroll
        // position.
        viewModel.getRecodeListLiveData().observe(this, discussChatRecords -> {
            binding.refreshLayout.finishLoadMore();
            if (discussChatRecords.size() > 0) {
                DiscussChatRecord record = discussChatRecords.get(discussChatRecords.size() - 1);
                if (messageList.size() == 0 || messageList.get(messageList.size() - 1).getTime() <= record.getTime()) {
                    messageList.clear();
                    messageList.addAll(discussChatRecords);
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                } else {
                    // Example with shown times [10, 20, 30] and a page whose newest is 25: the
                    // loop stops at index 2 (30 > 25), so start is 1, indices 1 and 0 are removed,
                    // and the page is placed in front of [30].
                    if (messageList.get(0).getTime() <= record.getTime()) {
                        int start = messageList.size() - 1;
                        for (int i = 0; i < messageList.size(); i++) {
                            if (messageList.get(i).getTime() > record.getTime()) {
                                start = i - 1;
                                break;
                            }
                        }
                        // Walks backward so that each removal does not shift the indices still to
                        // be visited.
                        for (int i = start; i >= 0; i--) {
                            if (i < messageList.size()) {
                                messageList.remove(i);
                            }
                        }
                        messageList.addAll(0, discussChatRecords);
                        adapter.notifyDataSetChanged();
                        scrollToBottom();

                    } else {
                        messageList.addAll(0, discussChatRecords);
                        adapter.notifyItemRangeInserted(0, discussChatRecords.size());
                    }
                }
            }
            // A page with fewer than 10 records sets dbLoadEnd. Load-more is switched off only
            // when msgListRequest also reports isLoadEnd, so paging continues while either source
            // may still have records.
            if (discussChatRecords.size() < 10) {
                dbLoadEnd = true;
                if (msgListRequest.isLoadEnd()) {
                    binding.refreshLayout.setEnableLoadMore(false);
                }
            }
        });
        viewModel.newMsgListLiveData().removeObservers(this);
        // Shows the new-message badge with the count followed by the new-messages text, for
        // example 3 plus that text. A count of 0 or less hides it.
        viewModel.newMsgListLiveData().observe(this, integer -> {
            if (integer > 0) {
                binding.newMessageTv.setVisibility(View.VISIBLE);
                binding.newMessageTv.setText(integer + "条新消息");
            } else {
                binding.newMessageTv.setVisibility(View.GONE);
            }
        });

        // Time 0 is what this class passes when no older bound is known. Later pages pass the
        // oldest shown time minus 1.
        viewModel.getNewMessageNum(identify, getUserId_2());
        viewModel.getMessageList(identify, 0, isOpenDiscussion);
        // Kept in msgListRequest so that onLoadMore, the page observer and onDestroy all reach the
        // same request.
        msgListRequest = new MsgListRequest(identify, isOpenDiscussion).start();
        viewModel.reportLook();
        viewModel.sendLookMessage();

        // Seeds lookSet and speakSet from the server, which correct the counters once events start
        // arriving.
        this.getLookAndSpeakPerson();

        // Only study groups fetch group details. On success the adapter receives the group
        // category id again.
        if (setting.isStudyGroup()) {
            new GroupMiniRequest(setting.classGroupId).start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEvent.addHomeEvent(getActivity(),"action_dialog_discuss_chat");
        UmengEvent.addDiscussEvent(getActivity(),"action_dialog_discuss_chat");
    }

    /**
     * Hides the keyboard, lets the publisher refresh the discussion counters, and marks messages
     * read. It also releases the voice player if one was created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(binding.inputPanel.getEditText());
        if (ObjectUtils.equals(setting.getPublishId(), getUserId_2())) {
            viewModel.refreshNum(setting);
        }
        viewModel.setMessageReadFlag();

        if (voicePlay != null) {
            voicePlay.release();
        }
    }

    /**
     * Resets the unread count before finishing, so every exit path clears it, including the finish
     * triggered by the delete notifications.
     */
    @Override
    public void finish() {
        resetNotReadNum();
        super.finish();
    }

    /**
     * Unregisters from EventBus and stops msgListRequest before the views go away, so no handler
     * or pager runs against a destroyed screen. The scroll listeners are cleared because one of
     * them refers to layoutManager.
     */
    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "003");
        EventBusWrapper.unRegister(this);
        msgListRequest.onDestory();

        binding.chatRv.clearOnScrollListeners();
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }

        super.onDestroy();
    }

    /**
     * The setting extra is dereferenced right away, so callers must always supply it. The expand
     * extra defaults to false. With identify "d1", platform code "p" and person id "u", lookFlag
     * becomes "d1_p_u".
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        setting.setExpand(getIntent().getBooleanExtra("expand", false));
        lookFlag = identify + "_" + mJyUser.getLoginPlatformCode() + "_" + mJyUser.getPersonid();
        isOpenDiscussion = setting.isOpenDiscussion(getUserId_2());
    }

    /**
     * Builds the title icon, the pause state, the list and its adapter, and the touch targets.
     * clickViews is cleared and refilled because init(), and so this method, runs again on every
     * new intent.
     */
    private void initUI() {
        disturbDrawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        disturbDrawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));
        changeTitleView();
        discussPauseUiChange();

        adapter = new DiscussMsgAdapter(messageList, this);
        adapter.setUserId(getUserId_2());
        adapter.setGroupCategoryId(setting.classGroupId);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        binding.chatRv.setLayoutManager(layoutManager);
        binding.chatRv.setHasFixedSize(true);
        binding.chatRv.setAdapter(adapter);
        // Load-more is allowed exactly when the library's default would allow refresh, which is
        // when the list cannot scroll further up. Pulling at the top of the chat therefore loads
        // older records, while the bottom does nothing.
        binding.refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });
        clickViews.clear();
        // These title-bar views are excluded from the outside-tap test in dispatchTouchEvent, so
        // tapping them does not close the topic panel before their own handlers run.
        clickViews.add(binding.titleBar.findViewById(R.id.back_linear));
        clickViews.add(binding.titleBar.findViewById(R.id.right_btn));
        clickViews.add(binding.titleBar.findViewById(R.id.title_c_layout));
        clickViews.add(binding.titleBar.findViewById(R.id.right_btn2));
        setListener();
        binding.inputPanel.bindContentView(binding.container);
        initTopicView();
    }

    /**
     * Decides whether the topic can be collapsed. With no subject, a topic with at most 3
     * attachments is fixed in the expanded state. With a subject and no attachments, the line
     * check is posted so that it runs after layout. With both a subject and attachments,
     * topicCanExpand keeps its default of true.
     */
    private void initTopicView() {
        binding.topicBinding.getRoot().setVisibility(View.VISIBLE);
        binding.titleBar.setTitle("班级讨论");
        binding.titleBar.setRightBtn2Visible(setting.isStudyGroup() ? View.VISIBLE : View.GONE);
        binding.titleBar.setSubTitleVisible(View.INVISIBLE);
        binding.titleBar.setSubTitle(TextUtils.isEmpty(setting.className) ? "展开" : setting.className);

        if (TextUtils.isEmpty(setting.subject)) {
            if (EmptyUtils.isEmpty(setting.getAttachmentList())
                    || setting.getAttachmentList().size() <= 3) {
                topicCanExpand = false;
                setting.setExpand(true);
            }
            binding.topicBinding.setTopicData(setting);
        } else {
            binding.topicBinding.setTopicData(setting);
            if (EmptyUtils.isEmpty(setting.getAttachmentList())) {
                //仅主题时才计算主题内容是否超过三行
                binding.topicBinding.topicSubject.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout so the line count and the layout exist. lines - 1
                        // indexes the last shown line, and a non-zero ellipsis count there means
                        // the text was cut off. For example, 3 shown lines with an ellipsis still
                        // counts as expandable.
                        TextView textView = binding.topicBinding.topicSubject;
                        int lines = textView.getLineCount();
                        int ellipsisCount = textView.getLayout().getEllipsisCount(lines - 1);

                        topicCanExpand = textView.getLineCount() > 3 || (ellipsisCount != 0);
                        if (!topicCanExpand) {
                            setting.setExpand(true);
                        }
                    }
                });
            }
        }
        DataBindUtil.interceptHyperLink(binding.topicBinding.topicSubject);
    }

    /**
     * True unless initTopicView found the topic short enough. When it is false, the expand control
     * closes the panel instead of toggling the expanded state.
     */
    private boolean topicCanExpand = true;

    /**
     * Returns an expandable topic to its collapsed form, shows the panel with the generic title,
     * and closes the input panel. The animation runs only when the caller asks for it.
     */
    private void showTopicView(boolean ani) {
        if (topicCanExpand) {
            setting.setExpand(false);
        }
        binding.topicBinding.getRoot().setVisibility(View.VISIBLE);
        binding.titleBar.setTitle("班级讨论");

        binding.titleBar.setSubTitleVisible(View.INVISIBLE);
        binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
        if (ani) {
            binding.topicBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(this, R.anim.discuss_topic_in));
        }
    }

    /**
     * The panel is hidden only when the out animation ends. Then the subtitle comes back and the
     * title becomes the subject, or the generic title when the subject is empty.
     */
    private void dismissTopicView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.discuss_topic_out);
        binding.topicBinding.getRoot().startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.topicBinding.getRoot().setVisibility(View.GONE);
                binding.titleBar.setSubTitleVisible(View.VISIBLE);
                binding.titleBar.setTitle(TextUtils.isEmpty(setting.getSubject()) ?
                        "班级讨论" : setting.getSubject());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Routes title-bar taps. The title toggles the topic panel. right_btn opens the publisher's
     * settings screen when the current person id equals publishId, and the member's settings
     * screen otherwise. Back closes the input panel first. right_btn2 stores lookFlag, hides the
     * red dot and opens the rank screen.
     */
    private class TitleBarClickListener implements TitleActionBar.OnBtnClickListener {

        @Override
        public void doNext(View view) {
            switch (view.getId()) {
                case R.id.title:
                    if (binding.topicBinding.getRoot().getVisibility() == View.VISIBLE) {
                        dismissTopicView();
                    } else {
                        showTopicView(true);
                    }
                    break;
                case R.id.right_btn:
                    //讨论发布者
                    if (mJyUser.getPersonid().equals(setting.publishId)) {
                        IssuerDiscussSettingActivity.launchSelf(DiscussChatActivity.this.getActivity(), identify, setting);
                    } else {
                        OtherDiscussSettingActivity.launchSelf(DiscussChatActivity.this.getActivity(), identify, setting);
                    }
                    break;
                case R.id.back_linear:
                    binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
                    onBackPressed();
                    break;

                case R.id.right_btn2:
                    SPUtils.getInstance().put(lookFlag, true);
                    binding.titleBar.setRedPointVisible(View.GONE);
                    DiscussRankActivity.launch(setting);
                    break;
            }
        }
    }

    private void setListener() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        binding.titleBar.onRight1BtnClick(titleBarClickListener);
        binding.titleBar.onRight2BtnClick(titleBarClickListener);
        binding.titleBar.onBackBtnClick(titleBarClickListener);
        binding.titleBar.onTitleExpandClick(titleBarClickListener);
        // Touch on the list is watched only to close the input panel. onTouch returns false, so
        // scrolling still works.
        binding.chatRv.setOnTouchListener(this);
        binding.inputPanel.setOnBtnClickListener(this);
        binding.newMessageTv.setOnClickListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        binding.topicBinding.topicExpandLayout.setOnClickListener(this);
        binding.topicBinding.topicViewCountLayout.setOnClickListener(this);
        binding.topicBinding.topicReplyCountLayout.setOnClickListener(this);
        // Finishes what scrollToPositionBottom started when its target was not laid out yet. Once
        // the view at scrollPosition exists, the list scrolls by the amount the item is taller
        // than the list plus 20dp, and only when that amount is positive. Example: an 1000px item
        // in an 800px list, with 20dp at 60px, scrolls by 260. needMove is cleared first, so the
        // adjustment happens once.
        binding.chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (needMove) {
                    View view = layoutManager.findViewByPosition(scrollPosition);
                    if (view != null) {
                        int move = view.getHeight() - binding.chatRv.getHeight() + SizeUtils.dp2px(20);
                        needMove = false;
                        if (move > 0) {
                            recyclerView.scrollBy(0, move);
                        }
                    }

                }
            }
        });
    }

    /**
     * Adopts a newer configuration while keeping local values. The publisher name, class name and
     * expanded state always come from the old setting. Look and read numbers never decrease: an
     * old look number of 7 and a new one of 4 keeps 7. A null argument changes nothing.
     */
    public void updateSetting(ClassMessageBean newSetting) {
        // 动态更新讨论配置
        if (newSetting != null) {
            if (TextUtils.isEmpty(newSetting.publishName)) {
                newSetting.setPublishName(setting.publishName);
            }
            if (newSetting.getLookNumber() < setting.getLookNumber()) {
                newSetting.setLookNumber(setting.getLookNumber());
            }
            if (newSetting.getReadNumber() < setting.getReadNumber()) {
                newSetting.setReadNumber(setting.getReadNumber());
            }

            newSetting.setPublishName(setting.publishName);
            newSetting.className = setting.className;
            newSetting.setExpand(setting.getExpand());
            setting = newSetting;
            // When the open-discussion state changes for this user, the set of visible messages
            // changes too. So the list is cleared and the newest page is loaded again with the new
            // flag.
            if (setting.isOpenDiscussion(getUserId_2()) != isOpenDiscussion) {
                isOpenDiscussion = setting.isOpenDiscussion(getUserId_2());
                adapter.clear();
                viewModel.getMessageList(identify, 0, isOpenDiscussion);
            }
        }
    }

    /**
     * Reads the stored disturb flag on an io thread and applies it on the main thread. "1" sets
     * setting to "1" and shows the mute icon with 4dp padding. Any other value, or a missing
     * record, sets "0" and removes the icon. The subscription is bound to DESTROY so it stops with
     * the screen.
     */
    private void changeTitleView() {
        Flowable.create((FlowableOnSubscribe<Boolean>) e -> {
            ClassMessageBean messageBean = ClassMessageBean.getClassMessageBeanById(identify);
            e.onNext(messageBean != null && "1".equals(messageBean.getDisturb()));
            e.onComplete();
        }, BackpressureStrategy.BUFFER).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        TextView textView = binding.titleBar.getTitleView();
                        if (result) {
                            setting.setDisturb("1");
                            textView.setCompoundDrawablePadding(DensityUtil.dp2px(getActivity(), 4));
                            textView.setCompoundDrawables(null, null, disturbDrawable, null);
                        } else {
                            setting.setDisturb("0");
                            textView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
    }

    /**
     * An isPause of "0" shows the input panel and hides the closed notice. Any other value, null
     * included, does the reverse. Nothing runs once the activity is finishing.
     */
    private void discussPauseUiChange() {
        if (!isFinishing() && setting != null) {
            if ("0".equals(setting.isPause)) {
                if (binding.inputPanel.getVisibility() == View.GONE) {
                    binding.inputPanel.setVisibility(View.VISIBLE);
                }

                if (binding.discussClose.getVisibility() == View.VISIBLE) {
                    binding.discussClose.setVisibility(View.GONE);
                }
            } else {
                if (binding.inputPanel.getVisibility() == View.VISIBLE) {
                    binding.inputPanel.setVisibility(View.GONE);
                }

                if (binding.discussClose.getVisibility() == View.GONE) {
                    binding.discussClose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    List<View> clickViews = new ArrayList<>();

    /**
     * Hit test in raw screen coordinates. TCUtils gives each title-bar view's rectangle on screen,
     * which matches getRawX and getRawY.
     */
    private boolean clickViewsContains(float x, float y) {
        for (int i = 0; i < clickViews.size(); i++) {
            RectF rectF = TCUtils.calcViewScreenLocation(clickViews.get(i));
            if (rectF.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On every touch-down while the topic panel is shown, the panel is closed unless the touch
     * lands on a title-bar view or inside the panel itself. The event is always passed on
     * afterwards, so the touched view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && binding.topicBinding.getRoot().getVisibility() == View.VISIBLE) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (!clickViewsContains(x, y)) {
                RectF rectF = TCUtils.calcViewScreenLocation(binding.topicBinding.getRoot());
                if (!rectF.contains(x, y)) {
                    dismissTopicView();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning false leaves the event to the list, so the user can close the input panel and
     * scroll in one gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当聊天列表被用户触摸时，如果输入面板处于展开状态则收起
                if (binding.inputPanel.getInputMode() != DiscussChatInput.InputMode.NONE) {
                    binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
                }
                break;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Main-thread dispatcher for message events, chosen by msg.msg. The branches that carry
     * discussion data first compare the discussion id with identify. The send-result branches
     * match only by message id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            // value is a newly stored record. value2, when present, is an anchor whose row number
            // restarts the numbering of later entries. A query from the record's time runs only
            // when fewer than 2 records are shown or the record is not older than the oldest one
            // shown. The new-message count is refreshed either way.
            if ("query_new_discuss_msg".equals(msg.msg)) {
                if (msg.value != null && msg.value instanceof DiscussChatRecord) {
                    if (msg.value2 != null && msg.value2 instanceof DiscussChatRecord) {
                        DiscussChatRecord rowNumRecord = (DiscussChatRecord) msg.value2;
                        resetMessageRowNum(rowNumRecord);
                    }
                    DiscussChatRecord record = (DiscussChatRecord) msg.value;
                    if (messageList.size() < 2 || messageList.get(0).getTime() <= record.getTime()) {
                        viewModel.getMessageList(identify, record.getTime(), isOpenDiscussion);
                    }
                    viewModel.getNewMessageNum(identify, getUserId_2());
                }
            } else if ("load_discuss_msg_end".equals(msg.msg)) {
                // Fetches the page just older than the oldest shown record, or the newest page
                // when the list is empty.
                if (messageList.size() > 0) {
                    viewModel.getMessageList(identify, messageList.get(0).getTime() - 1, isOpenDiscussion);
                } else {
                    viewModel.getMessageList(identify, 0, isOpenDiscussion);
                }
            } else if ("discuss_main_msg_come".equals(msg.msg)) {
                DiscussChatRecord record = (DiscussChatRecord) msg.value;
                //不为本讨论或者普通成员时不在界面展示
                if (!identify.equals(record.getDiscussId()) ||
                        (!isOpenDiscussion && !record.getPersonId().equals(getUserId_2())
                                && !record.getPersonId().equals(setting.publishId))) {
                    return;
                }

                //校验消息是否存在，存在时更新
                int lastSuccess = 0;
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    if (lastSuccess < i && messageList.get(i).isSendSuccess()) {
                        lastSuccess = i;
                    }
                    if (messageList.get(i).getMsgId().equals(record.getMsgId())) {
                        messageList.get(i).setRownum(record.getRownum());
                        if (i != lastSuccess) {
                            messageList.remove(i);
                            messageList.add(record);
                            adapter.notifyItemRangeChanged(i, messageList.size() - i);
                        }
                        return;
                    }
                }
                // The last visible position is taken before the new row is added. The list follows
                // the new message only when the previously last row was visible: with 10 rows and
                // last visible 9, the count becomes 11 and 9 >= 9 scrolls, while 8 would not.
                int last = layoutManager.findLastVisibleItemPosition();
                adapter.addData(record);
                viewModel.getNewMessageNum(identify, getUserId_2());
                if (last >= adapter.getItemCount() - 2) {
                    scrollToBottom();
                }
                // The sender counts as both a speaker and a viewer. The sets ignore repeat ids, so
                // the counters go up only for new people.
                speakSet.add(record.getPersonId());
                setting.setReadNumber(speakSet.size());

                lookSet.add(record.getPersonId());
                setting.setLookNumber(lookSet.size());
                viewModel.setMessageReadFlag();
            } else if ("discuss_main_msg_delete".equals(msg.msg)) {
                DiscussChatRecord record = (DiscussChatRecord) msg.value;
                //不为本讨论时不处理
                if (!identify.equals(record.getDiscussId())) {
                    return;
                }

                // A deleted post stays in the list. It takes the type and contents sent in the
                // event, and from that entry onward every entry gets subtractRownum.
                int index = -1;
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(record.getMsgId())) {
                        messageList.get(i).setMsgType(record.getMsgType());
                        messageList.get(i).setContent(record.getContent());
                        messageList.get(i).setSysContent(record.getSysContent());
                        adapter.notifyItemChanged(i);
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    for (int k = index; k < messageList.size(); k++) {
                        messageList.get(k).subtractRownum();
                    }
                }
                viewModel.getNewMessageNum(identify, getUserId_2());
            } else if ("discuss_praise_msg_come".equals(msg.msg)) {
                //点赞
                DiscussPraiseBean praiseBean = (DiscussPraiseBean) msg.value;
                //不为本讨论的点赞时不展示
                if (!identify.equals(praiseBean.getDiscussId())) {
                    return;
                }

                // A like whose target post is not shown is skipped, and only the new-message count
                // is refreshed.
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(praiseBean.getToMsgId())) {
                        messageList.get(i).addPraise(praiseBean);
                        break;
                    }
                }
                viewModel.getNewMessageNum(identify, getUserId_2());
                viewModel.setMessageReadFlag();
            } else if ("discuss_praise_msg_delete".equals(msg.msg)) {
                //取消点赞
                DiscussPraiseBean praiseBean = (DiscussPraiseBean) msg.value;
                //不为本讨论的点赞时不展示
                if (!identify.equals(praiseBean.getDiscussId())) {
                    return;
                }
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(praiseBean.getToMsgId())) {
                        messageList.get(i).removePraise(praiseBean.getPraiseId());
                        break;
                    }
                }
                viewModel.getNewMessageNum(identify, getUserId_2());
            } else if ("discuss_comment_msg_come".equals(msg.msg)) {
                //新回帖
                DiscussCommentBean commentBean = (DiscussCommentBean) msg.value;
                //不为本讨论的回复时不展示
                if (!identify.equals(commentBean.getDiscussId())) {
                    return;
                }

                // The scroll is delayed 200ms so it measures the post after the new comment has
                // been added to it. The commenter is added to lookSet only, not to speakSet.
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(commentBean.getMsgId())) {
                        messageList.get(i).addCommentRecord(commentBean);
                        final int pos = i;
                        binding.chatRv.postDelayed(() -> scrollToCommentBottom(pos), 200);
                        break;
                    }
                }
                lookSet.add(commentBean.getPersonId());
                setting.setLookNumber(lookSet.size());
                viewModel.getNewMessageNum(identify, getUserId_2());

            } else if ("discuss_comment_msg_delete".equals(msg.msg)) {
                //删除回复
                DiscussCommentBean commentBean = (DiscussCommentBean) msg.value;
                //不为本讨论的回复时不展示
                if (!identify.equals(commentBean.getDiscussId())) {
                    return;
                }
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(commentBean.getMsgId())) {
                        messageList.get(i).removeCommentRecord(commentBean.getCommentId());
                        break;
                    }
                }
                viewModel.getNewMessageNum(identify, getUserId_2());
            } else if ("clear_chat_msg".equals(msg.msg)) {
                if (identify.equals(msg.value.toString())) {
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                }
            } else if ("message_disturb_init_finish".equals(msg.msg)) {
                // Refreshes the title icon when the event is for this discussion, or when it
                // carries no MessageDisturb at all.
                if (msg.value != null && msg.value instanceof MessageDisturb) {
                    MessageDisturb disturb = (MessageDisturb) msg.value;
                    if (identify.equals(disturb.getIdentifier())) {
                        changeTitleView();
                    }
                } else {
                    changeTitleView();
                }
            } else if ("discuss_look".equals(msg.msg)) {
                NotifyBean bean = (NotifyBean) msg.value;
                // The id carried in bean.type goes into lookSet. The look number changes only when
                // add reports that the id was new.
                if (identify.equals(bean.groupId) && lookSet.add(bean.type)) {
                    setting.setLookNumber(lookSet.size());
                }
            } else if ("discuss_msg_send_success".equals(msg.msg)) {
                // Removes the first entry whose message id matches the sent one. The search stops
                // at that first match.
                String msgId = (String) msg.value;
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(msgId)) {
                        adapter.removeData(i);
                        return;
                    }
                }
            } else if ("discuss_msg_send_fail".equals(msg.msg)) {
                String msgId = (String) msg.value;
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId().equals(msgId)) {
                        // State 12 is what onRetryClick and both long-press menus check before
                        // they offer or perform a resend.
                        messageList.get(i).setState(12);
                        return;
                    }
                }
            } else if ("group_kick_off_from_group".equals(msg.msg)) {
                if (identify.equals(msg.value)) {
                    // Appends a local entry of type 6 holding the removal text. resetMessageRowNum
                    // skips type 6 entries when it numbers rows.
                    DiscussChatRecord message = new DiscussChatRecord();
                    message.setMsgType(6);
                    message.setSysContent("您已被管理员移出讨论组");
                    message.setTime(System.currentTimeMillis());
                    adapter.addData(message);
                    scrollToBottom();
                }
            } else if ("send_file_in_discuss_chat".equals(msg.msg) && msg.value instanceof List) {
                List<MsgAttachmentBean> attachList = (List<MsgAttachmentBean>) msg.value;
                DiscussChatRecord record = new DiscussChatRecord();
                record.setDiscussId(identify);
                record.setMsgId(System.currentTimeMillis() + "");
                record.setMsgType(5);
                record.setPersonId(getJyUser().getPersonid());
                record.setName(getJyUser().getName());
                record.setUserType(getJyUser().getUsertype());
                record.setState(11);
                record.setContent((String) msg.value2);
                record.setAttachmentList(attachList);
                record.setTime(System.currentTimeMillis());

                //保存在数据库
                DiscussDbOperate.add(record);
                adapter.addData(record);
                binding.chatRv.scrollToPosition(adapter.getItemCount() - 1);
                viewModel.sendDiscussMessage(this, identify, record);
                C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 1);
                onAnalytics(record.getMsgId(), record.getDiscussId(), setting.classId);
                UmengEvent.addDiscussEvent(getActivity(),"action_dialog_discuss_text");
            }
        }
    }

    /**
     * data_update_finish reloads the stored configuration through updateSetting, then refreshes
     * the title icon, the pause state and the topic binding. The title stays generic while the
     * topic panel is shown. Either delete notification closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean bean) {
        if (bean != null && identify.equals(bean.groupId)) {
            if ("data_update_finish".equals(bean.type)) {
                updateSetting(ClassMessageBean.getClassMessageBeanById(bean.groupId));
                changeTitleView();
                discussPauseUiChange();
                binding.topicBinding.setTopicData(setting);
                binding.titleBar.setTitle(binding.topicBinding.getRoot().getVisibility()
                                == View.VISIBLE || TextUtils.isEmpty(setting.getSubject()) ?
                        "班级讨论" : setting.getSubject());
            } else if ("data_delete_finish".equals(bean.type) ||
                    "data_delete_finish2".equals(bean.type)) {
                finish();
            }
        }
    }

    /**
     * Takes only picker results tagged DiscussChat. The paths are copied into the input panel, and
     * then the shared static selection list is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event) && "DiscussChat".equals(event.comeFrom)) {
            if (ImageListContent.SELECTED_IMAGES.size() > 0) {
                List<String> fileUrls = new ArrayList<>();
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    fileUrls.add(ImageListContent.SELECTED_IMAGES.get(i).path);
                }
                binding.inputPanel.addImage(fileUrls);
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    /**
     * Toggles the user's like on a sent post. The view stays unclickable until the server answers,
     * so repeated taps cannot send two requests. The record and its database row change only on
     * success. A result that is not a DiscussPraiseBean is shown as a toast.
     */
    @Override
    public void onPraiseClick(View view, DiscussChatRecord record) {
        if (record.isSendSuccess()) {
            view.setClickable(false);
            DiscussPraiseBean praiseBean = record.getPraiseBean(getUserId_2());
            if (praiseBean != null) {
                DiscussChatRecord.deletePraise(praiseBean, aBoolean -> {
                    view.setClickable(true);
                    if (aBoolean) {
                        record.removeSelfPraise(praiseBean);
                        DiscussDbOperate.update(record);
                    }
                });
            } else {
                binding.praiseAni.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) binding.praiseAni.getDrawable();
                // The animation is hidden after the sum of its frame durations: for example, 10
                // frames of 50ms hide it after 500ms.
                int duration = 0;
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    duration += animationDrawable.getDuration(i);
                }
                binding.praiseAni.postDelayed(() -> {
                    animationDrawable.stop();
                    binding.praiseAni.setVisibility(View.GONE);
                }, duration);
                animationDrawable.start();
                DiscussPraiseBean praise = new DiscussPraiseBean();
                praise.setDiscussId(identify);
                praise.setToMsgId(record.getMsgId());
                praise.setPersonId(getUserId_2());
                praise.setName(getUserName());
                praise.setUsertype(getJyUser().getUsertype());
                DiscussChatRecord.praise(praise, object -> {
                    if (object instanceof DiscussPraiseBean) {
                        record.addPraise(praise);
                        DiscussDbOperate.update(record);
                    } else {
                        ToastUtil.showToast(this, object.toString());
                    }
                    view.setClickable(true);
                });
            }
        }
    }

    /**
     * The post's position is captured when the pop-up opens and copied into mainPosition only when
     * an option is chosen. The text option shows the input panel even when the discussion is
     * paused. inputModeNone hides it again once the panel closes.
     */
    @Override
    public void onReplyClick(View view, DiscussChatRecord msg) {
        final int position = messageList.indexOf(msg);
        if (msg.isSendSuccess()) {
            if (commentPopWindow == null) {
                commentPopWindow = new CommentPopWindow(this);
            }
            commentPopWindow.show(view, new CommentPopWindow.ClickListener() {
                @Override
                public void onVoiceClick() {
                    mainPosition = position;
                    subPosition = -1;
                    isSelectVoiceForComment = true;
                    AudioRecordActivityV6.enter(getActivity(), 300, true);
                }

                @Override
                public void onCommentClick() {
                    mainPosition = position;
                    subPosition = -1;
                    if (binding.inputPanel.getVisibility() != View.VISIBLE) {
                        binding.inputPanel.setVisibility(View.VISIBLE);
                        binding.discussClose.setVisibility(View.GONE);
                    }
                    binding.inputPanel.setReply(true, getString(R.string.coment_speak, msg.getName()));
                    binding.inputPanel.setInputMode(DiscussChatInput.InputMode.TEXT);
                }
            });
        }
    }

    /**
     * Resends only a post in state 12. It is first put back to 11, the state that new posts start
     * in.
     */
    @Override
    public void onRetryClick(View view, DiscussChatRecord msg) {
        if (msg.getState() == 12) {
            msg.setState(11);
            viewModel.sendDiscussMessage(this, identify, msg);
        }
    }

    @Override
    public boolean onItemLongClick(View view, DiscussChatRecord record) {
        // position is looked up before any other step, because the recall callbacks below refresh
        // or remove the row at this index.
        final int position = messageList.indexOf(record);
        if (record == null) {
            if (position >= 0 && position < messageList.size()) {
                record = messageList.get(position);
                View v = layoutManager.findViewByPosition(position);
                if (v != null) {
                    view = v.findViewById(R.id.message_layout);
                }
            } else {
                return false;
            }
        }
        // Type 1 posts never get a long-press menu.
        if (record.getMsgType() == 1) {
            return false;
        }
        // Recall is offered when the post is not in state 11 and the user either wrote it or
        // published the discussion. Types 7 and 8 pass no text, so they get no copy entry.
        boolean delete = record.getState() != 11
                && (getUserId_2().equals(record.getPersonId()) || getUserId_2().equals(setting.publishId));

        String content = record.getMsgType() == 7
                || record.getMsgType() == 8
                ? null : record.getContent();

        boolean sendFail = record.getState() == 12;

        // A final copy is needed because record may be reassigned above, and Java lambdas may only
        // capture effectively final variables.
        DiscussChatRecord record1 = record;
        return showPop(view, content, delete, sendFail, () -> {
            // A sent post is recalled on the server after a confirmation dialog, and its row is
            // refreshed on success. A post that was never sent is removed from the list and from
            // the database directly.
            if (record1.isSendSuccess()) {
                MessageDialogUtils.showTipsDialog(
                        getActivity(),
                        "确定撤回该条发言吗？",
                        "撤回后，该条消息收到的回复和点赞也将被删除", "取消", "撤回",
                        () -> DiscussChatRecord.deleteMsg(
                                record1, aBoolean -> {
                                    if (aBoolean) {
                                        adapter.notifyItemChanged(position);
                                    } else {
                                        ToastUtil.showToast(getActivity(), "撤回失败");
                                    }
                                }));
            } else {
                adapter.removeData(position);
                DiscussDbOperate.delete(record1);
            }
        }, () -> {
            onRetryClick(null, record1);
        });
    }

    /**
     * Types 7 and 8 hold JSON whose actionParam is itself a JSON string with a url. personId,
     * loginPlatformCode and platformCode are appended to that url, after "&" when it already has a
     * "?" and after "?" otherwise, and the result is opened through ssoLoigin. Parse errors are
     * printed and ignored. Other sent posts, except type 1, open the reply list.
     */
    @Override
    public void onItemClick(View view, DiscussChatRecord msg) {
        if (msg.getMsgType() != 1) {
            if (msg.getMsgType() == 7
                    || msg.getMsgType() == 8) {
                try {
                    JSONObject content = new JSONObject(msg.getContent());
                    String action = content.optString("actionParam");
                    action = new JSONObject(action).optString("url");
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    StringBuffer buffer = new StringBuffer(action);
                    if (action.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    buffer.append("personId").append("=").append(jyUser.getPersonid())
                            .append("&").append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode())
                            .append("&").append("platformCode").append("=").append(jyUser.getPlatformCode());
                    MainNewFragmentV7.ssoLoigin(buffer.toString(), this, s -> {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (msg.isSendSuccess()) {
                    LookReplyActivity.launch(this, msg.getMsgId(), identify);
                }
            }
        }
    }

    /**
     * The same menu rules apply to a comment. A voice comment (type 2) gets an empty copy text,
     * which removes the copy entry, because its comment field holds the file path. A sent comment
     * leaves the post once deleteComment calls back. An unsent one is removed at once.
     */
    @Override
    public boolean onItemLongClick(View view, DiscussChatRecord mainRecord, DiscussCommentBean msg) {
        boolean delete = msg.getState() != 11
                && (getUserId_2().equals(msg.getPersonId()) || getUserId_2().equals(setting.publishId));

        return showPop(view,
                msg.getCommentType() == 2 ? "" : msg.getComment(),
                delete, msg.getState() == 12,
                () -> {
                    if (msg.isSendSuccess()) {
                        DiscussChatRecord.deleteComment(msg, aBoolean -> {
                            mainRecord.deleteCommentRecord(msg);
                        });
                    } else {
                        mainRecord.deleteCommentRecord(msg);
                    }
                }, () -> {
                    onRetryClick(null, msg);
                });

    }

    /**
     * Sets up a reply to a sent comment. Storing both indices makes sendMsg address the new
     * comment to that comment's author.
     */
    @Override
    public void onItemClick(View view, DiscussChatRecord mainRecord, DiscussCommentBean msg) {
        if (msg.isSendSuccess()) {
            mainPosition = messageList.indexOf(mainRecord);
            subPosition = mainRecord.getCommentList().indexOf(msg);
            binding.inputPanel.setReply(true, getString(R.string.reply_comment, msg.getName()));
            binding.inputPanel.setInputMode(DiscussChatInput.InputMode.TEXT);
        }
    }

    /**
     * Comment counterpart of the post retry: it runs only from state 12 and sends through
     * sendCommentMessage.
     */
    @Override
    public void onRetryClick(View view, DiscussCommentBean msg) {
        if (msg.getState() == 12) {
            msg.setState(11);
            viewModel.sendCommentMessage(this, identify, msg);
        }
    }

    /**
     * Voice comments are played through a VoicePlay created on first use. An empty path shows a
     * missing-audio toast, and comment types other than 2 are ignored.
     */
    @Override
    public void onVoiceClick(View view, DiscussChatRecord chatRecord, DiscussCommentBean msg) {
        if (TextUtils.isEmpty(msg.getComment())) {
            ToastUtil.showToast(this, "音频文件不存在");
            return;
        }
        if (voicePlay == null) {
            voicePlay = new VoicePlay(getActivity());
        }
        if (msg.getCommentType() == 2) {
            voicePlay.playAudio(msg);
        }
    }

    /**
     * For an audio attachment, every audio attachment in the whole list becomes one playlist, and
     * the player opens at the tapped one. Other attachments go to the generic attachment handler.
     * A local path, when there is one, replaces the remote url as the playback path.
     */
    @Override
    public void onChatAttachClick(View view, DiscussChatRecord chatRecord, int position) {
        List<MsgAttachmentBean> list = chatRecord.getAttachmentList();
        if (list != null && position >= 0 && position < list.size()) {
            MsgAttachmentBean attachmentBean = list.get(position);
            if (MediaUtils.isSupportAudio(attachmentBean.getFileExt())) {
                ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();
                int pos = 0, tpos = -1;
                for (int i = 0; i < messageList.size(); i++) {
                    DiscussChatRecord record = messageList.get(i);
                    // tpos is set before the inner loop, so the tapped attachment is recognised in
                    // the same pass. pos is the playlist size at that moment: two audio files in
                    // earlier posts and a tapped post of [image, audio] with position 1 give pos
                    // 2.
                    if (EmptyUtils.equals(record.getMsgId(), chatRecord.getMsgId())) {
                        tpos = i;
                    }
                    List<MsgAttachmentBean> attachs = record.getAttachmentList();
                    if (attachs != null) {
                        for (int ii = 0; ii < attachs.size(); ii++) {
                            MsgAttachmentBean bean = attachs.get(ii);
                            if (MediaUtils.isSupportAudio(bean.getFileExt())) {
                                Mp3Bean mp3Bean = new Mp3Bean();
                                mp3Bean.filePath = bean.getAttachUrl();
                                if (!TextUtils.isEmpty(bean.getLocalPath())) {
                                    mp3Bean.filePath = bean.getLocalPath();
                                }
                                mp3Bean.fileName = bean.getAttachName();
                                mp3Bean.tipText = record.getAttachTipStr();
                                if (i == tpos && ii == position) {
                                    pos = mp3Beans.size();
                                }
                                ResourcesBean rb = new ResourcesBean();
                                rb.setTitle(bean.getAttachName());
                                rb.setFileExt(bean.getFileExt());
                                // A length of 0 or less is reported as 5 * 1024 = 5120.
                                rb.setFileLength(bean.getFileLength()<=0?1024*5:bean.getFileLength());
                                rb.setDownUrl(bean.getAttachUrl());
                                rb.setPrevUrl(bean.getAttachUrl());
                                rb.setLocalPath(bean.getLocalPath());
                                rb.setResId(bean.getKey()==null?"":bean.getKey());
                                rb.setResourceType(8);
                                mp3Bean.setResBean(rb);

                                mp3Beans.add(mp3Bean);
                            }
                        }
                    }
                }
                AudioRecordActivityV6.enterIn(this, mp3Beans, pos);
            } else {
                DataBindUtil.attachmentItemClick(this, list, position, 8);
            }
        }
    }

    @Override
    public void onAvatarClick(View v, String senderId) {
        ClassUserInfoActivity.enterIn(v.getContext(), senderId);
    }

    /**
     * Callback for the recall and retry entries of showPop. Either one may be null, and showPop
     * checks before calling it.
     */
    interface MsgPopClickListener {
        void onClick();
    }

    /**
     * Does nothing on an empty list, because the position becomes -1 and scrollToPositionBottom
     * returns.
     */
    private void scrollToBottom() {
        scrollToPositionBottom(adapter.getItemCount() - 1);
    }

    /**
     * Brings the bottom of the item at position into view with a 20dp margin. move is the item
     * height minus the list height plus 20dp. A negative move means the item fits, so the list
     * scrolls to it only if its bottom is past the list's edge. Otherwise the item top is offset
     * by -move: a 1000px item in an 800px list with 60px margin gets offset -260, so its bottom
     * ends 60px above the list's bottom. An item that is not laid out is jumped to, and the scroll
     * listener finishes the adjustment.
     */
    private void scrollToPositionBottom(final int position) {
        if (position < 0) {
            return;
        }
        View v = layoutManager.findViewByPosition(position);
        if (v != null) {
            int move = v.getHeight() - binding.chatRv.getHeight() + SizeUtils.dp2px(20);
            needMove = false;
            if (move < 0) {
                //解决底部文字不全的情况。
                if (v.getBottom() >= binding.chatRv.getHeight()) {
                    binding.chatRv.scrollToPosition(position);
                }
            } else {
                layoutManager.scrollToPositionWithOffset(position, -move);
            }
        } else {
            binding.chatRv.scrollToPosition(position);
            scrollPosition = position;
            needMove = true;
        }
    }

    /**
     * Same measurement as scrollToPositionBottom, but it acts only when the item is laid out and
     * its bottom reaches the list's bottom edge. Items that are off screen or already fully
     * visible are left alone.
     */
    private void scrollToCommentBottom(final int position) {
        View v = layoutManager.findViewByPosition(position);
        if (v != null) {
            if (v.getBottom() >= binding.chatRv.getHeight()) {
                int move = v.getHeight() - binding.chatRv.getHeight() + SizeUtils.dp2px(20);
                needMove = false;
                if (move < 0) {
                    //解决底部文字不全的情况。
                    if (v.getBottom() >= binding.chatRv.getHeight()) {
                        binding.chatRv.scrollToPosition(position);
                    }
                } else {
                    layoutManager.scrollToPositionWithOffset(position, -move);
                }
            }
        }
    }

    @Override
    public void doClick() {

    }

    /**
     * In reply mode, the trimmed text must be non-empty and at most 500 characters long. The text
     * becomes a pending comment of type 1 and state 11 on the post at mainPosition, with its id
     * and time taken from the clock. It is added locally, the input closes, and the scroll waits
     * 200ms before the send.
     */
    @Override
    public void sendMsg() {
        if (binding.inputPanel.isReply()) {
            String text = binding.inputPanel.getText().toString().trim();
            if (EmptyUtils.isEmpty(text)) {
                ToastUtil.showToast(this, "请填写发送内容");
                return;
            }
            if (text.length() > 500) {
                ToastUtil.showToast(this, getString(R.string.chat_input_txt_length_tip));
                return;
            }
            DiscussChatRecord mainRecord = adapter.getData().get(mainPosition);
            DiscussCommentBean record = new DiscussCommentBean();
            record.setDiscussId(identify);
            record.setMsgId(mainRecord.getMsgId());
            record.setCommentType(1);
            record.setPersonId(getJyUser().getPersonid());
            record.setName(getJyUser().getName());
            record.setUsertype(getJyUser().getUsertype());
            record.setState(11);
            record.setComment(text);
            record.setCreateTime(System.currentTimeMillis());
            record.setCommentId(System.currentTimeMillis() + "");
            if (subPosition >= 0) {
                DiscussCommentBean chatRecord = mainRecord.getCommentList().get(subPosition);
                record.setToPersonId(chatRecord.getPersonId());
                record.setToName(chatRecord.getName());
            }
            mainRecord.addCommentRecord(record);
            binding.inputPanel.setText("");
            binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
            binding.chatRv.postDelayed(() -> scrollToPositionBottom(mainPosition), 200);
            viewModel.sendCommentMessage(this, identify, record);
            return;
        }
        // A new post may have empty text when attachments are present, but text longer than 500
        // characters is always rejected: 501 characters shows the length tip.
        String text = binding.inputPanel.getText().toString().trim();
        if (EmptyUtils.isEmpty(text) && binding.inputPanel.attachmenList.size() == 0) {
            ToastUtil.showToast(this, "请填写发送内容");
            return;
        }
        if (text.length() > 500) {
            ToastUtil.showToast(this, getString(R.string.chat_input_txt_length_tip));
            return;
        }
        // The attachments are copied into the record's own list before clearData runs on the
        // panel.
        List<MsgAttachmentBean> attachmentList = new ArrayList<>();
        attachmentList.addAll(binding.inputPanel.attachmenList);

        DiscussChatRecord record = new DiscussChatRecord();
        record.setDiscussId(identify);
        record.setMsgId(System.currentTimeMillis() + "");
        record.setMsgType(5);
        record.setPersonId(getJyUser().getPersonid());
        record.setName(getJyUser().getName());
        record.setUserType(getJyUser().getUsertype());
        record.setState(11);
        record.setContent(text);
        record.setAttachmentList(attachmentList);
        record.setTime(System.currentTimeMillis());

        //保存在数据库
        DiscussDbOperate.add(record);
        adapter.addData(record);
        binding.chatRv.scrollToPosition(adapter.getItemCount() - 1);
        binding.inputPanel.clearData();
        viewModel.sendDiscussMessage(this, identify, record);
        C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 1);
        onAnalytics(record.getMsgId(), record.getDiscussId(), setting.classId);
        UmengEvent.addDiscussEvent(getActivity(),"action_dialog_discuss_text");
    }

    /**
     * When the input panel closes on a paused discussion, it is hidden again and the closed notice
     * comes back. This undoes the temporary reveal in onReplyClick.
     */
    @Override
    public void inputModeNone() {
        if (setting.isPause()) {
            if (binding.inputPanel.getVisibility() == View.VISIBLE) {
                binding.inputPanel.setVisibility(View.GONE);
            }

            if (binding.discussClose.getVisibility() == View.GONE) {
                binding.discussClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The panel's own voice picker is in use, so the recorder result goes to the input panel
     * instead of doSendVoice.
     */
    @Override
    public void onSelectVoiceClick() {
        isSelectVoiceForComment = false;
    }

    /**
     * In reply mode, the view keeps the target post's bottom visible instead of the list's end.
     */
    @Override
    public void needScroll() {
        if (binding.inputPanel.isReply()) {
            scrollToPositionBottom(mainPosition);
        } else {
            scrollToBottom();
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 100 with the comment flag set sends the returned
     * file as a voice comment, with the duration divided by 1000: 2500 becomes 2. Every other
     * result is passed to the input panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //音频回调
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && isSelectVoiceForComment) {
                String fileName = data.getStringExtra("musicUrls");
                long duration = data.getLongExtra("duration", 0);
                if (!TextUtils.isEmpty(fileName)) {
                    doSendVoice(fileName, duration / 1000L);
                }
            } else {
                binding.inputPanel.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds a pending voice comment of type 2 whose comment text is the file path. A duration of
     * 0 or less is raised to 1, so a recording of under 1000 before division is still sent as 1.
     */
    private void doSendVoice(String voicePath, long duration) {
        if (duration <= 0) {
            duration = 1;
        }
        DiscussChatRecord mainRecord = adapter.getData().get(mainPosition);
        DiscussCommentBean record = new DiscussCommentBean();
        record.setDiscussId(identify);
        record.setMsgId(mainRecord.getMsgId());
        record.setCommentType(2);
        record.setUsertype(getJyUser().getUsertype());
        record.setPersonId(getJyUser().getPersonid());
        record.setName(getJyUser().getName());
        record.setState(11);
        record.setComment(voicePath);
        record.setVoiceTime(duration);
        record.setCreateTime(System.currentTimeMillis());
        record.setCommentId(System.currentTimeMillis() + "");
        if (subPosition >= 0) {
            DiscussCommentBean chatRecord = mainRecord.getCommentList().get(subPosition);
            record.setToPersonId(chatRecord.getPersonId());
            record.setToName(chatRecord.getName());
        }
        mainRecord.addCommentRecord(record);
        binding.inputPanel.setText("");
        binding.inputPanel.setInputMode(DiscussChatInput.InputMode.NONE);
        binding.chatRv.postDelayed(() -> scrollToPositionBottom(mainPosition), 200);
        viewModel.sendCommentMessage(this, identify, record);
    }

    /**
     * Built once. It is focusable and has a transparent background drawable, which lets a tap
     * outside it dismiss it.
     */
    private void initPop() {
        if (operatePopupWindow == null) {
            operatePopupWindow = new PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View layout = LayoutInflater.from(this).inflate(R.layout.pop_discuss_operate, null);
            operatePopupWindow.setContentView(layout);
            operatePopRecycler = layout.findViewById(R.id.recyclerView);
            operatePopRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
            operateAdapter = new DiscussOperateAdapter();
            operatePopRecycler.setAdapter(operateAdapter);
            operatePopupWindow.setFocusable(true);
            operatePopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
    }

    /**
     * Builds the menu entries in the fixed order copy, recall, retry, and returns false without
     * showing anything when none apply. Recall appears when isSelfMessage is true, which callers
     * pass as their recall permission. Choosing an entry first dismisses the pop-up and then runs
     * the copy or the matching listener.
     */
    private boolean showPop(View view, String content, boolean isSelfMessage, boolean isSendFail, MsgPopClickListener recallListener, MsgPopClickListener retryListener) {
        initPop();
        if (operatePopupWindow.isShowing()) {
            operatePopupWindow.dismiss();
        }
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(content)) {
            list.add(COPY);
        }
        if (isSelfMessage) {
            //有撤回权限时可以撤回
            list.add(RECALL);
        }
        if (isSendFail) {
            list.add(RETRY);
        }
        if (list.size() == 0) {
            return false;
        }
        operateAdapter.setClickListener(item -> {
            operatePopupWindow.dismiss();
            switch (item) {
                case COPY:

                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(DiscussChatActivity.this.getActivity(), "该消息无文字内容可复制");
                    } else {
                        ClipboardHelp.copy(DiscussChatActivity.this.getApplicationContext(), content);
                        ToastUtil.showToast(DiscussChatActivity.this.getActivity(), "已复制到剪贴板");
                    }
                    break;
                case RETRY:
                    if (retryListener != null) {
                        retryListener.onClick();
                    }
                    break;
                case RECALL:
                    if (recallListener != null) {
                        recallListener.onClick();
                    }
                    break;
            }
        });
        operateAdapter.clear();
        operateAdapter.addData(list);
        // Width is each label measured at x15 text size plus x30 padding, plus one pixel per gap
        // between labels. The pop-up is centred horizontally and placed y46 above the pressed
        // view's top. Example: two labels of 30px each with 40px padding give 70 + 70 + 1 = 141.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.x15));
        int width = 0;
        for (String txt : list) {
            width += paint.measureText(txt) + getResources().getDimensionPixelSize(R.dimen.x30);
        }
        width += list.size() - 1;
        int y = loc[1] - getResources().getDimensionPixelSize(R.dimen.y46);
        int x = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        operatePopupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, x, y);
        return true;
    }

    /**
     * Person ids that have viewed and that have spoken. getLookAndSpeakPerson seeds them and
     * events add to them. Their sizes are written into setting as the look and read numbers.
     */
    HashSet<String> lookSet = new HashSet<>();
    HashSet<String> speakSet = new HashSet<>();

    /**
     * The expand control flips setting's expanded flag when the topic can expand, and otherwise
     * closes the panel. The view-count layout opens the statistics screen with 0 and the
     * reply-count layout with 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_message_tv:
                MsgRemindActivity.launch(this, identify);
                binding.newMessageTv.setVisibility(View.GONE);
                break;
            case R.id.topic_expand_layout:
                if (topicCanExpand) {
                    if (setting.getExpand()) {
                        setting.setExpand(false);
                    } else {
                        setting.setExpand(true);
                    }
                } else {
                    dismissTopicView();
                }
                break;
            case R.id.topic_view_count_layout:
                DiscussionStatisticsActivity.launch(this, setting, 0);
                break;
            case R.id.topic_reply_count_layout:
                DiscussionStatisticsActivity.launch(this, setting, 1);
                break;
        }
    }

    /**
     * Asks for records older than the oldest shown one, using its time minus 1 so that record is
     * not fetched twice. It also starts msgListRequest again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (messageList.size() > 0) {
            viewModel.getMessageList(identify, messageList.get(0).getTime() - 1, isOpenDiscussion);
        } else {
            viewModel.getMessageList(identify, 0, isOpenDiscussion);
        }
        msgListRequest.start();
    }

    /**
     * When result equals response_ok, the ids from haveSeenPersonList and haveCommentedPersonList
     * are added to the existing sets. They are not replaced, so ids added by earlier events stay.
     * The set sizes are then written to setting. Parse or read errors are logged and leave the
     * sets as they are.
     */
    private void getLookAndSpeakPerson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", identify);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryLookAndSpeakPerson(map)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);

                            if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                JSONArray lookPersons = rspJS.optJSONArray("haveSeenPersonList");
                                JSONArray speakPersons = rspJS.optJSONArray("haveCommentedPersonList");
                                if (lookPersons != null && lookPersons.length() > 0) {
                                    for (int index = 0; index < lookPersons.length(); index++)
                                        lookSet.add(lookPersons.getString(index));
                                }

                                if (speakPersons != null && speakPersons.length() > 0) {
                                    for (int index = 0; index < speakPersons.length(); index++)
                                        speakSet.add(speakPersons.getString(index));
                                }

                                setting.setLookNumber(lookSet.size());
                                setting.setReadNumber(speakSet.size());
                            }
                        } catch (Exception e) {
                            net.cylalix.app.eyu.log.Log.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Created in init and stopped in onDestroy. The page observer checks isLoadEnd to decide when
     * load-more ends.
     */
    MsgListRequest msgListRequest;

    /**
     * Set once a page comes back with fewer than 10 records, and never reset here.
     */
    private boolean dbLoadEnd = false;

    /**
     * Clears the stored unread count under the user's IM identifier. For users whom
     * isNotOpenDiscussMember marks, it also saves the time they left under that same identifier.
     */
    private void resetNotReadNum() {
        ClassMessageBean.resetMessageUnreadNum(identify, EyuApplication.I.getJyUser().getImIdentifier());
        ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(identify);
        if (classMessageBean != null) {//没有订阅权限，则离开后需记录离开的时间
            if (ClassMessageBean.isNotOpenDiscussMember(classMessageBean)) {
                classMessageBean.setOfflineTime(System.currentTimeMillis());
                ClassMessageBean.saveEntity(classMessageBean, EyuApplication.I.getJyUser().getImIdentifier());
            }
        }
    }

    /**
     * Highest row number applied so far. An anchor with an equal or lower rownum is ignored, so
     * numbering only moves forward.
     */
    private int resetRowNum = 0;

    /**
     * Finds the anchor in the list: the last entry older than the record, or the entry with the
     * same time and message id. If none is older, every entry counts as later. Each later sent
     * entry that is not type 6 is then numbered consecutively: an anchor rownum of 40 and three
     * such entries gives 41, 42 and 43, and resetRowNum ends at 43. The changed records are
     * written in one greenDAO transaction through FlowableCreator.
     */
    private void resetMessageRowNum(DiscussChatRecord rowNumRecord) {
        if (rowNumRecord.getRownum() <= resetRowNum || !EmptyUtils.isNotEmpty(messageList)) {
            return;
        }
        resetRowNum = rowNumRecord.getRownum();
        int temp_index = -1;
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getTime() < rowNumRecord.getTime()) {
                temp_index = i;
            } else if (messageList.get(i).getTime() == rowNumRecord.getTime()) {
                if (ObjectUtils.equals(messageList.get(i).getMsgId(), rowNumRecord.getMsgId())) {
                    temp_index = i;
                    break;
                }
            } else {
                break;
            }
        }
        List<DiscussChatRecord> tempList = new ArrayList<>();
        for (int i = temp_index + 1; i < messageList.size(); i++) {
            if (messageList.get(i).getMsgType() != 6
                    && messageList.get(i).isSendSuccess()) {
                resetRowNum = resetRowNum + 1;
                messageList.get(i).setRownum(resetRowNum);
                tempList.add(messageList.get(i));
            }
        }
        if (EmptyUtils.isNotEmpty(tempList)) {
            FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
                @Override
                public Boolean compute() {
                    DbManager.getDaoSession(getApplicationContext())
                            .getDiscussChatRecordDao()
                            .insertOrReplaceInTx(tempList);
                    return true;
                }

                @Override
                public void deliver(Boolean aBoolean) {

                }
            });
        }
    }

    @Override
    public void onGroupMiniRequestFail(String msg) {

    }

    /**
     * Hands the adapter the group category id as text once the group request succeeds.
     */
    @Override
    public void onGroupMiniRequestSuccess() {
        adapter.setGroupCategoryId(setting.classGroupId + "");
    }

    /**
     * Records a sent class message with its message id, the discussion id as the parent context
     * and the class id as the team context.
     */
    private void onAnalytics(String msgid, String discussId, String classId) {
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.putObject("GroupMsg", msgid).put("context_parent", discussId).put("context_team", classId);
        AnalyticsManager.track("SendclassMsg", analyticsInfo);
    }

    /**
     * Resets the unread count each time the screen stops, not only when it finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DiscussRelativeInterfaceUtils.resetUnreadCount(identify);
    }

    /**
     * Opens the questionnaire URL with the user's ids, the subject cut to its first 10 characters,
     * the discussion id and groupType 3, each value URL-encoded as UTF-8. A 15-character subject
     * is sent as its first 10 characters, and a null subject is sent as an empty string. Any
     * exception is printed and the page is not opened.
     */
    @Override
    public void doInquire() {
        try {
            JyUser jyUser = EyuApplication.I.getJyUser();
            StringBuffer buffer = new StringBuffer(HttpActions.QUESTIONNAIRE_URL);
            if (buffer.toString().contains("?")) {
                buffer.append("&");
            } else {
                buffer.append("?");
            }
            String subject = setting.getSubject() == null ? "" : setting.getSubject();
            String s = subject.length() > 10 ?
                    subject.substring(0, 10) : subject;
            buffer.append("personId").append("=").append(jyUser.getPersonid())
                    .append("&").append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode())
                    .append("&").append("groupName").append("=").append(URLEncoder.encode(s, "UTF-8"))
                    .append("&").append("groupId").append("=").append(URLEncoder.encode(setting.getDiscussionId(), "UTF-8"))
                    .append("&").append("groupType").append("=").append(3)
                    .append("&").append("platformCode").append("=").append(jyUser.getPlatformCode());
            MainNewFragmentV7.ssoLoigin(buffer.toString(), this, s1 -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
