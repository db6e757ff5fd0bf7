/*
 * Runs a group chat screen. It loads and pages the group's messages through ChatNewPresenter,
 * shows them in a ChatAdapterV2 list, and sends the text, quotes, voice, images, videos, files and
 * shared resources the user types or picks. Every send follows one path: a ChatMessage is built
 * locally, appended to the adapter, the list scrolls to the bottom, and presenter.sendMessage
 * delivers it, with success and failure reported back through the ChatNewView callbacks.
 * @-mentions are collected in contactMap as members are picked, and after a mentioning text is
 * sent the matched people are posted to the relation service with up to three attempts. EventBus
 * events keep the screen in step with renames, bans, removals, invites and forwards, and initUI
 * must open the DAOs before drawUI reads them.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.MRxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatNewPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupChatBannedBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.ui.view.MentionEditText;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.uiLibrary.ChatNewInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingViewV2;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround2;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.RecyclerViewAnimUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for ChatNewPresenter and as the listener for the input panel, list items, voice
 * recording, keyboard visibility, list touches and load-more, so most methods below are callbacks
 * invoked by those collaborators rather than called from inside this class.
 */
public class GroupChatActivity extends MRxMvpActivity<ChatNewView, ChatNewPresenter> implements ChatNewView, KeyboardHelper.IKeyBoardVisibleListener, ChatNewInput.OnBtnClickListener, View.OnTouchListener,
        OnLoadMoreListener, ChatAdapterV2.OnItemLongClickPopListener, ChatAdapterV2.OnItemClickListener, VoiceSendingViewV2.Listener {
    // 拍照Activity请求码
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 10;

    /**
     * Request code for an image preview result; its branch sends the returned path after the same
     * existence and 10 MB checks that a camera shot gets.
     */
    private static final int IMAGE_PREVIEW = 400;

    // 选择视频Activity请求码
    private static final int PICK_FROM_VIDEO = 21;

    // 选择文件Activity请求码
    private static final int PICK_FROM_FILE = 22;

    // 录音Activity请求码
    private static final int PICK_FROM_VOICE = 100;

    /**
     * Divider and button bar shown only in multi-select mode; the forward and delete buttons
     * inside are handled in onClickView.
     */
    @BindView(R.id.forward_line)
    View forwardLine;
    @BindView(R.id.forward_layout)
    LinearLayout forwardLayout;
    /**
     * Wired to the input panel's voice panel in drawUI; finished recordings come back through
     * doSendVoice.
     */
    @BindView(R.id.voice_sending)
    VoiceSendingViewV2 voiceSendingView;

    /**
     * Group id and display name read from the launching intent. identify keys every database
     * query, presenter and event check here, and name is replaced when a group update event
     * arrives.
     */
    private String identify, name;
    /**
     * Sequence number of a message to open at, or -1 to open at the newest messages; drawUI
     * chooses getAppointMsg or getMsg from it.
     */
    private long seqId = -1;
    /**
     * Managers fetched in initUI; null until that request calls back, and during that time
     * isGroupManager recognises only the owner.
     */
    private List<GroupManagerBean.ManagerBean> managerBeanList;
    /**
     * Cached group record, loaded lazily by isGroupManager, replaced by update events and cleared
     * by onNewIntent so that a new group is reloaded.
     */
    CommonGroupBean groupBean;
    /**
     * Tag passed to the image selector and compared in the ImageSelectedEvent handler, so this
     * screen sends only the images it asked for.
     */
    public static final String COME_FROM = GroupChatActivity.class.getName();
    /**
     * Built once from the user's name and phone suffix in initUI, then reused as the root
     * background.
     */
    WaterMarkBg waterMarkBg;
    JyUser jyUser;
    EmojiEditText editText;
    ImmersionBar immersionBar;
    /**
     * Set in initUI; setAltMessageRead and uploadReadFlag both query it, so both depend on initUI
     * having run first.
     */
    GroupAltBeanDao dao;
    /**
     * Input text held back while a ban clears the input, and put back when the ban is lifted.
     */
    private String chatContent;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chat_title)
    TitleActionBar chatTitle;
    @BindView(R.id.unread_count)
    TextView unreadCount;
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.input_panel)
    ChatNewInput input;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.ban_tv)
    TextView banDesc;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Mute icon shown right of the title for do-not-disturb groups. Its bounds are set in onCreate
     * because setCompoundDrawables only draws drawables whose bounds are already set.
     */
    Drawable drawable;

    CommonGroupBeanDao groupBeanDao;

    String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    /**
     * True until the first onResume runs initUI. onNewIntent clears it so that the following
     * onResume does not build the screen a second time.
     */
    boolean firstLoad = true;
    ArrayList<Contact> contacts = new ArrayList<>();

    Map<String, Contact> contactMap = new HashMap<>();
    /**
     * Failure count per message unique id for sendAltMsg. An entry exists while that message's
     * mention post is still retrying, and stays after all attempts fail.
     */
    Map<Long, Integer> altMsgFailCount = new HashMap<>();
    /**
     * Cursor position saved when @ is typed; the picked member's name is later inserted there.
     */
    int focusIndex = 0;

    /**
     * Opens the chat at its newest messages, passing -1 as the sequence to mean no target message.
     */
    public static void navToChat(Context context, String identify, String name) {
        navToChat(context, identify, name, -1);
    }

    /**
     * Opens the chat only when a local group record exists and its delType is neither 1 nor 2. For
     * 1 (removed from the group) or 2 (group dissolved) it shows a notice and asks the server for
     * the group, posting common_group_delete if the server no longer returns it. With no local
     * record, nothing happens.
     */
    public static void navToChat(Context context, String identify, String name, long seqId) {
        CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(identify, null);
        if (groupBean != null) {
            switch (groupBean.getDelType()) {
                case 1:
                    MessageDialogUtils.showTipsDialog(context, "您已被群主移出群聊", "知道了");
                    DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(identify, commonGroupBean -> {
                        if (commonGroupBean == null) {
                            EventBus.getDefault().post(new EventMsg(identify, "common_group_delete"));
                        }
                    });
                    break;
                case 2:
                    MessageDialogUtils.showTipsDialog(context, "群主已将本群解散", "知道了");
                    DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(identify, commonGroupBean -> {
                        if (commonGroupBean == null) {
                            EventBus.getDefault().post(new EventMsg(identify, "common_group_delete"));
                        }
                    });
                    break;
                default:
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("identify", identify);
                    // An empty name falls back to the group name stored in the local record.
                    if (TextUtils.isEmpty(name)) {
                        intent.putExtra("name", groupBean.groupName);
                    } else {
                        intent.putExtra("name", name);
                    }
                    intent.putExtra("seqId", seqId);
                    context.startActivity(intent);
                    // Records the open with the analytics helper shared with the one-to-one chat;
                    // the last argument is 0 here, 1 for text and 2 for images.
                    C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, context, 0);
                    break;
            }
        }
    }

    private ChatAdapterV2 adapter;

    private KeyboardHelper mKeyboardHelper;

    /**
     * Reads the intent before super.onCreate, so that identify and name are already set if the
     * base class builds the presenter there through createPresenter. The rest binds views,
     * registers for EventBus and keyboard events, and prepares the mute icon; screen content is
     * drawn later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getParameter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        AndroidBug5497Workaround2.assistActivity(this);
        ButterKnife.bind(this);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        EventBusWrapper.register(this);

        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
        jyUser = getJyUser();
        drawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this,12));
        NativeAppID.onAnalytics(0, "005");
    }

    /**
     * Also called by onNewIntent, so it overwrites all three fields each time. It starts a
     * background refresh of the group record at the same time.
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
        seqId = getIntent().getLongExtra("seqId", -1);
        SyncGroupData();
    }

    /**
     * Fetches the group from the server, stores it and broadcasts common_group_insert_or_update,
     * which the event handler uses to update the title and groupBean. A null result leaves the
     * local copy untouched.
     */
    private void SyncGroupData() {
        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(identify, commonGroupBean -> {
            if (commonGroupBean != null) {
                DbManager.getDaoSession().getCommonGroupBeanDao().insertOrReplace(commonGroupBean);
                EventBus.getDefault().post(new EventMsg(commonGroupBean, "common_group_insert_or_update"));
            }
        });
    }

    /**
     * Any touch-down on the message list closes the input panel. Returning false passes the event
     * on to the list, so scrolling and item clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                input.setInputMode(ChatNewInput.InputMode.NONE);
            }
            break;
        }
        return false;
    }

    /**
     * Only more than 15 unread messages show the banner. The count is stored as a Long tag so a
     * click on the banner can fetch exactly that many: with 20 unread the banner shows 20 and is
     * tagged 20L, while with 15 it stays hidden.
     */
    private void showNoReadMsg() {
        long num = presenter.getConversation().getUnreadMessageNum();
        if (num > 15) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            unreadLayout.setAnimation(animation);
            unreadLayout.setVisibility(View.VISIBLE);
            unreadCount.setText(num + "条新消息");
            unreadLayout.setTag(num);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from initUI once the DAOs and presenter are ready. It sets up the title bar, input
     * panel, mention edit text, adapter and list, marks this group's mention records read, then
     * starts the presenter and loads either the newest page or the page around seqId.
     */
    private void drawUI() {
        chatTitle.setTitle(name);
        chatTitle.setSubTitleVisible(View.GONE);
        chatTitle.setRightBtnImageResource(R.drawable.chat_group_icon);
        chatTitle.setRightBtnVisible(View.VISIBLE);
        chatTitle.onBackBtnClick(view -> finish());
        chatTitle.onRight1BtnClick(view -> GroupChatSettingActivity.launchSelf(name, identify, this));

        // The left title works as a cancel button and is visible only in multi-select mode.
        chatTitle.setLeftTitleClick(v -> endMultiSelect());
        chatTitle.setLeftTitle("取消");
        input.setChatView(this);
        input.setOnBtnClickListener(this);
        input.bindContentView(container);

        voiceSendingView.setVoicePanel(input.getVoicePanel()).setListener(this);
        editText = input.getEditText();
        editText.setPattern(mPattern + " ");
        editText.setMentionTextColor(Color.parseColor("#222222"));
        editText.setOnMentionInputListener(new MyAltActionListener());
        changeTitleView();
        // The adapter gets no data here; messages arrive through the showMessage, showCache and
        // appointMessage callbacks.
        adapter = new ChatAdapterV2(null);
        adapter.setClickPopListener(this);
        adapter.setItemClickListener(this);

        // The custom smooth scroll is used by showNoReadMessage to bring the unread divider to the
        // top of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
                        recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi this is about 0.021, so a 1000-pixel
                        // scroll takes about 21 ms, 2.5 times faster than the library's 25f / dpi
                        // default.
                        return 10f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                int snapPreference) {
                        return boxStart - viewStart;// 让指定的item显示在整个recyclerview的最顶部
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewAnimUtil.getInstance().closeDefaultAnimator(recyclerView);
        recyclerView.setAdapter(adapter);
        // Touches on the list close the input panel through onTouch.
        recyclerView.setOnTouchListener(this);

        refreshLayout.setOnLoadMoreListener(this);
        // Load-more here fetches older messages at the top of the list. It therefore reuses the
        // library's refresh check, which passes when the content cannot scroll further up, in
        // place of the default bottom-edge check.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });
        // Needs dao, which initUI sets before calling drawUI.
        setAltMessageRead();
        showNoReadMsg();
        presenter.start();
        // seqId from the intent chooses between loading the newest page and loading the page that
        // holds that message, which appointMessage then scrolls to.
        if (seqId == -1) {
            presenter.getMsg(null, 0, false);
        } else {
            presenter.getAppointMsg(seqId);
        }
    }

    /**
     * Called back with a sent message. It takes the visible text (a text message's title, or
     * actionParam.text from a custom message's JSON), collects the people its mentions name and,
     * if there are any, posts them to the server. Empty or blank text, or a custom message whose
     * JSON fails to parse, sends nothing.
     */
    @Override
    public void onTextMessageCallBack(TIMMessage message) {
        String text = "";
        if (MessageFactory.getMessage(message) instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
            text = textMessage.getTitle(this);
        } else {
            CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
            try {
                text = new JSONObject(new JSONObject(customMessage.getData()).optString("actionParam")).optString("text");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EmptyUtils.isEmpty(text) || EmptyUtils.isEmpty(text.trim())) {
            return;
        }
        // Each mention in the text is resolved against contactMap. With "@Amy hi @Bob" the matches
        // are "@Amy" and "@Bob", and each one adds the contacts whose keys contain it.
        Pattern pattern = Pattern.compile(mPattern);
        Matcher matcher = pattern.matcher(text);
        Map<String, Contact> map = new HashMap<>();
        while (matcher.find()) {
            String mention = matcher.group().replace(" ", "");
            getContact(mention, map);
        }

        if (!EmptyUtils.isEmpty(map)) {
            sendAltMsg(buildMsgParam(text, message, map), message.getMsgUniqueId());
        }
    }

    private void getContact(String mention, Map<String, Contact> map) {
        for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
            if (entry.getKey().contains(mention)) {
                if ("@所有人".equals(mention)) {
                    for (Contact contact : contacts) {
                        map.put("@" + getJyUser().getLoginPlatformCode() + "_" + contact.getPersonId(), contact);
                    }
                } else {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Builds the body of the mention post. message carries the sender account, the current user's
     * name and personId, group id and name, the text, the unique id and the timestamp. to_account
     * lists each contact as login platform code followed directly by personId, using the current
     * user's code when the contact has none; code "ABC123" with person "1001" gives "ABC1231001".
     */
    private HashMap<String, Object> buildMsgParam(String msgContent, TIMMessage message, Map<String, Contact> map) {
        HashMap<String, Object> contentMap = new HashMap<>();
        String fromAccount = message.getSender();
        String fromName = getJyUser().getName();
        long msgUniqueId = message.getMsgUniqueId();
        long msgTime = message.timestamp();
        HashMap<String, Object> msgMap = new HashMap<>();
        msgMap.put("fromAccount", fromAccount);
        msgMap.put("fromName", fromName);
        msgMap.put("groupId", identify);
        msgMap.put("messageContent", msgContent);
        msgMap.put("groupName", name);
        msgMap.put("messageId", msgUniqueId);
        msgMap.put("messageTime", msgTime);
        msgMap.put("personId", getJyUser().getPersonid());
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Contact> entry : map.entrySet()) {
            Contact contact = entry.getValue();
            list.add((EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ? getJyUser().getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact.getPersonId());
        }
        contentMap.put("to_account", list);
        contentMap.put("message", msgMap);
        return contentMap;
    }

    /**
     * Posts the mention body and retries by calling itself. Each failure, whether a non-OK code in
     * the response or a transport error, increments the count for msgId, and a new attempt starts
     * while the count is below 3, so one message gets at most three attempts. Success drops the
     * count and clears contactMap, so the next text starts with no picked mentions.
     */
    private void sendAltMsg(HashMap<String, Object> map, long msgId) {
        // Only the first call creates the counter; retries find it already there, so their
        // failures accumulate.
        if (!altMsgFailCount.containsKey(msgId)) {
            altMsgFailCount.put(msgId, 0);
        }
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .sendAltMsg(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJs = new JSONObject(rsp);
                            // A response code that differs from the app's OK code is turned into
                            // an exception, so it takes the same retry path as a network error.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJs.optString("code"))) {
                                throw new Exception(rspJs.optString("message"));
                            }
                            altMsgFailCount.remove(msgId);
                            contactMap.clear();
                            Log.d("@消息发送成功");
                        } catch (Exception e) {
                            Log.d("@消息发送失败" + e.getMessage());
                            int times = altMsgFailCount.get(msgId);
                            times++;
                            altMsgFailCount.put(msgId, times);
                            // Counts 1 and 2 start another attempt; the third failure ends the
                            // retries.
                            if (times < 3) {
                                sendAltMsg(map, msgId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Log.d("@消息发送失败" + t.getMessage());
                        int times = altMsgFailCount.get(msgId);
                        times++;
                        altMsgFailCount.put(msgId, times);
                        if (times < 3) {
                            sendAltMsg(map, msgId);
                        }
                    }
                });
    }


    /**
     * Builds the screen only on the first resume; later resumes keep the existing UI.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            initUI();
            firstLoad = false;
        }
    }

    /**
     * Runs on the first resume and on each new intent. It sets the watermark, opens the DAOs,
     * replaces the presenter if it belongs to another group, draws the UI, then fetches the
     * managers and, for non-managers only, the ban list.
     */
    private void initUI() {
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            String num;
            // The watermark is the user's name plus the last four digits of the mobile number:
            // "5551234" gives "Amy 1234", a number shorter than four digits is used whole, and no
            // number leaves only the name.
            if (EmptyUtils.isEmpty(jyUser.getMobnum())) {
                num = "";
            } else if (jyUser.getMobnum().length() >= 4) {
                num = jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4);
            } else {
                num = jyUser.getMobnum();
            }
            strings.add(jyUser.getName() + (EmptyUtils.isEmpty(num) ? "" : (" " + num)));
            waterMarkBg = new WaterMarkBg(this, strings, -25, 13);
        }
        root.setBackgroundDrawable(waterMarkBg);
        DaoSession daoSession = DbManager.getDaoSession(this);
        dao = daoSession.getGroupAltBeanDao();
        groupBeanDao = daoSession.getCommonGroupBeanDao();
        // A presenter with no identify, or with another group's identify, is stopped and replaced.
        // This happens when onNewIntent switches to a different group.
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify())
                || !identify.equals(presenter.getIdentify())) {
            presenter.stop();
            presenter = null;
            presenter = new ChatNewPresenter(identify, TIMConversationType.Group, name);
            presenter.attachView(this);
        }
        drawUI();
        // The ban check needs the manager list, so it runs only after getManagers calls back,
        // which it does both on completion and on error.
        getManagers(identify, jyUser, new ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>>() {
            @Override
            public void doNext(List<GroupManagerBean.ManagerBean> list) {
                managerBeanList = list;
                if (!isGroupManager()) {
                    getGroupBanInfo();
                }
            }
        });
        UmengEvent.addEvent(getActivity(), "action_dialog_group", "action_dialog_group_chat");
    }


    /**
     * Stops audio playback, hides the keyboard and saves the trimmed input and any quoted message
     * as a draft, then marks the messages read.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaUtil.getInstance().stop();
        KeyboardUtils.hideSoftInput(input.getEditText());
        presenter.dealDraft(input.getText().toString().trim(), input.getQuoteMessage());
        presenter.readMessages();
    }

    /**
     * Stops the presenter and releases the adapter, the EventBus registration, the keyboard
     * listener, the media player and the immersion bar, nulling fields so a second teardown skips
     * them.
     */
    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "005");
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        EventBusWrapper.unRegister(this);

        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
            mKeyboardHelper = null;
        }
        MediaUtil.getInstance().release();
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
    }

    /**
     * Dispatches picker results by request code. Only RESULT_OK results are handled, and each
     * accepted item becomes a local message that is appended, scrolled to and sent.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                String imgPath = data.getStringExtra("image_path");
                // The camera image is compressed first, then resampled and rewritten as a
                // timestamped JPEG in the app's image folder before the checks below.
                String path = CompressImage.compressedImagePath(imgPath);
                ImageFile imgFile = new ImageFile(path);
                Bitmap compressedImage = imgFile.getBitmapSample(-1, 1048576);
                path = LocalFileControl.getInstance(this).getIMGPath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(compressedImage, path, Bitmap.CompressFormat.JPEG,
                        51200);
                File file = new File(path);

                if (file.exists()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    // A file of length 0 whose bounds decode to width 0 counts as missing, and
                    // anything over 10 MB (10,485,760 bytes) is refused.
                    if (file.length() == 0 && opts.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        doSendImage(path);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 188) {
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null && !list.isEmpty()) {
                    String path = list.get(0);
                    if (R.mipmap.icon_work_extra_image == Resources.getResourceIcon(path.substring(path.lastIndexOf(".") + 1))) {
                        doSendImage(path);
                    }
                }
            } else if (requestCode == IMAGE_PREVIEW) {
                if (resultCode == RESULT_OK) {
                    data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    if (file.exists()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        if (file.length() == 0 && opts.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        } else if (file.length() > 10 * 1024 * 1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            doSendImage(path);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 6) {
                // Result of the member picker opened by MyAltActionListener. The name goes in at
                // focusIndex, after the @ already typed, with a trailing space so the mention
                // pattern ends there. Choosing all members stores the full member list and the
                // null-valued all-members key.
                Editable editable = editText.getEditableText();
                if (data.getBooleanExtra("all", false)) {
                    ArrayList<Contact> arrayList = (ArrayList<Contact>) data.getSerializableExtra("data");
                    contacts.clear();
                    contacts.addAll(arrayList);
                    contactMap.put("@所有人", null);
                    editable.insert(focusIndex, "所有人 ");
                } else {
                    Contact contact = (Contact) data.getSerializableExtra("data");
                    String key = "@" + contact.getName() + "_" + contact.getPersonId();
                    contactMap.put(key, contact);
                    editable.insert(focusIndex, contact.getName() + " ");
                }
            } else if (requestCode == PICK_FROM_VOICE || requestCode == 101) {
                String fileName = data.getStringExtra("musicUrls");
                data.getLongExtra("duration", 0);
                if (!TextUtils.isEmpty(fileName)) {
                    ChatMessage chatMessage = ChatMessageUtil.buildFileMessage(identify, false, fileName);
                    adapter.addData(chatMessage);
                    scrollToBottom();
                    presenter.sendMessage(chatMessage, true);
                }
            } else if (requestCode == PICK_FROM_VIDEO) {//选择视频
                ArrayList<ImageItem> videoList = (ArrayList<ImageItem>) data.getSerializableExtra("videoList");
                if (videoList.size() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        ImageItem videoItem = videoList.get(i);
                        // The duration is divided by 1000 and truncated to int, so 12500 becomes
                        // 12.
                        ChatMessage chatMessage = ChatMessageUtil.buildVideoMessage(identify,
                                false,
                                videoItem.getmThumbPath(),
                                videoItem.getPath(),
                                videoItem.getWidth(),
                                videoItem.getHeight(),
                                (int) (videoItem.getDuration() / 1000));
                        FlowableCreator.create(new FlowableCreator.OnWork<ChatMessage>() {
                            @Override
                            public ChatMessage compute() {
                                int width = SizeUtils.dp2px(140);
                                int height = SizeUtils.dp2px(140);
                                if (TextUtils.isEmpty(videoItem.getmThumbPath())) {
                                    try {
                                        Bitmap sourceBitmap =
                                                GlideLoader.with(getActivity())
                                                        .asBitmap()
                                                        .load(videoItem.getPath())
                                                        .get(width, height);
                                        width = sourceBitmap.getWidth();
                                        height = sourceBitmap.getHeight();
                                        chatMessage.setWidth(width);
                                        chatMessage.setHeight(height);
                                        String fileName = FileUtil.getCacheFilePath("video_thumb_" + FileUtils.getFileNameNoExtension(videoItem.getPath())) + ".jpg";
                                        if (!FileUtils.isFileExists(fileName)) {
                                            ImageUtils.save(sourceBitmap, fileName, Bitmap.CompressFormat.JPEG, true);
                                        }
                                        videoItem.setmThumbPath(fileName);

                                        chatMessage.setThumbPath(fileName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With a thumbnail, the message takes the thumbnail's pixel
                                    // size.
                                    int[] size = ImageUtils.getSize(videoItem.getmThumbPath());
                                    width = size[0];
                                    height = size[1];

                                    chatMessage.setWidth(width);
                                    chatMessage.setHeight(height);
                                }
                                return chatMessage;
                            }

                            @Override
                            public void deliver(ChatMessage chatMessage) {
                                adapter.addData(chatMessage);
                                scrollToBottom();
                                presenter.sendMessage(chatMessage, true);
                            }
                        });
                    }
                }
            } else if (requestCode == PICK_FROM_FILE) {//选择文件

                // Three kinds of file result can arrive together. Shared resources and resource
                // infos are turned into JSON asynchronously and sent as resource messages, with an
                // empty JSON showing the network toast; plain paths are sent as file messages.
                HashMap<String, ResourcesBean> resourcesBeans = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
                if (resourcesBeans != null && resourcesBeans.size() > 0) {
                    for (ResourcesBean resourcesBean : resourcesBeans.values()) {
                        ChatMessageUtil.buildResourceJson(this, this, resourcesBean, json -> {
                            if (EmptyUtils.isNotEmpty(json)) {
                                ChatMessage chatMessage = ChatMessageUtil.buildResourceMessage(identify, false, json);
                                if (chatMessage != null) {
                                    adapter.addData(chatMessage);
                                    scrollToBottom();
                                    presenter.sendMessage(chatMessage, true);
                                }
                            } else {
                                ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        });
                    }
                }
                if (resInfos != null && resInfos.size() > 0) {
                    for (ResInfo resInfo : resInfos.values()) {
                        ChatMessageUtil.buildResourceJson(this, this, resInfo, json -> {
                            if (EmptyUtils.isNotEmpty(json)) {
                                ChatMessage chatMessage = ChatMessageUtil.buildResourceMessage(identify, false, json);
                                if (chatMessage != null) {
                                    adapter.addData(chatMessage);
                                    scrollToBottom();
                                    presenter.sendMessage(chatMessage, true);
                                }
                            } else {
                                ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        });
                    }
                }
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        ChatMessage chatMessage = ChatMessageUtil.buildFileMessage(identify, false, path);
                        if (chatMessage != null) {
                            adapter.addData(chatMessage);
                            scrollToBottom();
                            presenter.sendMessage(chatMessage, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compresses the image and, if the output exists, sends it as a type 3 message in state 11.
     * Its size comes from getImageAttr against 140 dp, or is 140 dp square when no size can be
     * read. The analytics call runs straight away, not after compression finishes.
     */
    private void doSendImage(String one_path) {
        ImageUtil.compressImage(one_path, 500, file -> {
            if (file.exists()) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setState(11);
                chatMessage.setPath(file.getAbsolutePath());
                chatMessage.setContent(file.getAbsolutePath());
                chatMessage.setTime(System.currentTimeMillis());
                chatMessage.setPersonId(jyUser.getPersonid());
                chatMessage.setName(jyUser.getName());
                chatMessage.setMsgType(3);
                chatMessage.setIdentifier(identify);
                chatMessage.setC2C(false);
                chatMessage.setSelf(true);
                int[] attr = ChatMessage.getImageAttr(file.getAbsolutePath(), DensityUtil.dp2px(GroupChatActivity.this, 140));
                if (attr == null) {
                    chatMessage.setWidth(DensityUtil.dp2px(GroupChatActivity.this, 140));
                    chatMessage.setHeight(DensityUtil.dp2px(GroupChatActivity.this, 140));
                } else {
                    chatMessage.setWidth(attr[0]);
                    chatMessage.setHeight(attr[1]);
                }
                adapter.addData(chatMessage);
                scrollToBottom();
                presenter.sendMessage(chatMessage, true);
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        });
        C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 2);
    }

    /**
     * Sends every image in the selector's shared static list when the event carries COME_FROM,
     * then clears the list so a later event cannot send the same images again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event)) {
            if (COME_FROM.equals(event.comeFrom)) {
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    edu.cylalix.net.article.models.ImageItem imageItem = ImageListContent.SELECTED_IMAGES.get(i);
                    String one_path = imageItem.path;
                    if (!EmptyUtils.isEmpty(one_path)) {
                        doSendImage(one_path); //发送图片
                    }
                }
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    /**
     * Main-thread EventBus handler: msg.msg names the action, and value and value2 carry its data,
     * cast according to the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            // A chat-clear event redraws the list only when it names this group.
            if ("clear_chat_msg".equals(msg.msg)) {
                Object obj = msg.value;
                if (identify.equals(obj.toString())) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("common_group_delete".equals(msg.msg)) {
                // Posted when the group is gone, for example by navToChat or the send-failure
                // dialogs, and closes this screen.
                finish();
            } else if ("common_group_insert_or_update".equals(msg.msg)) {
                // Ignored while finishing. A matching update replaces groupBean and name, retitles
                // the screen and refreshes the mute icon.
                if (!isFinishing()) {
                    CommonGroupBean updatedBean = (CommonGroupBean) msg.value;
                    if (identify.equals(updatedBean.getGroupId())) {
                        groupBean = updatedBean;
                        chatTitle.setTitle(name = groupBean.getGroupName());
                        changeTitleView();
                    }
                }
            } else if ("alt_msg_list".equals(msg.msg)) {
                setAltMessageRead();
            } else if ("group_invite_msg_list".equals(msg.msg)) {
                setGroupInviteMessageRead();
            } else if ("whole_forbidden_words".equals(msg.msg)) {
                String groupId = (String) msg.value;
                if (!isGroupManager() && identify.equals(groupId)) {
                    boolean isForbidden = (boolean) msg.value2;
                    banDesc.setText("全员禁言中");
                    banDesc.setVisibility(isForbidden ? View.VISIBLE : View.GONE);
                    if (isForbidden) {
                        chatContent = input.getText().toString();
                        input.setText("");
                        input.setTextState();
                        input.setInputMode(ChatNewInput.InputMode.NONE);
                        banDesc.requestFocus();
                    } else {
                        if (TextUtils.isEmpty(input.getText().toString())) {
                            input.setText(chatContent);
                        }
                    }
                }
            } else if ("part_forbidden_words".equals(msg.msg)) {
                String groupId = (String) msg.value;
                if (!isGroupManager() && identify.equals(groupId)) {
                    ArrayList<String> members = (ArrayList<String>) msg.value2;
                    boolean isIn = false;

                    for (String id : members) {
                        if (jyUser.getPersonid().equals(id.substring(6))) {
                            isIn = true;
                            break;
                        }
                    }

                    if (isIn) {
                        chatContent = input.getText().toString();
                        input.setText("");
                        input.setTextState();
                        input.setInputMode(ChatNewInput.InputMode.NONE);
                        input.clearFocus();
                        banDesc.setText("禁言中");
                        banDesc.requestFocus();
                        banDesc.setVisibility(isIn ? View.VISIBLE : View.GONE);
                    }
                }
            } else if ("remove_part_forbidden".equals(msg.msg)) {
                String groupId = (String) msg.value;
                if (!isGroupManager() && identify.equals(groupId)) {
                    ArrayList<String> members = (ArrayList<String>) msg.value2;
                    boolean isIn = false;

                    for (String id : members) {
                        if (jyUser.getPersonid().equals(id.substring(6))) {
                            isIn = true;
                            break;
                        }
                    }

                    if (isIn) {
                        input.setText(chatContent);
                        banDesc.setVisibility(isIn ? View.GONE : View.VISIBLE);
                    }
                }
            } else if ("refresh_groupchat_item".equals(msg.msg)) {
                int position = (int) msg.value;
                adapter.getData().get(position).setTipText(null);
                adapter.notifyItemChanged(position);
                FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
                    @Override
                    public Boolean compute() {
                        return true;
                    }

                    @Override
                    public void deliver(Boolean aBoolean) {
                        setAllGroupInviteConfirm(adapter.getData().get(position));
                    }
                });
            } else if ("group_transfer_owner".equals(msg.msg)) {
                if (identify.equals(msg.value)) {
                    String[] owner = (String[]) msg.value2;
                    if (groupBean != null) {
                        groupBean.setOwner(owner[0]);
                        groupBean.setOwnerName(owner[1]);
                        DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().insertOrReplace(groupBean);
                    }
                }
            } else if ("group_kick_off_from_group".equals(msg.msg)) {
                if (identify.equals(msg.value)) {
                    ChatMessage message = new ChatMessage();
                    message.setMsgType(6);
                    message.setContent("您已被群主移出了群聊");
                    message.setTime(System.currentTimeMillis());
                    adapter.addData(message);
                    scrollToBottom();
                }
            }
        }
    }

    /**
     * Leaves multi-select once a forward has finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("chat_forward_success".equals(event)) {
            endMultiSelect();
        }
    }

    /**
     * Collects managers from the relation service into a list and passes it to callBack on
     * completion or on error, so an error delivers an empty or partial list rather than no call.
     * The request is bound to this activity's lifecycle.
     */
    public void getManagers(String groupId, JyUser jyUser, ChatUtils.CallBack<List<GroupManagerBean.ManagerBean>> callBack) {
        List<GroupManagerBean.ManagerBean> managers = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("platformCode", jyUser.getPlatformCode());
        HttpApi
                .bindLifeCycle(this, HttpApi.Instanse()
                        .getTimService(HttpActions.IM_RELATION).getManagerList(map))
                .subscribe(new BaseSubscriber<GroupManagerBean>() {
                    @Override
                    public void doOnNext(GroupManagerBean result) {
                        if (result != null && !EmptyUtils.isEmpty(result.getList())) {
                            managers.addAll(result.getList());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        callBack.doNext(managers);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        callBack.doNext(managers);
                    }
                });
    }

    /**
     * True when the owner account in the group record equals login platform code + personId, or
     * when any manager account, minus its first six characters, equals personId. Loads groupBean
     * from the database on first use; with no record and no managers it returns false.
     */
    private boolean isGroupManager() {
        if (groupBean == null) {
            groupBean = CommonGroupBean.getGroupBeanById(identify, groupBeanDao);
        }
        if (groupBean != null && !TextUtils.isEmpty(groupBean.getOwner())
                && groupBean.getOwner().equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid())) {
            return true;
        } else {
            if (!EmptyUtils.isEmpty(managerBeanList)) {
                for (GroupManagerBean.ManagerBean manager : managerBeanList) {
                    if (manager.getFormAccount().substring(6).equals(jyUser.getPersonid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks every stored mention record for this group read in one transaction.
     */
    private void setAltMessageRead() {
        List<GroupAltBean> list = dao.queryBuilder()
                .where(GroupAltBeanDao.Properties.GroupId.eq(identify)).list();
        for (GroupAltBean bean : list) {
            bean.setIsRead(true);
        }
        dao.insertOrReplaceInTx(list);
    }

    /**
     * Sets stat "2" on every stored invite-confirm record for this group, in one transaction.
     */
    private void setGroupInviteMessageRead() {
        GroupInviteConfirmBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
        List<GroupInviteConfirmBean> list = dao.queryBuilder()
                .where(GroupInviteConfirmBeanDao.Properties.GroupId.eq(identify)).list();
        for (GroupInviteConfirmBean bean : list) {
            bean.setStat("2");
        }
        dao.insertOrReplaceInTx(list);
    }

    @OnClick({R.id.unread_layout, R.id.forward_btn, R.id.delete_btn})
    public void onClickView(View v) {
        switch (v.getId()) {
            // The banner hides itself and fetches as many unread messages as its tag holds;
            // showNoReadMessage then places them. The tag is a Long only if showNoReadMsg set it.
            case R.id.unread_layout:
                v.setVisibility(View.GONE);
                Object tag = unreadLayout.getTag();
                if (tag != null && tag instanceof Long && presenter != null) {
                    presenter.getNotReadMessage((int) Long.parseLong(tag.toString()));
                }
                break;
            // Forward: one selected message goes straight to forwarding, several prompt for
            // one-by-one or merged forwarding, and none shows a toast.
            case R.id.forward_btn:
                List<ChatMessage> messageList = adapter.getData();
                if (EmptyUtils.isNotEmpty(messageList)) {
                    ArrayList<ChatMessage> tempList = new ArrayList<>();
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).isSelected()) {
                            tempList.add(messageList.get(i));
                        }
                    }
                    if (tempList.size() > 0) {
                        if (tempList.size() == 1) {
                            doMsgForward(tempList, false);
                        } else {
                            List<String> operates = new ArrayList<>();
                            operates.add(getString(R.string.chat_forward_one));
                            operates.add(getString(R.string.chat_forward_merge));
                            MessageDialogUtils.showOperateDialog(this, operates, (obj, item) -> {
                                ((Dialog) obj).dismiss();
                                if (getString(R.string.chat_forward_one).equals(item)) {
                                    doMsgForward(tempList, false);
                                } else if (getString(R.string.chat_forward_merge).equals(item)) {
                                    doMsgForward(tempList, true);
                                }
                            });
                        }
                    } else {
                        ToastUtil.showToast("请选择消息");
                    }
                }
                break;
            case R.id.delete_btn:
                List<ChatMessage> messages = adapter.getData();
                if (EmptyUtils.isNotEmpty(messages)) {
                    boolean b = false;
                    // Walks backwards so that removing item i does not shift the indices still to
                    // be visited.
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        ChatMessage message = messages.get(i);
                        if (message.isSelected()) {
                            adapter.removeData(i);
                            presenter.deleteMessage(message);
                            b = true;
                        }
                    }
                    if (!b) {
                        ToastUtil.showToast("请选择消息");
                    } else {
                        endMultiSelect();
                    }
                }
                break;
        }
    }

    /**
     * Voice messages (type 2) cannot be forwarded. At the first one found, a dialog opens whose
     * confirm forwards the rest, and the method returns so the dialog appears only once. A list
     * without voice messages is forwarded as it is.
     */
    private void doMsgForward(ArrayList<ChatMessage> msgList, boolean isMerge) {
        for (int i = 0; i < msgList.size(); i++) {
            // 语音消息不支持转发
            if (msgList.get(i).getMsgType() == 2) {
                MessageDialogUtils.showTipsDialog(this, "选择的消息中，语音类消息不支持转发", "取消", "确定", new MessageDialogUtils.OnClickListener() {
                    @Override
                    public void doNext() {
                        ArrayList<ChatMessage> tempList = new ArrayList<>();
                        for (int j = 0; j < msgList.size(); j++) {
                            if (msgList.get(j).getMsgType() != 2) {
                                tempList.add(msgList.get(j));
                            }
                        }
                        doMsgForwardChooseContact(tempList, isMerge);
                    }
                });
                return;
            }
        }
        doMsgForwardChooseContact(msgList, isMerge);
    }

    /**
     * Only the first message carries the merge flag. A list left empty after the voice messages
     * are dropped forwards nothing.
     */
    private void doMsgForwardChooseContact(ArrayList<ChatMessage> msgList, boolean isMerge) {
        if (!EmptyUtils.isEmpty(msgList)) {
            msgList.get(0).setMergeForward(isMerge);
            ChooseContactActivity.forChatForward(msgList, getForwardTitle());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves multi-select first; only a further press closes the screen.
        if (adapter != null && adapter.isShowCheckBox()) {
            endMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reuses this screen for another group or target message. firstLoad is cleared so onResume
     * skips initUI, groupBean is dropped so it reloads, and initUI runs now with the new
     * parameters.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        firstLoad = false;
        groupBean = null;
        getParameter();
        initUI();
    }

    /**
     * Keeps the newest message visible when the keyboard opens.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible,
                                      int windowBottom,
                                      int screenBottom) {
        if (visible && adapter != null) {
            scrollToBottom();
        }
    }

    /**
     * Needs identify and name already read from the intent.
     */
    @NonNull
    @Override
    public ChatNewPresenter createPresenter() {
        presenter = new ChatNewPresenter(identify, TIMConversationType.Group, name);
        return presenter;
    }

    @Override
    protected void onStop() {
        // Writes the read flags before the activity stops; this relies on dao from initUI.
        uploadReadFlag();
        super.onStop();
    }

    @Override
    public void finish() {
        // input may still be null if view binding has not happened, hence the check before hiding
        // the keyboard.
        if (input != null) {
            input.hideSoftInput();
        }
        super.finish();
    }

    private void uploadReadFlag() {
        GroupAltBean.setAltMsgRead(dao, identify);
        GroupInviteConfirmBean.setGroupInviteConfirmMsgRead(identify);
    }

    /**
     * Accepts a recording only when time is from 1 to 60 inclusive; shorter or longer ones just
     * show a toast. A valid one is sent as a type 2 message in state 11, with time as its
     * duration.
     */
    @Override
    public void doSendVoice(String path, long time) {
        if (time < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (time > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setState(11);
            chatMessage.setPath(path);
            chatMessage.setContent(path);
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(2);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(false);
            chatMessage.setSelf(true);
            chatMessage.setDuration(new Long(time).intValue());
            adapter.addData(chatMessage);
            scrollToBottom();
            presenter.sendMessage(chatMessage, true);
        }
    }

    /**
     * Reads the group record on an IO thread and shows the mute icon beside the title when
     * isDisturb is set, clearing it otherwise. A missing record raises an exception, so the title
     * is left as it was. The stream is dropped when the activity is destroyed.
     */
    private void changeTitleView() {
        Flowable.<CommonGroupBean>create(e -> {
            CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(identify, groupBeanDao);
            if (groupBean == null) {
                throw new Exception("no exist");
            }
            e.onNext(groupBean);
        }, BackpressureStrategy.BUFFER)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonGroupBean>() {
                    @Override
                    public void doOnNext(CommonGroupBean result) {
                        TextView textView = chatTitle.getTitleView();
                        if (result != null && result.isDisturb) {
                            textView.setCompoundDrawablePadding(DensityUtil.dp2px(GroupChatActivity.this, 4));
                            textView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            textView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
    }

    /**
     * Tracks a sent group message with its id, group id and a msgType of text, file or voice for
     * pageT 1, 2 or 3; any other pageT sends no msgType. Non-group types are ignored.
     */
    private void onAnalytics(String msgId, TIMConversationType type, String teamId, int pageT) {
        if (type == TIMConversationType.Group) {
            AnalyticsInfo info = new AnalyticsInfo();
            switch (pageT) {
                case 1:
                    info.put("msgType", "text");
                    break;
                case 2:
                    info.put("msgType", "file");
                    break;
                case 3:
                    info.put("msgType", "voice");
                    break;
            }
            info.putObject("GroupMsg", msgId);
            info.put("context_team", teamId);
            AnalyticsManager.track("SendgroupMsg", info.bulid());
        }
    }

    /**
     * Picks the oldest usable message as the paging anchor: the first item that is null, or that
     * is neither type 8 nor type 9 and in neither state 11 nor state 13. This skips the unread
     * divider (type 8) this class inserts. With no such item the anchor is null. The spinner
     * closes after one second whatever the result.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        List<ChatMessage> list = adapter.getData();
        ChatMessage chatMessage = null;
        for (int index = 0; index < list.size(); index++) {
            ChatMessage message = list.get(index);
            if (message == null) {
                chatMessage = message;
                break;
            } else {
                if (message.getMsgType() != 8
                        && message.getMsgType() != 9
                        && message.getState() != 13
                        && message.getState() != 11) {
                    chatMessage = message;
                    break;
                }
            }
        }
        presenter.getMsg(chatMessage, 0, false);
        this.refreshLayout.postDelayed(() -> refreshLayout.finishLoadMore(), 1000);
    }

    /**
     * Merges one incoming or updated message. It searches by msgId from the newest end; an unknown
     * id is appended and scrolled to. A known id with a different type replaces the item. With the
     * same type, images (3), voice (2) and types 4 and 10 take only the new content, uuid and
     * thumbnail URL, keeping the item's other fields.
     */
    @Override
    public void showMessage(ChatMessage chatMessage) {
        presenter.readMessages();
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            int index = -1;
            for (int i = list.size() - 1; i >= 0; i--) {
                ChatMessage message = list.get(i);
                if (ObjectUtils.equals(message.getMsgId(), chatMessage.getMsgId())) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                adapter.addData(chatMessage);
                scrollToBottom();
            } else {
                if (adapter.getData().get(index).getMsgType() != chatMessage.getMsgType()) {
                    adapter.setData(index, chatMessage);
                } else {
                    if (chatMessage.getMsgType() == 3 ||
                            chatMessage.getMsgType() == 10 ||
                            chatMessage.getMsgType() == 2 ||
                            chatMessage.getMsgType() == 4) {
                        adapter.getData().get(index).setContent(chatMessage.getContent());
                        adapter.getData().get(index).setUuid(chatMessage.getUuid());
                        adapter.getData().get(index).setThumbUrl(chatMessage.getThumbUrl());
                    }
                }
            }
        } else {
            adapter.addData(chatMessage);
            scrollToBottom();
        }
    }

    /**
     * first replaces the list and scrolls to the bottom; otherwise the page is older history
     * inserted at the top. A page of under 15 items, or none, turns off load-more, so a page of 10
     * items ends paging.
     */
    @Override
    public void showMessage(List<ChatMessage> list, boolean first) {
        if (first) {
            adapter.setNewData(list);
            scrollToBottom();
        } else {
            adapter.addData(0, list);
        }
        if (EmptyUtils.isEmpty(list) || list.size() < 15) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Inserts an unread divider (an empty type 8 message) before the fetched unread messages and
     * scrolls it to the top. When the fetched list is shorter than the shown data, shown items
     * before the first fetched id are kept: with 40 shown and the first fetched message at index
     * 25, items 0 to 24, the divider and the fetched list remain, and the scroll goes to 25.
     * Otherwise the divider plus the fetched list replace everything, and the scroll goes to 0.
     */
    @Override
    public void showNoReadMessage(List<ChatMessage> list) {
        List<ChatMessage> chatMessages = adapter.getData();
        int index = 0;
        if (list.size() < chatMessages.size()) {
            List<ChatMessage> messages = new ArrayList<>();
            for (int i = 0; i < chatMessages.size(); i++) {
                // If the first fetched id is not among the shown items, every shown item is kept
                // before the divider, while the scroll target stays 0.
                if (list.get(0).getMsgId().equals(chatMessages.get(i).getMsgId())) {
                    index = i;
                    break;
                }
                messages.add(chatMessages.get(i));
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            messages.add(chatMessage);
            messages.addAll(list);
            adapter.setNewData(messages);
        } else {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgType(8);
            list.add(0, chatMessage);
            adapter.setNewData(list);
        }
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, index);
    }

    /**
     * Swaps in the revoked form of the first item with the same msgId; an unknown id changes
     * nothing.
     */
    @Override
    public void showRevokeMessage(ChatMessage chatMessage) {
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMsgId().equals(chatMessage.getMsgId())) {
                    adapter.setData(i, chatMessage);
                    return;
                }
            }
        }
    }

    /**
     * Restores a saved draft and, when there is one, its quoted message.
     */
    @Override
    public void showDraft(String txt, ChatMessage chatMessage) {
        input.setText(txt);
        if (!EmptyUtils.isEmpty(chatMessage)) {
            input.rebuildContainer(chatMessage);
        }
    }

    /**
     * Maps the message type to the analytics code: text 1 gives 1, voice 2 gives 3, image 3 gives
     * 2, and other types give 0.
     */
    @Override
    public void onSendMessageSuccess(ChatMessage chatMessage) {
        int type = 0;
        switch (chatMessage.getMsgType()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 2;
                break;
        }
        onAnalytics(chatMessage.getMsgId(), TIMConversationType.Group, identify, type);
    }

    /**
     * Turns send error codes into user messages. 10007 and 10010 show a dialog whose dismissal
     * re-queries the group and, when the server no longer returns it, posts common_group_delete,
     * which closes this screen.
     */
    @Override
    public void onSendMessageFail(int code, String desc, ChatMessage chatMessage) {
        switch (code) {
            case 6002:
                ToastUtil.showToast(this, "发送失败：您输入的内容太长了");
                break;
            case 6200:
                ToastUtil.showToast(this, "当前网络不可用");
                break;
            case 80001:
                ToastUtil.showToast(this, getString(R.string.chat_content_bad));
                break;
            case 10007:
                MessageDialogUtils.showTipsDialog(this,
                        "您已被群主移出群聊",
                        "知道了",
                        false,
                        () -> DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(identify, commonGroupBean -> {
                            if (commonGroupBean == null) {
                                EventBus.getDefault().post(new EventMsg(identify, "common_group_delete"));
                            }
                        }));
                break;
            case 10010:
                MessageDialogUtils.showTipsDialog(this,
                        "群主已将本群解散",
                        "知道了",
                        false,
                        () -> DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(identify, commonGroupBean -> {
                            if (commonGroupBean == null) {
                                EventBus.getDefault().post(new EventMsg(identify, "common_group_delete"));
                            }
                        }));
                break;
            case 7005:
                ToastUtil.showToast(this, "视频大小超出限制");
                break;
            default:
                ToastUtil.showToast(this, getString(R.string.chat_exception_tip));
                break;
        }
    }

    /**
     * Removes the first item with the same msgId.
     */
    @Override
    public void deleteMessage(ChatMessage chatMessage) {
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMsgId().equals(chatMessage.getMsgId())) {
                    adapter.removeData(i);
                    return;
                }
            }
        }
    }

    /**
     * Opens the image selector without asking for a result; the chosen images come back as an
     * ImageSelectedEvent tagged COME_FROM.
     */
    @Override
    public void sendImage() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_video");
    }

    @Override
    public void sendVoice() {
        // Request code 101 lands in the audio branch of onActivityResult.
        UploadAudioFrequencyActivity.launch(this, 101, false, 1800);
    }

    /**
     * Opens the video chooser; the result is handled in the PICK_FROM_VIDEO branch.
     */
    @Override
    public void sendVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("limit", 1);
        intent.putExtra("maxLength", 300L);
        startActivityForResult(intent, PICK_FROM_VIDEO);
    }

    @Override
    public void sendFile() {
        // The picked files return to the PICK_FROM_FILE branch of onActivityResult.
        FileManageActivityV6.launchForResult(this, 1, 28 * 1024 * 1024L, "", PICK_FROM_FILE);
    }

    /**
     * Builds a quote message when a quote is attached (a build failure sends nothing and keeps the
     * input), or else a plain type 1 text in state 12, then appends it. The quoted author is added
     * to contactMap so a mention of them resolves. sendMessage gets false when a mention in the
     * text matches a picked contact and true otherwise; after that the input and quote are
     * cleared.
     */
    @Override
    public void sendText() {
        ChatMessage chatMessage;
        if (input.getQuoteMessage() != null) {
            try {
                chatMessage = ChatMessageUtil.buildQuoteMessage(input.getQuoteMessage(), input.getText().toString(), identify, false);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            chatMessage = new ChatMessage();
            chatMessage.setState(12);
            chatMessage.setContent(input.getText().toString());
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setPersonId(jyUser.getPersonid());
            chatMessage.setName(jyUser.getName());
            chatMessage.setMsgType(1);
            chatMessage.setIdentifier(identify);
            chatMessage.setC2C(false);
            chatMessage.setSelf(true);
        }

        adapter.addData(chatMessage);
        scrollToBottom();
        if (input.getQuoteMessage() != null) {
            ChatMessage message = input.getQuoteMessage();
            String key = "@" + message.getName() + "_" + message.getPersonId();
            Contact contact = new Contact();
            contact.setPersonId(message.getPersonId());
            contact.setLoginPlatformCode(message.getLoginPlatformCode());
            contact.setPlatformCode(message.getLoginPlatformCode());
            contact.setName(message.getName());
            contactMap.put(key, contact);
        }
        List<String> list = editText.getMentionList(false);
        if (isAltMsg(list)) {
            presenter.sendMessage(chatMessage, false);
        } else {
            presenter.sendMessage(chatMessage, true);
        }
        input.setText("");
        input.clearQuote();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");
        C2CChatActivity.addToUmeng(identify, TIMConversationType.Group, this, 1);
    }

    private boolean isAltMsg(List<String> list) {
        boolean isAlt = false;
        if (!EmptyUtils.isEmpty(list) && !EmptyUtils.isEmpty(contactMap)) {
            for (String s : list) {
                String mention = s.replace(" ", "");
                for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
                    if (entry.getKey().contains(mention)) {
                        isAlt = true;
                        break;
                    }
                }
            }
        }
        return isAlt;
    }

    @Override
    public void sending() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showIsInput() {
    }

    /**
     * Builds the action menu from the message: copy for text (type 1); recall in state 12 for the
     * group owner, or for the sender's own messages that are not type 6; resend in state 13;
     * forward when supported; multi-select and quote in state 12; delete always. The callback
     * matches the chosen label back to its action.
     */
    @Override
    public void onItemLongClickPopListener(ChatMessage message, View view, Rect rect) {
        List<String> operates = new ArrayList<>();
        if (message.getMsgType() == 1) {
            operates.add(getString(R.string.chat_copy));
        }

        if (groupBean != null && ObjectUtils.equals(groupBean.getOwner(), jyUser.getLoginPlatformCode() + getUserId())
                && message.getState() == 12) {
            operates.add(getString(R.string.chat_pullback));
        } else if (message.isSelf() && message.getMsgType() != 6 && message.getState() == 12) {
            operates.add(getString(R.string.chat_pullback));
        }

        if (message.getState() == 13) {
            operates.add(getString(R.string.chat_resend));
        }
        if (message.isSupportForward()) {
            operates.add(getString(R.string.chat_forward));
        }
        if (message.getState() == 12) {
            operates.add(getString(R.string.chat_multi_select));
            operates.add(getString(R.string.chat_quote));
        }
        operates.add(getString(R.string.chat_del));
        MessageDialogUtils.showOperateDialog(this, operates, (obj, item) -> {
            ((Dialog) obj).dismiss();
            if (getString(R.string.chat_copy).equals(item)) {
                ClipboardHelp.copy(this, message.getContent());
                ToastUtil.showToast(this, "已复制到粘贴板");
            } else if (getString(R.string.chat_pullback).equals(item)) {
                presenter.revokeMessageInterface(this, message);
            } else if (getString(R.string.chat_del).equals(item)) {
                adapter.removeData(message);
                presenter.deleteMessage(message);
            } else if (getString(R.string.chat_resend).equals(item)) {
                // Resend and quote are refused while the ban notice is visible.
                if (banDesc.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(this, "此操作无效");
                } else {
                    // Moves the message back to state 11 before sending it again.
                    message.setState(11);
                    presenter.sendMessage(message, true);
                }
            } else if (getString(R.string.chat_quote).equals(item)) {
                if (banDesc.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(this, "此操作无效");
                } else {
                    input.rebuildContainer(message);
                }
            } else if (getString(R.string.chat_forward).equals(item)) {
                ArrayList<ChatMessage> messageList = new ArrayList<>();
                messageList.add(message);
                ChooseContactActivity.forChatForward(messageList, getForwardTitle());
            } else if (getString(R.string.chat_multi_select).equals(item)) {
                // Multi-select shows the checkboxes and the forward bar, hides the input and swaps
                // the back button for the cancel title; endMultiSelect undoes each of these steps.
                adapter.setShowCheckBox(true);
                input.setInputMode(ChatNewInput.InputMode.NONE);
                forwardLine.setVisibility(View.VISIBLE);
                forwardLayout.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                chatTitle.getLeftTitleView().setVisibility(View.VISIBLE);
                chatTitle.isBackLinearShow(false);
            }
        });
    }

    private void endMultiSelect() {
        adapter.setShowCheckBox(false);
        forwardLine.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        input.setVisibility(View.VISIBLE);
        chatTitle.getLeftTitleView().setVisibility(View.GONE);
        chatTitle.isBackLinearShow(true);
    }

    @Override
    public void doClick() {
        // Scrolls to the newest message when the input panel reports a click.
        if (adapter != null) scrollToBottom();
    }

    @Override
    public void showCache(List<ChatMessage> list) {
        // Shows cached messages straight away, replacing the whole list.
        adapter.setNewData(list);
        scrollToBottom();
    }

    /**
     * Replaces the list with the fetched page when it has items, then scrolls to the message whose
     * seq equals targetSeqId and flags it for the quote highlight. With no match, the new page is
     * simply shown.
     */
    @Override
    public void quoteMessageLocator(List<ChatMessage> list, long targetSeqId) {
        if (!EmptyUtils.isEmpty(list)) {
            adapter.setNewData(list);
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            ChatMessage chatMessage = adapter.getData().get(i);
            if (chatMessage != null && chatMessage.getSeq() == targetSeqId) {
                recyclerView.getLayoutManager().scrollToPosition(i);
                adapter.getData().get(i).setShowQuoteAnimal(true);
                break;
            }
        }
    }

    /**
     * Jumps to a quoted message. The item's content JSON holds an actionParam JSON with the quoted
     * seq. If that seq is already in the list it scrolls there and flags the highlight; otherwise
     * it builds a stub from rand, timestamp, sender, conversation type (1 means one-to-one) and
     * id, so the presenter can fetch the page, which arrives in quoteMessageLocator. Bad JSON is
     * logged and ignored.
     */
    @Override
    public void doItemClick(ChatMessage message) {
        try {
            JSONObject responseJS = new JSONObject(message.getContent());
            JSONObject dataJS = new JSONObject(responseJS.optString("actionParam"));

            long targetSeq = dataJS.optLong("seq");
            int targetIndex = -1;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getSeq() == targetSeq) {
                    targetIndex = i;
                    break;
                }
            }

            if (targetIndex != -1) {
                recyclerView.getLayoutManager().scrollToPosition(targetIndex);
                adapter.getData().get(targetIndex).setShowQuoteAnimal(true);
                return;
            }

            long rand = dataJS.optLong("rand");
            long timestamp = dataJS.optLong("timestamp");
            // senderId is compared with login platform code + personId, the same account form used
            // for group owners.
            boolean isSelf = dataJS.optString("senderId").equals(jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            boolean isC2C = dataJS.optInt("conversationType") == 1;
            String identifier = dataJS.optString("conversationId");
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setIdentifier(identifier);
            chatMessage.setC2C(isC2C);
            chatMessage.setIsSelf(isSelf);
            chatMessage.setTimestamp(timestamp);
            chatMessage.setRand(rand);
            chatMessage.setSeq(targetSeq);
            presenter.getMessageForQuote(chatMessage, targetSeq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemAvatarLongClickListener(ChatMessage message) {
        if (banDesc.getVisibility() != View.VISIBLE) {
            Contact contact = new Contact();
            contact.setPersonId(message.getPersonId());
            contact.setName(message.getName());
            contact.setLoginPlatformCode(message.getLoginPlatformCode());
            String key = "@" + contact.getName() + "_" + contact.getPersonId();
            contactMap.put(key, contact);
            editText.append("@" + contact.getName() + " ");
            input.setInputMode(ChatNewInput.InputMode.TEXT);
        }
        return true;
    }

    /**
     * Shows the page loaded for seqId and scrolls to the item with that seq, if it is there.
     */
    @Override
    public void appointMessage(List<ChatMessage> list) {
        adapter.setNewData(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && seqId == list.get(i).getSeq()) {
                recyclerView.getLayoutManager().scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Asks the server which ban applies and locks the input to match. Type "0" bans only listed
     * members, so the user is locked when listed; type "1" bans everyone except listed members, so
     * the user is locked when not listed. Ids are compared after dropping their first six
     * characters, and other codes or types change nothing.
     */
    private void getGroupBanInfo() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("groupId", identify);
        HttpApi.Instanse()
                .getTimService(HttpActions.IM_RELATION)
                .getMemberBannedList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<GroupChatBannedBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void doOnNext(GroupChatBannedBean result) {
                        if (result.getCode().equals(EyuApplication.I.getString(R.string.response_ok))) {
                            if (result.getData().getType().equals("0")) {//部分禁言
                                boolean isIn = false;
                                if (result.getData().getMemberList() != null) {
                                    List<String> members = result.getData().getMemberList();
                                    for (String id : members) {
                                        if (jyUser.getPersonid().equals(id.substring(6))) {
                                            isIn = true;
                                            break;
                                        }
                                    }
                                }

                                if (isIn) {
                                    input.setTextState();
                                    input.setInputMode(ChatNewInput.InputMode.NONE);
                                    banDesc.setText("禁言中");
                                    banDesc.requestFocus();
                                }

                                // The notice shows when the user is banned and hides otherwise.
                                banDesc.setVisibility(isIn ? View.VISIBLE : View.GONE);
                            } else if (result.getData().getType().equals("1")) {
                                boolean isIn = false;
                                if (result.getData().getMemberList() != null) {
                                    List<String> members = result.getData().getMemberList();
                                    for (String id : members) {
                                        if (jyUser.getPersonid().equals(id.substring(6))) {
                                            isIn = true;
                                            break;
                                        }
                                    }
                                }

                                if (!isIn) {
                                    input.setTextState();
                                    input.setInputMode(ChatNewInput.InputMode.NONE);
                                    banDesc.setText("全员禁言中");
                                    banDesc.requestFocus();
                                }

                                // The reverse of the partial case: being listed exempts the user.
                                banDesc.setVisibility(isIn ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private String getForwardTitle() {
        return "群聊";
    }


    /**
     * When a group-invite tip (custom type 9994, type -1) is confirmed, every other invite whose
     * members all appear in it is marked stat "3" and its tip is cleared. Invites already at "3"
     * are skipped. This runs on the main thread.
     */
    private void setAllGroupInviteConfirm(ChatMessage inviteMessage) {
        // Only custom type 9994 tips (message type 5) are considered, both for the confirmed
        // message and for the items scanned below.
        if (inviteMessage.getMsgType() == 5 && inviteMessage.getCustomType() == 9994) {
            try {
                JSONObject messageObj = new JSONObject(inviteMessage.getContent());
                JSONObject commonTipObj = new JSONObject(messageObj.optString("actionParam"));
                int type = commonTipObj.optInt("type");
                if (-1 == type) {
                    // getJSONObject and getString throw when data or inviteId is missing. Here
                    // that ends the whole pass, while the same failure on a scanned item skips
                    // only that item.
                    JSONObject dataObj = commonTipObj.getJSONObject("data");
                    String inviteId = dataObj.getString("inviteId");
                    GroupInviteConfirmBean inviteBean = MGson.newGson().fromJson(dataObj.toString(), GroupInviteConfirmBean.class);
                    List<GroupInviteConfirmBean.MemberListBean> memberListBeans = inviteBean.getMemberList();
                    List<String> memberList = new ArrayList<>();
                    for (int i = 0; i < memberListBeans.size(); i++) {
                        memberList.add(memberListBeans.get(i).getPersonId());
                    }
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        ChatMessage message = adapter.getData().get(i);
                        if (message.getMsgType() == 5 && message.getCustomType() == 9994) {
                            try {
                                JSONObject item_messageObj = new JSONObject(message.getContent());
                                JSONObject item_commonTipObj = new JSONObject(item_messageObj.optString("actionParam"));
                                int item_type = item_commonTipObj.optInt("type");

                                if (-1 == item_type) {
                                    JSONObject item_dataObj = item_commonTipObj.getJSONObject("data");
                                    String item_inviteId = item_dataObj.getString("inviteId");
                                    if (item_inviteId != inviteId) {
                                        GroupInviteConfirmBean item_inviteBean = MGson.newGson().fromJson(item_dataObj.toString(), GroupInviteConfirmBean.class);
                                        List<GroupInviteConfirmBean.MemberListBean> item_memberListBeans = item_inviteBean.getMemberList();
                                        // An invite with an empty member list passes this check,
                                        // since no member can fail it.
                                        boolean containsAll = true;
                                        for (int ii = 0; ii < item_memberListBeans.size(); ii++) {
                                            if (!memberList.contains(item_memberListBeans.get(ii).getPersonId())) {
                                                containsAll = false;
                                                break;
                                            }
                                        }
                                        if (containsAll) {
                                            GroupInviteConfirmBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
                                            // The earlier stat is read from the database, not the
                                            // message. The record written is the one parsed from
                                            // the message, and it replaces the stored one.
                                            GroupInviteConfirmBean tempBean = dao.queryBuilder().where(GroupInviteConfirmBeanDao.Properties.InviteId.eq(item_inviteBean.getInviteId())).unique();
                                            if (tempBean != null && "3".equals(tempBean.getStat())) {
                                                continue;
                                            }
                                            item_inviteBean.setStat("3");
                                            dao.insertOrReplace(item_inviteBean);

                                            adapter.getData().get(i).setTipText(null);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a questionnaire URL from HttpActions.QUESTIONNAIRE_URL, joining with "&" when the
     * base already contains "?" and with "?" otherwise. It adds the user, group and groupType=2
     * parameters, URL-encoding only the group name and id as UTF-8, and opens the URL through
     * MainNewFragmentV7.ssoLoigin with an empty callback. Any failure, including an encoding
     * error, is logged and ignored.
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
            buffer
                    .append("personId")
                    .append("=")
                    .append(jyUser.getPersonid())
                    .append("&")
                    .append("loginPlatformCode")
                    .append("=")
                    .append(jyUser.getLoginPlatformCode())
                    .append("&")
                    .append("groupName")
                    .append("=")
                    .append(URLEncoder.encode(name, "UTF-8"))
                    .append("&")
                    .append("groupId")
                    .append("=")
                    .append(URLEncoder.encode(identify, "UTF-8"))
                    .append("&")
                    .append("groupType")
                    .append("=")
                    .append(2)
                    .append("&")
                    .append("platformCode")
                    .append("=")
                    .append(jyUser.getPlatformCode());
            MainNewFragmentV7.ssoLoigin(buffer.toString(), GroupChatActivity.this, url -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps without animation to the last item, aligned at offset 0; callers use it after each
     * append so the newest message stays in view.
     */
    private void scrollToBottom() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }


    /**
     * Fires when @ is typed in the input: it saves the cursor position and opens the member picker
     * with request code 6, whose result inserts the chosen name at that position.
     */
    private class MyAltActionListener implements MentionEditText.OnMentionInputListener {
        @Override
        public void onMentionCharacterInput() {
            focusIndex = editText.getSelectionStart();
            ClassMemberActivity.enterInForResult(GroupChatActivity.this, identify, 6);
        }
    }
}
