/*
 * Runs a one-to-one chat screen: it reads the peer identifier, display name and an optional target
 * message seq from the launching intent, builds a ChatNewPresenter for that conversation, and
 * renders the presenter's results into a RecyclerView through ChatAdapterV2. Outgoing text, voice,
 * image, video, file and resource messages are built here, appended to the adapter first and then
 * handed to presenter.sendMessage, whose second argument is the inverse of the peer's
 * do-not-disturb flag on most paths. Incoming messages, history pages, unread jumps, revokes,
 * drafts and quote lookups come back through the ChatNewView callbacks. EventBus events, picker
 * results and a Handler drive multi-select forwarding, chat clearing, read receipts and the
 * working-hours tip. Setup runs in initUI from the first onResume or from onNewIntent, and
 * teardown runs in onDestroy.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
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

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.base.MRxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatNewPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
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
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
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
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class C2CChatActivity extends MRxMvpActivity<ChatNewView, ChatNewPresenter>
        implements ChatNewView, KeyboardHelper.IKeyBoardVisibleListener, ChatNewInput.OnBtnClickListener, View.OnTouchListener, OnLoadMoreListener, ChatAdapterV2.OnItemLongClickPopListener, ChatAdapterV2.OnItemClickListener, VoiceSendingViewV2.Listener {

    /**
     * Class name used as the come_from tag: sendImage puts it on the picker intent, and the
     * ImageSelectedEvent handler acts only on events carrying this same value, so selections made
     * for other screens are ignored.
     */
    public static final String COME_FROM = C2CChatActivity.class.getName();
    /**
     * Request codes for startActivityForResult; onActivityResult matches the camera, video, file
     * and preview codes by name and also handles the literal codes 100, 101 and 188.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 10;
    private static final int PICK_FROM_FILE = 22;
    private static final int PICK_FROM_VIDEO = 21;
    private static final int PICK_FROM_VOICE = 100;
    private static final int IMAGE_PREVIEW = 400;

    private String name;

    /**
     * Peer identifier: its first six characters are treated as a platform code and the rest as the
     * user id, as addToUmeng, setViewVisible, workTimeTip and createC2CConversation split it with
     * substring(6).
     */
    private String identify;

    private MyHandler handler;

    private KeyboardHelper mKeyboardHelper;

    private ChatAdapterV2 adapter;
    EmojiEditText editText;
    /**
     * Mention pattern: '@' followed by one or more CJK ideographs, word characters or hyphens;
     * drawUI appends a space before giving it to the edit text.
     */
    String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    ImmersionBar immersionBar;

    /**
     * Must be true for workTimeTip to send its working-hours query.
     */
    boolean init = true;
    /**
     * True until onResume has run initUI once; onNewIntent sets it back to true so a reused
     * activity is rebuilt for the new peer.
     */
    boolean firstLoad = true;
    boolean addHeadView = true;
    /**
     * Built once in initUI from the signed-in user's details and reused as the root background on
     * later initUI calls.
     */
    WaterMarkBg waterMarkBg;

    /**
     * Peer's do-not-disturb setting, filled asynchronously by initUI and by user_no_disturb
     * events; most send paths pass its inverse to presenter.sendMessage, so a true value sends
     * with false.
     */
    boolean isDisturb = false;

    /**
     * Mute icon shown beside the title by changeTitleView; its bounds are set once in onCreate
     * because setCompoundDrawables draws a drawable only within bounds already set on it.
     */
    Drawable drawable;

    /**
     * Signed-in user, read at the start of onCreate; outgoing messages take their person id,
     * platform code and sender name from it.
     */
    JyUser jyUser;

    /**
     * -1 means no target: drawUI then loads the newest page instead of calling getAppointMsg, and
     * appointMessage scrolls to the message whose seq equals this value.
     */
    private long seqId;//搜索消息时候的seqId

    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.input_panel)
    ChatNewInput input;
    @BindView(R.id.voice_sending)
    VoiceSendingViewV2 voiceSendingView;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.unread_count)
    TextView unreadCount;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.forward_layout)
    LinearLayout forwardLayout;
    @BindView(R.id.forward_line)
    View forwardLine;
    @BindView(R.id.refresh_footer)
    ClassicsFooter refreshFooter;

    /**
     * Opens the chat without a target message; the -1 seq makes drawUI load the newest page rather
     * than jumping to a searched message.
     */
    public static void navToChat(Context mContext, String id, String userName) {
        navToChat(mContext, id, userName, -1);
    }

    /**
     * Starts the activity with the peer id, display name and target seq as extras, then records an
     * open-chat analytics event (page type 0) for that peer.
     */
    public static void navToChat(Context mContext, String id, String userName, long seqId) {
        Intent intent = new Intent(mContext, C2CChatActivity.class);
        intent.putExtra("identify", id);
        intent.putExtra("name", userName);
        intent.putExtra("seqId", seqId);
        mContext.startActivity(intent);
        addToUmeng(id, TIMConversationType.C2C, mContext, 0);

    }

    /**
     * Builds the peer identifier by prefixing the contact's person id with its login platform
     * code, or with the current user's code when the contact has none; a contact with code
     * 'abcdef' and person id '42' gives 'abcdef42'.
     */
    public static void jumpToChat(Context mContext, final Contact contact) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        String userId = (EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ?
                jyUser.getLoginPlatformCode() : contact.getLoginPlatformCode())
                + contact.getPersonId();
        navToChat(mContext, userId, contact.getName());
    }

    /**
     * Records a usage event chosen by conversation type, the two users' roles and pageT (0 open, 1
     * text, 2 picture, 3 voice, matching the event names). For one-to-one chats an identifier such
     * as 'abcdef42' is split into platform code 'abcdef' and user id '42' and the peer's profile
     * is fetched; a teacher-or-educator paired with a student-or-parent in either direction logs
     * the 'ts' events, two teacher-side users log 'tt', and any other pairing or a null profile
     * logs nothing. Other conversation types log the group events without a lookup.
     */
    public static void addToUmeng(String id, TIMConversationType conversationType, Context mContext, int pageT) {
        if (conversationType == TIMConversationType.C2C) {
            if (ChatUtils.isC2CIdentifierValidate(id)) {
                String userId = id.substring(6);
                String platCode = id.substring(0, 6);
                ChatUtils.getInstance().getJyUserInfo(userId, platCode, jyUser -> {
                    JyUser mJyUser = EyuApplication.I.getJyUser();
                    List<String> teacherType = new ArrayList<>();
                    teacherType.add(UserType.TEACHER.toString());
                    teacherType.add(UserType.EDUCATOR.toString());
                    List<String> studentType = new ArrayList<>();
                    studentType.add(UserType.STUDENT.toString());
                    studentType.add(UserType.PARENT.toString());
                    if (jyUser != null) {
                        if ((teacherType.contains(mJyUser.getUsertype()) && studentType.contains
                                (jyUser.getUsertype())) || (teacherType.contains(jyUser.getUsertype()) &&
                                studentType.contains(mJyUser.getUsertype()))) {
                            switch (pageT) {
                                case 0:
                                    UmengEvent.addEvent(mContext, "action_dialog_ts", "action_dialog_ts_chat");
                                    break;
                                case 1:
                                    UmengEvent.addEvent(mContext, "action_dialog_ts", "action_dialog_ts_chat_send_text");
                                    break;
                                case 2:
                                    UmengEvent.addEvent(mContext, "action_dialog_ts", "action_dialog_ts_chat_send_pic");
                                    break;
                                case 3:
                                    UmengEvent.addEvent(mContext, "action_dialog_ts", "action_dialog_ts_chat_send_voice");
                                    break;
                            }
                        } else if (teacherType.contains(mJyUser.getUsertype()) && teacherType.contains
                                (jyUser.getUsertype())) {
                            switch (pageT) {
                                case 0:
                                    UmengEvent.addEvent(mContext, "action_dialog_tt", "action_dialog_tt_chat");
                                    break;
                                case 1:
                                    UmengEvent.addEvent(mContext, "action_dialog_tt", "action_dialog_tt_chat_send_text");
                                    break;
                                case 2:
                                    UmengEvent.addEvent(mContext, "action_dialog_tt", "action_dialog_tt_chat_send_pic");
                                    break;
                                case 3:
                                    UmengEvent.addEvent(mContext, "action_dialog_tt", "action_dialog_tt_chat_send_voice");
                                    break;
                            }
                        }
                    }
                });
            }
        } else {
            switch (pageT) {
                case 0:
                    UmengEvent.addEvent(mContext, "action_dialog_group", "action_dialog_group_chat");
                    break;
                case 1:
                    UmengEvent.addEvent(mContext, "action_dialog_group", "action_dialog_group_chat_send_text");
                    break;
                case 2:
                    UmengEvent.addEvent(mContext, "action_dialog_group", "action_dialog_group_chat_send_pic");
                    break;
                case 3:
                    UmengEvent.addEvent(mContext, "action_dialog_group", "action_dialog_group_chat_send_voice");
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user and the intent parameters are read before super.onCreate so that identify and
        // name are already set whenever createPresenter builds the presenter from them.
        jyUser = EyuApplication.I.getJyUser();
        getParameter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        AndroidBug5497Workaround2.assistActivity(this);

        // Binding must follow setContentView because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Undone in onDestroy; the three onEventMainThread methods receive image-selection, string
        // and EventMsg events on the main thread.
        EventBusWrapper.register(this);
        // 注册监听器
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(C2CChatActivity.this, this);
        // The handler delivers the working-hours tip toggles (104 and 105) and the 1500 ms title
        // reset posted by showIsInput; onDestroy removes its pending messages.
        handler = new MyHandler();
        drawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));
        // Paired with onAnalytics(1, "004") in onDestroy, so opening and closing the screen are
        // both reported.
        NativeAppID.onAnalytics(0, "004");
    }

    /**
     * Called from onCreate and onNewIntent; a missing seqId extra falls back to -1, the no-target
     * value.
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
        seqId = getIntent().getLongExtra("seqId", -1);
    }

    /**
     * Scrolls to the last loaded message; adapter stays null until drawUI has run, hence the
     * check.
     */
    @Override
    public void doClick() {
        if (adapter != null) {
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }
    }

    /**
     * A touch on the list collapses the input panel, and returning false leaves the event to the
     * RecyclerView so scrolling still works.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                input.setInputMode(ChatNewInput.InputMode.NONE);
                break;
        }
        return false;
    }

    /**
     * Resets the title bar to the stored name and hides the subtitle, then fetches the peer's
     * profile using the part of identify after its six-character prefix; the isFinishing check
     * keeps a late callback from touching a closing screen. resetTitle also runs this to undo the
     * typing label.
     */
    private void setViewVisible() {
        titleBar.setTitle(name);
        input.setVisibility(View.VISIBLE);
        titleBar.setSubTitleVisible(View.GONE);
        titleBar.setRightBtnImageResource(R.drawable.chat_person_icon);
        if (!EmptyUtils.isEmpty(identify) && identify.length() > 6) {
            String userId = identify.substring(6);
            ChatUtils.getInstance().getOtherUserInfo(userId, (user) -> {
                if (user != null && !isFinishing()) {
                    showSubTitle(user);
                }
            });
        }
    }

    /**
     * Shows the unread banner only when more than 15 messages are unread, e.g. 16 gives '16条新消息';
     * the count is stored as a Long in the banner's tag for onClickView to read back.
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
     * Wires the title bar, input panel and list, then starts the presenter and loads messages.
     * Setup must come first because the load callbacks write into the adapter. With seqId -1 the
     * newest page is requested with a null anchor; otherwise getAppointMsg fetches around the
     * searched message and appointMessage scrolls to it.
     */
    private void drawUI() {
        titleBar.onRight1BtnClick(new TitleBarClickListener());
        titleBar.onRight2BtnClick(new TitleBarClickListener());
        titleBar.onBackBtnClick(new TitleBarClickListener());
        titleBar.setLeftTitleClick(new TitleBarClickListener());
        titleBar.setLeftTitle("取消");

        input.setChatView(this);
        input.setOnBtnClickListener(this);
        input.bindContentView(container);
        input.setChatType(ChatUtils.ChatType.C2C);
        voiceSendingView.setVoicePanel(input.getVoicePanel()).setListener(this);
        editText = input.getEditText();
        editText = input.getEditText();
        editText.setPattern(mPattern + " ");
        editText.setMentionTextColor(Color.parseColor("#222222"));

        changeTitleView();
        adapter = new ChatAdapterV2(null);
        adapter.setClickPopListener(this);
        adapter.setItemClickListener(this);
        // This layout manager changes only smoothScrollToPosition, which showNoReadMessage uses:
        // the target is aligned with the top of the list, and the speed is 10 ms per inch, so at
        // 440 dpi each pixel takes about 0.023 ms.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 10f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Returning boxStart minus viewStart moves the target's top edge to the
                        // top of the list, whatever snap preference is passed.
                        return boxStart - viewStart;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // Default item animations are turned off, so updates such as setData after a revoke change
        // rows in place.
        RecyclerViewAnimUtil.getInstance().closeDefaultAnimator(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more reuses the pull-to-refresh boundary test, so older history is requested when
        // the list cannot scroll further up, not when it reaches its bottom.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });
        workTimeTip();
        setViewVisible();
        showNoReadMsg();
        presenter.start();
        if (seqId == -1) {
            presenter.getMsg(null, 0, false);
        } else {
            presenter.getAppointMsg(seqId);
        }
    }

    @Override
    public void onTextMessageCallBack(TIMMessage message) {

    }

    /**
     * initUI runs only on the first resume after creation or after onNewIntent has reset
     * firstLoad; marking messages read happens on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            initUI();
            firstLoad = false;
        }
        presenter.readMessages();
    }


    /**
     * Builds the long-press menu from the message: copy for type 1; recall for the user's own
     * non-type-6 messages in state 12 sent less than 1000*60*2 = 120000 ms ago (90 s old
     * qualifies, 150 s does not); resend for state 13; forward when supported; multi-select and
     * quote for state 12; delete always. The chosen item is matched back by comparing its text
     * with the same string resources, so those labels must stay distinct.
     */
    @Override
    public void onItemLongClickPopListener(ChatMessage msg, View view, Rect anchorRect) {
        List<String> operates = new ArrayList<>();
        if (msg.getMsgType() == 1) {
            operates.add(getString(R.string.chat_copy));
        }
        if (msg.isSelf() && msg.getMsgType() != 6
                && msg.getState() == 12
                && (System.currentTimeMillis() - msg.getTime()) < (1000 * 60 * 2)) {
            operates.add(getString(R.string.chat_pullback));
        }
        if (msg.getState() == 13) {
            operates.add(getString(R.string.chat_resend));
        }
        if (msg.isSupportForward()) {
            operates.add(getString(R.string.chat_forward));
        }
        if (msg.getState() == 12) {
            operates.add(getString(R.string.chat_multi_select));
            operates.add(getString(R.string.chat_quote));
        }
        operates.add(getString(R.string.chat_del));
        MessageDialogUtils.showOperateDialog(this, operates, (obj, item) -> {
            Dialog dlg = (Dialog) obj;
            dlg.dismiss();
            if (getString(R.string.chat_copy).equals(item)) {
                ClipboardHelp.copy(this, msg.getContent());
                ToastUtil.showToast(this, "已复制到粘贴板");
            } else if (getString(R.string.chat_pullback).equals(item)) {
                presenter.revokeMessage(msg);
            } else if (getString(R.string.chat_del).equals(item)) {
                // The row is removed locally before the presenter deletes the stored message, so
                // the list updates without waiting for the result.
                adapter.removeData(msg);
                presenter.deleteMessage(msg);
            } else if (getString(R.string.chat_resend).equals(item)) {
                // Resend puts the failed message back into state 11, the state new voice and image
                // messages are created with, and sends it with true regardless of isDisturb.
                msg.setState(11);
                presenter.sendMessage(msg, true);
            } else if (getString(R.string.chat_quote).equals(item)) {
                input.rebuildContainer(msg);
            } else if (getString(R.string.chat_forward).equals(item)) {
                ArrayList<ChatMessage> messageList = new ArrayList<>();
                messageList.add(msg);
                ChooseContactActivity.forChatForward(messageList, getForwardTitle());
            } else if (getString(R.string.chat_multi_select).equals(item)) {
                // Multi-select mode: checkboxes appear, the forward/delete bar replaces the input
                // panel, and the title bar shows the cancel label instead of back; endMultiSelect
                // reverses each of these steps.
                adapter.setShowCheckBox(true);
                input.setInputMode(ChatNewInput.InputMode.NONE);
                forwardLine.setVisibility(View.VISIBLE);
                forwardLayout.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                titleBar.getLeftTitleView().setVisibility(View.VISIBLE);
                titleBar.isBackLinearShow(false);
            }
        });
    }

    /**
     * Called from the cancel title button, onBackPressed, the chat_forward_success event and a
     * delete that removed at least one message.
     */
    private void endMultiSelect() {
        adapter.setShowCheckBox(false);
        forwardLine.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        input.setVisibility(View.VISIBLE);
        titleBar.getLeftTitleView().setVisibility(View.GONE);
        titleBar.isBackLinearShow(true);
    }

    /**
     * Only recordings of 1 to 60 seconds inclusive are sent: 0 gives the too-short toast and 61
     * the too-long toast. An accepted recording becomes a type 2 message in state 11 whose content
     * and path are both the file path; it is appended and scrolled to before sending so it appears
     * at once.
     */
    @Override
    public void doSendVoice(String filePath, long duration) {
        if (duration < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (duration > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            ChatMessage msg = new ChatMessage();
            msg.setState(11);
            msg.setPath(filePath);
            msg.setContent(filePath);
            msg.setTime(System.currentTimeMillis());
            msg.setPersonId(jyUser.getPersonid());
            msg.setLoginPlatformCode(jyUser.getLoginPlatformCode());
            msg.setName(jyUser.getName());
            msg.setMsgType(2);
            msg.setIdentifier(identify);
            msg.setC2C(true);
            msg.setSelf(true);
            msg.setDuration(new Long(duration).intValue());
            adapter.addData(msg);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            presenter.sendMessage(msg, isDisturb ? false : true);
        }
    }

    /**
     * Prepares the screen for the current identify: builds the watermark once from the user's name
     * plus the last four digits of the mobile number ('12345678' gives 'name 5678', a shorter
     * number is used whole, an empty one is left out), loads the peer's do-not-disturb flag,
     * replaces the presenter when it was built for another peer, and then runs drawUI.
     */
    private void initUI() {
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            String num;
            if (EmptyUtils.isEmpty(jyUser.getMobnum())) {
                num = "";
            } else if (jyUser.getMobnum().length() >= 4) {
                num = jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4);
            } else {
                num = jyUser.getMobnum();
            }
            strings.add(jyUser.getName() + (EmptyUtils.isEmpty(num) ? "" : " " + num));
            waterMarkBg = new WaterMarkBg(C2CChatActivity.this, strings, -25, 13);
        }
        root.setBackgroundDrawable(waterMarkBg);
        DiscussRelativeInterfaceUtils.getInstance().getOtherSideToSelfDisturb(identify, isDisturb -> {
            C2CChatActivity.this.isDisturb = isDisturb;
        });
        // A presenter whose identify differs from the current one, as after onNewIntent switched
        // peers, is stopped and replaced by one built for the new peer and attached to this view.
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify()) || !identify.equals(presenter.getIdentify())) {
            presenter.stop();
            presenter = null;
            presenter = new ChatNewPresenter(identify, TIMConversationType.C2C, name);
            presenter.attachView(this);
            addHeadView = true;
        }
        drawUI();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_chat");
    }

    /**
     * Replaces the title with the profile's name and also stores it in name, which the settings
     * screen and forward title use. Student and parent peers get a subtitle: '好友' for a friend,
     * otherwise their role, prefixed with 'classname--' when a class name exists; other user types
     * hide the subtitle.
     */
    private void showSubTitle(JyUser user) {
        if (user != null) {
            String userType = user.getUsertype();
            if (UserType.PARENT.toString().equals(userType)
                    || UserType.STUDENT.toString().equals(userType)) {
                titleBar.setTitle(name = user.getName());
                titleBar.setSubTitleVisible(View.VISIBLE);
                if (AddressBookUtil.isFriendRelationship(user.getPersonid())) {
                    titleBar.setSubTitle("好友");
                } else {
                    if (TextUtil.isEmpty(user.getClassname())) {
                        titleBar.setSubTitle(UserType.STUDENT.toString().equals(userType) ? "学生" : "家长");
                    } else {
                        titleBar.setSubTitle(user.getClassname() + "--" + (UserType.STUDENT.toString().equals
                                (userType) ? "学生" : "家长"));
                    }
                }
            } else {
                titleBar.setTitle(name = user.getName());
                titleBar.setSubTitleVisible(View.GONE);
            }
        }
    }

    /**
     * Leaving the screen stops playback, saves the trimmed input text and any quoted message as a
     * draft, marks messages read, hides the keyboard and records the conversation locally.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaUtil.getInstance().stop();
        presenter.dealDraft(input.getText().toString().trim(), input.getQuoteMessage());
        presenter.readMessages();
        KeyboardUtils.hideSoftInput(input.getEditText());
        createC2CConversation();

    }

    /**
     * Saves a conversation row for a valid peer identifier, with the person id taken after the
     * six-character prefix; insertOrReplace overwrites a row with the same key instead of failing
     * on repeated pauses.
     */
    private void createC2CConversation() {
        //为当前单聊对象保存一条会话记录
        if (ChatUtils.isC2CIdentifierValidate(identify)) {
            C2CConversationBean conversationBean = new C2CConversationBean();
            conversationBean.setIdentifier(identify);
            conversationBean.setPersonId(identify.substring(6));
            DbManager.getDaoSession().getC2CConversationBeanDao().insertOrReplace(conversationBean);
        }
    }

    /**
     * Releases presenter, adapter, event subscription, keyboard listener, media player, handler
     * queue and status-bar helper; clearing the handler's queue keeps a pending tip or finish
     * message from running after destruction.
     */
    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "004");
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
    }

    /**
     * Maps message type to the analytics page type: 1 gives 1 (text), 3 gives 2 (reported as
     * file), 2 gives 3 (voice); any other type gives 0, which onAnalytics sends without a msgType
     * entry.
     */
    @Override
    public void onSendMessageSuccess(ChatMessage msg) {
        int type = 0;
        switch (msg.getMsgType()) {
            case 1:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
        }
        onAnalytics(msg.getMsgId(), TIMConversationType.C2C, type);
    }

    /**
     * Known error codes get a specific toast and all other codes the generic exception tip; the
     * failed message itself is not changed here.
     */
    @Override
    public void onSendMessageFail(int code, String desc, ChatMessage msg) {
        switch (code) {
            case 6200:
                ToastUtil.showToast(this, "当前网络不可用");
                break;
            case 10010:
                ToastUtil.showToast(this, "讨论组不存在");
                break;
            case 10007:
                ToastUtil.showToast(this, "您已退出讨论组");
                break;
            case 7005:
                ToastUtil.showToast(this, "视频大小超出限制");
                break;
            case 6002:
                ToastUtil.showToast(this, "发送失败：您输入的内容太长了");
                break;
            case 80001:
                ToastUtil.showToast(this, getString(R.string.chat_content_bad));
                break;
            default:
                ToastUtil.showToast(this, getString(R.string.chat_exception_tip));
                break;
        }
    }

    @Override
    public void deleteMessage(ChatMessage msg) {

    }

    /**
     * Picked images come back through the ImageSelectedEvent handler rather than onActivityResult,
     * so this uses startActivity with the come_from tag.
     */
    @Override
    public void sendImage() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("come_from", COME_FROM);
        startActivity(intent);
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_video");
    }

    /**
     * Launched with request code 101, which onActivityResult handles together with 100; the last
     * argument is 30 * 60 = 1800.
     */
    @Override
    public void sendVoice() {
        UploadAudioFrequencyActivity.launch(this, 101, false, 30 * 60);
    }

    /**
     * Results come back to the PICK_FROM_VIDEO branch, which reads the 'videoList' extra.
     */
    @Override
    public void sendVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("limit", 1);
        intent.putExtra("maxLength", 300L);
        startActivityForResult(intent, PICK_FROM_VIDEO);
    }

    /**
     * The size argument 28 * 1024 * 1024 evaluates to 29,360,128; results return to the
     * PICK_FROM_FILE branch.
     */
    @Override
    public void sendFile() {
        FileManageActivityV6.launchForResult(this, 1, 28 * 1024 * 1024L, "", PICK_FROM_FILE);
    }

    /**
     * A pending quote turns the text into a quote message; if building it throws, the method
     * returns and leaves the input intact. Otherwise a plain type 1 message in state 12 is built.
     * The message is appended and sent before the input and quote are cleared, because both are
     * read while building it.
     */
    @Override
    public void sendText() {
        ChatMessage msg;
        if (input.getQuoteMessage() != null) {
            try {
                msg = ChatMessageUtil.buildQuoteMessage(input.getQuoteMessage(), input.getText().toString(), identify, true);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            msg = new ChatMessage();
            msg.setState(12);
            msg.setContent(input.getText().toString());
            msg.setTime(System.currentTimeMillis());
            msg.setPersonId(jyUser.getPersonid());
            msg.setLoginPlatformCode(jyUser.getLoginPlatformCode());
            msg.setName(jyUser.getName());
            msg.setMsgType(1);
            msg.setIdentifier(identify);
            msg.setC2C(true);
            msg.setSelf(true);

        }
        adapter.addData(msg);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        presenter.sendMessage(msg, isDisturb ? false : true);
        input.setText("");
        input.clearQuote();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");
        addToUmeng(identify, TIMConversationType.C2C, this, 1);
    }

    /**
     * Sends a type 5 online message whose content is a JSON object holding the fixed userAction
     * code and an empty actionParam; a JSON failure is only printed.
     */
    @Override
    public void sending() {
        try {
            JSONObject actionParamJS = new JSONObject();
            actionParamJS.put("userAction", 888666893);
            actionParamJS.put("actionParam", "");
            ChatMessage message = new ChatMessage();
            message.setContent(actionParamJS.toString());
            message.setMsgType(5);
            presenter.sendOnlineMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * Handles picker and camera results; anything but RESULT_OK is ignored, and each branch turns
     * its result into one or more messages that are appended, scrolled to and sent.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The camera image is compressed, resampled and rewritten as a JPEG in the app's
                // image folder under a millisecond-timestamp name, and the checks below run on
                // that copy.
                String path = data.getStringExtra("image_path");
                path = CompressImage.compressedImagePath(path);
                ImageFile imageFile = new ImageFile(path);
                Bitmap bmp = imageFile.getBitmapSample(-1, 1024 * 1024);
                String tempSinglePath = LocalFileControl.getInstance(this).getIMGPath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                imageFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);
                File tempSingle = new File(tempSinglePath);
                if (tempSingle.exists()) {
                    // inJustDecodeBounds reads only the image header, so an undecodable file shows
                    // outWidth 0 without loading pixels; the file counts as missing only when it
                    // is both empty and undecodable, and as too large above 10 * 1024 * 1024 =
                    // 10,485,760 bytes.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempSinglePath, options);
                    if (tempSingle.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (tempSingle.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        doSendImage(tempSinglePath);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 188) {
                // Only the first path is used; its extension is the text after the last dot, e.g.
                // 'a/b.png' gives 'png', and it is sent only when that extension maps to the image
                // icon.
                List<String> imagelist = data.getStringArrayListExtra("paths");
                if (imagelist != null && !imagelist.isEmpty()) {
                    String url = imagelist.get(0);
                    String exName = url.substring(url.lastIndexOf(".") + 1);
                    int icon = Resources.getResourceIcon(exName);
                    if (R.mipmap.icon_work_extra_image == icon) {
                        doSendImage(url);
                    }
                }
            } else if (requestCode == IMAGE_PREVIEW) {
                if (resultCode == RESULT_OK) {
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    // Applies the camera branch's existence, emptiness and 10,485,760-byte checks
                    // to the previewed file directly, without the resampling step.
                    final File imgFile = new File(path);
                    if (imgFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (imgFile.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        } else if (imgFile.length() > 10 * 1024 * 1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            doSendImage(path);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 100 || requestCode == 101) {
                // Audio results are sent as file messages, and only when the returned path exists
                // on disk.
                String musicUrls = data.getStringExtra("musicUrls");
                long duration = data.getLongExtra("duration", 0L);
                if (!TextUtils.isEmpty(musicUrls)) {
                    if (FileUtils.isFileExists(musicUrls)) {
                        ChatMessage chatMessage = ChatMessageUtil.buildFileMessage(identify, true, musicUrls);
                        adapter.addData(chatMessage);
                        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                        presenter.sendMessage(chatMessage, isDisturb ? false : true);
                    }
                }
            } else if (requestCode == PICK_FROM_VIDEO) {
                // Each chosen video becomes a message whose duration is converted from
                // milliseconds to whole seconds, e.g. 12500 becomes 12; width, height and
                // thumbnail are settled in compute, and deliver adds and sends the message. Videos
                // are sent with true whatever isDisturb holds.
                ArrayList<ImageItem> videoList = (ArrayList<ImageItem>) data.getSerializableExtra("videoList");
                if (videoList.size() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        final ImageItem videoItem = videoList.get(i);
                        ChatMessage msg = ChatMessageUtil.buildVideoMessage(identify, false, videoItem.getmThumbPath(), videoItem.getPath(), videoItem.getWidth(), videoItem.getHeight(), (int) (videoItem.getDuration() / 1000));
                        FlowableCreator.create(new FlowableCreator.OnWork<ChatMessage>() {
                            @Override
                            public ChatMessage compute() {
                                // Without a thumbnail, a frame is loaded within 140 dp bounds, its
                                // real size is stored on the message, and it is saved as
                                // 'video_thumb_<name>.jpg' in the cache unless that file exists; a
                                // failed load leaves the message without a thumbnail. With a
                                // thumbnail, the size is read from that file.
                                int defaultSize = SizeUtils.dp2px(140);
                                if (TextUtils.isEmpty(videoItem.getmThumbPath())) {
                                    int w = defaultSize;
                                    int h = defaultSize;
                                    try {
                                        Bitmap bmp = GlideLoader.with(getActivity()).asBitmap().load(videoItem.getPath()).get(w, h);
                                        w = bmp.getWidth();
                                        h = bmp.getHeight();
                                        msg.setWidth(w);
                                        msg.setHeight(h);
                                        String path = FileUtil.getCacheFilePath("video_thumb_" + FileUtils.getFileNameNoExtension(videoItem.getPath()));
                                        path = path + ".jpg";
                                        if (!FileUtils.isFileExists(path)) {
                                            ImageUtils.save(bmp, path, Bitmap.CompressFormat.JPEG, true);
                                        }
                                        videoItem.setmThumbPath(path);
                                        msg.setThumbPath(path);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    int[] attributes = ImageUtils.getSize(videoItem.getmThumbPath());
                                    int w = attributes[0];
                                    int h = attributes[1];
                                    msg.setWidth(w);
                                    msg.setHeight(h);
                                }
                                return msg;
                            }

                            @Override
                            public void deliver(ChatMessage msg) {
                                adapter.addData(msg);
                                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                presenter.sendMessage(msg, true);
                            }
                        });
                    }
                }
            } else if (requestCode == PICK_FROM_FILE) {
                // File results may carry cloud resources, resource infos and local paths, each
                // handled in turn; a resource becomes a message only once its callback supplies
                // non-empty JSON, and empty JSON shows the poor-network toast instead.
                HashMap<String, ResourcesBean> resITs = (HashMap<String, ResourcesBean>) data.getSerializableExtra
                        ("resources");
                HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");
                if (resITs != null && resITs.size() > 0) {
                    Iterator<Map.Entry<String, ResourcesBean>> iterator = resITs.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final ResourcesBean res = iterator.next().getValue();
                        ChatMessageUtil.buildResourceJson(this, this, res, (json) -> {
                            if (EmptyUtils.isNotEmpty(json)) {
                                ChatMessage msg = ChatMessageUtil.buildResourceMessage(identify, true, json);
                                if (msg != null) {
                                    adapter.addData(msg);
                                    recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                    presenter.sendMessage(msg, isDisturb ? false : true);
                                }
                            } else {
                                ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        });
                    }
                }
                if (resInfos != null && resInfos.size() > 0) {
                    Iterator<Map.Entry<String, ResInfo>> iterator = resInfos.entrySet().iterator();
                    while (iterator.hasNext()) {
                        final ResInfo res = iterator.next().getValue();
                        ChatMessageUtil.buildResourceJson(this, this, res, (json) -> {
                            if (EmptyUtils.isNotEmpty(json)) {
                                ChatMessage msg = ChatMessageUtil.buildResourceMessage(identify, true, json);
                                if (msg != null) {
                                    adapter.addData(msg);
                                    recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                    presenter.sendMessage(msg, isDisturb ? false : true);
                                }
                            } else {
                                ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                            }
                        });
                    }
                }
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        ChatMessage msg = ChatMessageUtil.buildFileMessage(identify, true, path);
                        if (msg != null) {
                            adapter.addData(msg);
                            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                            presenter.sendMessage(msg, isDisturb ? false : true);
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves the back, right and cancel title buttons and dispatches on the clicked
     * view's id; the settings screen opens only when identify is set.
     */
    private class TitleBarClickListener implements TitleActionBar.OnBtnClickListener {

        @Override
        public void doNext(View view) {
            switch (view.getId()) {
                case R.id.back_linear:
                    finish();
                    break;
                case R.id.right_btn:
                    if (!EmptyUtils.isEmpty(identify)) {
                        C2CChatSettingActivity.launchSelf(identify, name, C2CChatActivity.this);
                    }
                    break;
                case R.id.left_tv:
                    endMultiSelect();
                    break;
            }
        }

    }

    private String buildUrl(String url, ArticleDetail a) {
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?").append("headcode").append("=").append("shanghai")
                .append("&").append("articleId").append("=").append(a.getId())
                .append("&").append("platformCode").append("=").append(jyUser.getPlatformCode())
                .append("&").append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode())
                .append("&").append("sessionid").append("=").append(EyuPreference.I().getString("usessionid", ""))
                .append("&").append("itemBusPlatformCode").append("=").append(a.getPlatformCode())
                .append("&").append("itemBusId").append("=").append(a.getId())
                .append("&").append("personid").append("=").append(jyUser.getPersonid())
                .append("&").append("username").append("=").append(jyUser.getName())
                .append("&").append("usertype").append("=").append(jyUser.getUsertype())
                .append("&").append("category").append("=").append("ART1")
                .append("&").append("pageNum").append("=").append("1")
                .append("&").append("toComment").append("=").append("0");
        return stringBuffer.toString();
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DensityUtil.dp2px(this, 20);
        }
        return result;
    }

    /**
     * Sends each non-empty path from the shared selected-images list, then clears that list so a
     * later event cannot resend the same images; events for other screens leave the list
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event)) {
            if (COME_FROM.equals(event.comeFrom)) {
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    edu.cylalix.net.article.models.ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
                    final String one_path = item.path;
                    if (!EmptyUtils.isEmpty(one_path)) {
                        doSendImage(one_path);
                    }
                }
                ImageListContent.SELECTED_IMAGES.clear();
            }
        }
    }

    /**
     * A forward completed elsewhere posts this string so multi-select mode is closed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("chat_forward_success".equals(msg)) {
            endMultiSelect();
        }
    }

    /**
     * Compresses the image (500 is passed through), then in the callback builds a type 3 message
     * in state 11 whose width and height come from getImageAttr with a 140 dp bound, falling back
     * to a 140 × 140 dp box when it returns null. The analytics event fires at once, before
     * compression finishes and even if the file then turns out missing.
     */
    private void doSendImage(String one_path) {
        ImageUtil.compressImage(one_path, 500, (file) -> {
            if (file.exists()) {
                ChatMessage msg = new ChatMessage();
                msg.setState(11);
                msg.setContent(file.getAbsolutePath());
                msg.setPath(file.getAbsolutePath());
                msg.setTime(System.currentTimeMillis());
                msg.setPersonId(jyUser.getPersonid());
                msg.setLoginPlatformCode(jyUser.getLoginPlatformCode());
                msg.setName(jyUser.getName());
                msg.setMsgType(3);
                msg.setIdentifier(identify);
                msg.setC2C(true);
                msg.setSelf(true);
                int[] attributes = ChatMessage.getImageAttr(file.getAbsolutePath(), DensityUtil.dp2px(this, 140));
                if (attributes == null) {
                    msg.setWidth(DensityUtil.dp2px(this, 140));
                    msg.setHeight(DensityUtil.dp2px(this, 140));
                } else {
                    msg.setWidth(attributes[0]);
                    msg.setHeight(attributes[1]);
                }
                adapter.addData(msg);
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                ((ChatNewPresenter) presenter).sendMessage(msg, isDisturb ? false : true);
            } else {
                Toast.makeText(C2CChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        });
        addToUmeng(identify, TIMConversationType.C2C, this, 2);
    }

    /**
     * ButterKnife routes the unread banner, forward button and delete button here.
     */
    @OnClick({R.id.unread_layout, R.id.forward_btn, R.id.delete_btn})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.unread_layout:
                // The banner hides itself and asks the presenter for as many unread messages as
                // the count showNoReadMsg stored in its tag.
                view.setVisibility(View.GONE);
                Object tag = unreadLayout.getTag();
                if (tag != null && tag instanceof Long) {
                    if (presenter != null) {
                        presenter.getNotReadMessage((int) Long.parseLong(tag.toString()));

                    }
                }
                break;
            case R.id.forward_btn:
                // Selected messages are collected in list order; one is forwarded directly,
                // several open a choice between one-by-one and merged forwarding, and none shows a
                // prompt.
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
                                Dialog dlg = (Dialog) obj;
                                dlg.dismiss();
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
                List<ChatMessage> data = adapter.getData();
                if (EmptyUtils.isNotEmpty(data)) {
                    boolean hasSelected = false;
                    // Walking backwards keeps indices valid while removing: with selections at 2
                    // and 5, index 5 goes first and index 2 still points at the right row.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        ChatMessage msg = data.get(i);
                        if (msg.isSelected()) {
                            adapter.removeData(i);
                            presenter.deleteMessage(msg);
                            hasSelected = true;
                        }
                    }
                    if (!hasSelected) {
                        ToastUtil.showToast("请选择消息");
                    } else {
                        endMultiSelect();
                    }
                }
                break;

        }
    }

    /**
     * If any selected message has type 2, the voice type, a tip dialog is shown and the method
     * returns; only on confirm are the type 2 messages dropped and the rest forwarded. Without
     * type 2 messages the list is forwarded as it is.
     */
    private void doMsgForward(final ArrayList<ChatMessage> msgList, boolean isMerge) {
        for (int i = 0; i < msgList.size(); i++) {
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
     * An empty list, such as one left after removing voice messages, forwards nothing; the merge
     * choice is stored only on the first message.
     */
    private void doMsgForwardChooseContact(final ArrayList<ChatMessage> msgList, boolean isMerge) {

        if (EmptyUtils.isEmpty(msgList)) {
            return;
        }
        msgList.get(0).setMergeForward(isMerge);
        ChooseContactActivity.forChatForward(msgList, getForwardTitle());
    }

    /**
     * Back leaves multi-select mode first; only a further press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.isShowCheckBox()) {
            endMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each event applies only when it names this chat's identify: clearing empties the adapter, a
     * disturb-init event refreshes the title icon, user_no_disturb sets isDisturb true only for
     * status 1, and a read receipt marks every loaded message read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            if ("clear_chat_msg".equals(msg.msg)) {
                Object obj = msg.value;
                if (identify.equals(obj.toString())) {
                    adapter.clear();
                }
            } else if ("message_disturb_init_finish".equals(msg.msg)) {
                MessageDisturb disturb = (MessageDisturb) msg.value;
                if (identify.equals(disturb.getIdentifier())) {
                    changeTitleView();
                }
            } else if ("user_no_disturb".equals(msg.msg)) {
                Map<String, Object> map = (Map<String, Object>) msg.value;
                String who = (String) map.get("who");
                if (identify.equals(who)) {
                    isDisturb = Integer.parseInt(map.get("status").toString()) == 1 ? true : false;
                }
            } else if ("message_read_receipt".equals(msg.msg)) {
                String identifier = (String) msg.value;
                if (identify.equals(identifier)) {
                    List<ChatMessage> list = adapter.getData();
                    for (ChatMessage message : list) {
                        if (!message.getIsRead()) {
                            message.setIsRead(true);
                        }
                    }
                }
            }
        }
    }

    private void insertSettingTimeTip() {
        if (init) {
            if (UserType.TEACHER.toString().equals(jyUser.getUsertype()) || UserType.EDUCATOR.toString().equals
                    (jyUser.getUsertype())) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("personid", jyUser.getPersonid());
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryWorkTime(map).subscribeOn(Schedulers
                        .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject object = new JSONObject(rsp);
                            String code = object.optString("result");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                if (data == null) {
                                    if (init) {
                                        ChatMessage timeMsg = new ChatMessage();
                                        timeMsg.setMsgType(9);
                                        adapter.addData(timeMsg);
                                        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                        init = false;
                                    }
                                }
                            } else {
                                if (init) {
                                    ChatMessage timeMsg = new ChatMessage();
                                    timeMsg.setMsgType(9);
                                    adapter.addData(timeMsg);
                                    recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
                                    init = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
            }
        }
    }

    /**
     * Needs at least six characters, since the peer's person id is the part after the prefix.
     */
    private void workTimeTip() {
        if (EmptyUtils.isEmpty(identify) || identify.length() < 6) {
            return;
        }
        if (init && tip != null) {
            // The tip is hidden before the request and shown again only by the response or a
            // delayed handler message; bindUntilEvent(DESTROY) drops a response that arrives after
            // destruction.
            tip.setVisibility(View.GONE);
            HashMap<String, Object> map = new HashMap<>();
            map.put("personid", identify.substring(6));
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryWorkTime(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe
                    (new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String rsp = result.string();
                                JSONObject object = new JSONObject(rsp);
                                String code = object.optString("result");
                                if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                    JSONObject data = object.optJSONObject("data");
                                    if (data != null) {
                                        String workTime = data.optString("worktime");
                                        String workWeek = data.optString("workweek");
                                        if (!EmptyUtils.isEmpty(workWeek) && tip != null) {
                                            String[] weeks = workWeek.split(",");
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(new Date());
                                            int week = calendar.get(Calendar.DAY_OF_WEEK);
                                            // Calendar numbers days Sunday = 1 to Saturday = 7;
                                            // this remaps them to Monday = 1 through Sunday = 7,
                                            // e.g. Sunday 1 becomes 0 and then 7, Monday 2 becomes
                                            // 1, to match workweek lists such as '1,2,3,4,5'.
                                            int weekIndex = (week - 1 == 0 ? 7 : (week - 1));
                                            List<String> weekList = Arrays.asList(weeks);
                                            if (weekList.contains(String.valueOf(weekIndex))) {
                                                // worktime is split on '-', so '08:00-17:00' gives
                                                // start and end as today's 08:00 and 17:00; a value
                                                // without '-' throws, is caught below and leaves the
                                                // tip hidden.
                                                String[] time = workTime.split("-");
                                                long curTime = System.currentTimeMillis();
                                                long startTime = getLong(time[0], curTime);
                                                long endTime = getLong(time[1], curTime);
                                                tip.setText(getString(R.string.chat_time_tip, time[0], time[1]));
                                                // Inside the window the tip is hidden, and if at
                                                // most 120000 ms remain, message 104 is posted for
                                                // the end time: at 16:59 with end 17:00 it fires
                                                // after 60000 ms and shows the tip.
                                                if (curTime >= startTime && curTime < endTime) {
                                                    tip.setVisibility(View.GONE);
                                                    long duration = endTime - curTime;
                                                    if (duration <= 120000 && handler != null) {
                                                        handler.sendEmptyMessageDelayed(104, endTime - curTime);
                                                    }
                                                } else {
                                                    // Outside the window the tip is shown, and when
                                                    // curTime - startTime is at most 120000 ms, message
                                                    // 105, which hides it, is posted with a delay of
                                                    // startTime - curTime.
                                                    tip.setVisibility(View.VISIBLE);
                                                    long duration = curTime - startTime;
                                                    if (duration <= 120000 && handler != null) {
                                                        handler.sendEmptyMessageDelayed(105, startTime - curTime);
                                                    }
                                                }
                                            } else {
                                                // A day missing from workweek shows the
                                                // non-working-day text instead of the hours.
                                                tip.setText(getString(R.string.chat_time_tip_));
                                                tip.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Combines today's date taken from curTime with an 'HH:mm' string into epoch milliseconds in
     * the default time zone, e.g. '08:30' gives today at 08:30; an empty or unparseable string
     * returns 0.
     */
    private long getLong(String timeStr, long curTime) throws Exception {
        long time = 0;
        if (!EmptyUtils.isEmpty(timeStr)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = dateFormat.format(curTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String newTime = curDate + " " + timeStr;
            try {
                Date date = format.parse(newTime);
                time = date.getTime();
            } catch (ParseException e) {

            }
        }
        return time;
    }

    /**
     * Reuses the activity for another peer: the new intent replaces the stored one so getParameter
     * reads its extras, and initUI rebuilds for them; firstLoad is also reset, so the following
     * onResume runs initUI again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        firstLoad = true;
        getParameter();
        initUI();
    }

    /**
     * When the keyboard opens, the list jumps to its last item so the newest message stays
     * visible.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean isShow, int keyboardHeight, int screenHeight) {
        if (isShow) {
            if (adapter != null) {
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            }
        }
    }

    /**
     * Builds the presenter from identify and name, which onCreate reads before super.onCreate;
     * initUI replaces it if the peer later changes.
     */
    @android.support.annotation.NonNull
    @Override
    public ChatNewPresenter createPresenter() {
        presenter = new ChatNewPresenter(identify, TIMConversationType.C2C, name);
        return presenter;
    }

    /**
     * Hides the soft keyboard before the screen closes.
     */
    @Override
    public void finish() {
        if (input != null) {
            input.hideSoftInput();
        }
        super.finish();
    }

    /**
     * Reads the stored disturb setting off the main thread, then on the main thread shows the mute
     * icon beside the title when it is on and removes any icon otherwise; bindUntilEvent(DESTROY)
     * stops delivery after destruction.
     */
    private void changeTitleView() {
        Flowable.create((FlowableEmitter<Boolean> e) -> {
            MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(null, identify);
            if (disturb != null && disturb.disturb) {
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        }, BackpressureStrategy.BUFFER).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean disturb) {
                        TextView textView = titleBar.getTitleView();
                        if (disturb) {
                            textView.setCompoundDrawablePadding(DensityUtil.dp2px(C2CChatActivity.this, 4));
                            textView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            textView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });

    }

    /**
     * Only one-to-one sends are tracked; pageT 1, 2 and 3 label the message as text, file or
     * voice, and any other value sends just the message id.
     */
    private void onAnalytics(String msgId, TIMConversationType type, int pageT) {

        if (type == TIMConversationType.C2C) {
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            switch (pageT) {
                case 1:
                    analyticsInfo.put("msgType", "text");
                    break;
                case 2:
                    analyticsInfo.put("msgType", "file");
                    break;
                case 3:
                    analyticsInfo.put("msgType", "voice");
                    break;
            }
            analyticsInfo.putObject("MSG", msgId);
            AnalyticsManager.track("SendMsg", analyticsInfo.bulid());
        }
    }

    /**
     * Handles a single incoming or updated message. Messages are marked read only while the app is
     * in the foreground. The loaded list is searched from the end by msgId, with
     * ObjectUtils.equals tolerating nulls: no match appends and scrolls, a match of a different
     * type is replaced outright, and a match of type 3, 10, 2 or 4 keeps its object but takes the
     * new content, uuid and thumbnail URL.
     */
    @Override
    public void showMessage(ChatMessage msg) {
        if (AppUtils.isAppForeground()) {
            presenter.readMessages();
        }
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            int pos = -1;
            for (int i = list.size() - 1; i >= 0; i--) {
                ChatMessage message = list.get(i);
                if (ObjectUtils.equals(message.getMsgId(), msg.getMsgId())) {
                    pos = i;
                    break;
                }
            }
            if (pos == -1) {
                adapter.addData(msg);
                recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
            } else {
                if (adapter.getData().get(pos).getMsgType() != msg.getMsgType()) {
                    adapter.setData(pos, msg);
                } else if (msg.getMsgType() == 3 || msg.getMsgType() == 10
                        || msg.getMsgType() == 2 || msg.getMsgType() == 4) {
                    adapter.getData().get(pos).setContent(msg.getContent());
                    adapter.getData().get(pos).setUuid(msg.getUuid());
                    adapter.getData().get(pos).setThumbUrl(msg.getThumbUrl());
                }
            }
        } else {
            adapter.addData(msg);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        }

    }

    /**
     * The first page replaces the list and scrolls to the bottom; later pages are older history
     * inserted at index 0. An empty page or one of fewer than 15 messages switches off load-more,
     * e.g. a page of 10 means no older page is requested again.
     */
    @Override
    public void showMessage(List<ChatMessage> list, boolean isFirst) {
        if (isFirst) {
            adapter.setNewData(list);
            recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
        } else {
            adapter.addData(0, list);
        }
        if (EmptyUtils.isEmpty(list) || list.size() < 15) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Rebuilds the list around the unread block: loaded messages before the one matching the first
     * unread msgId are kept, then a type 8 marker, then the unread list, and the view scrolls
     * smoothly to the marker. With 20 loaded and 16 unread whose first matches index 4, rows 0-3
     * stay and the marker lands at 4. When the unread list is at least as long as the loaded one,
     * the marker goes first and findIndex stays 0.
     */
    @Override
    public void showNoReadMessage(List<ChatMessage> list) {
        List<ChatMessage> chatMessages = adapter.getData();
        int findIndex = 0;
        if (list.size() < chatMessages.size()) {
            List<ChatMessage> messages = new ArrayList<>();
            for (int i = 0; i < chatMessages.size(); i++) {
                if (list.get(0).getMsgId().equals(chatMessages.get(i).getMsgId())) {
                    findIndex = i;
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
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, findIndex);

    }

    /**
     * Replaces the first loaded message with the same msgId by its revoked version; messages that
     * are not loaded are left alone.
     */
    @Override
    public void showRevokeMessage(ChatMessage msg) {
        List<ChatMessage> list = adapter.getData();
        if (!EmptyUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ChatMessage message = list.get(i);
                if (message.getMsgId().equals(msg.getMsgId())) {
                    adapter.setData(i, msg);
                    return;
                }
            }
        }
    }

    /**
     * Restores a saved draft; the quote container is rebuilt only when a quoted message was saved
     * with it.
     */
    @Override
    public void showDraft(String draftText, ChatMessage quoteMsg) {
        input.setText(draftText);
        if (!EmptyUtils.isEmpty(quoteMsg)) {
            input.rebuildContainer(quoteMsg);
        }
    }

    /**
     * Shows the typing label; removing the pending reset first means each call restarts the 1500
     * ms wait, so calls at 0 and 1000 ms reset the title at 2500 ms.
     */
    @Override
    public void showIsInput() {
        titleBar.setSubTitleVisible(View.GONE);
        titleBar.setTitle(getString(R.string.chat_typing));
        handler.removeCallbacks(resetTitle);
        handler.postDelayed(resetTitle, 1500);
    }

    /**
     * Finds the oldest real message to anchor the older-history request, skipping type 8 and 9
     * markers and messages in state 11 or 13; a null item stops the search and leaves the anchor
     * null, as in the initial load. The spinner is closed after a fixed 1000 ms whatever the
     * presenter returns.
     */
    @Override
    public void onLoadMore(@android.support.annotation.NonNull RefreshLayout refresh) {
        List<ChatMessage> list = adapter.getData();
        ChatMessage message = null;
        for (int i = 0; i < list.size(); i++) {
            ChatMessage item = list.get(i);
            if (item == null) {
                break;
            } else if (item.getMsgType() == 8
                    || item.getMsgType() == 9 ||
                    item.getState() == 13 ||
                    item.getState() == 11) {

            } else {
                message = item;
                break;
            }

        }
        presenter.getMsg(message, 0, false);
        refreshLayout.postDelayed(() -> {
            refresh.finishLoadMore();
        }, 1000);

    }

    /**
     * Cached messages replace the whole list and the view jumps to the newest one.
     */
    @Override
    public void showCache(List<ChatMessage> list) {
        adapter.setNewData(list);
        recyclerView.getLayoutManager().scrollToPosition(adapter.getData().size() - 1);
    }

    /**
     * Replaces the list when a quote lookup returned messages, then scrolls to the first message
     * with the requested seq and marks it with setShowQuoteAnimal; an unmatched seq leaves the
     * position unchanged.
     */
    @Override
    public void quoteMessageLocator(List<ChatMessage> msg, long seq) {
        if (!EmptyUtils.isEmpty(msg)) {
            adapter.setNewData(msg);
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getSeq() == seq) {
                recyclerView.getLayoutManager().scrollToPosition(i);
                adapter.getData().get(i).setShowQuoteAnimal(true);
                break;
            }
        }
    }

    /**
     * Posted by showIsInput to restore the peer's title 1500 ms after the last typing notice.
     */
    private Runnable resetTitle = () -> {
        setViewVisible();
    };

    /**
     * Main-thread handler: 102 closes the screen, 104 shows the working-hours tip and 105 hides
     * it.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {

            } else if (msg.what == 102) {
                C2CChatActivity.this.finish();
            } else if (msg.what == 103) {

            } else if (msg.what == 104) {
                if (tip != null) {
                    tip.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 105) {
                if (tip != null) {
                    tip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A quote message's content is JSON whose actionParam is itself a JSON string holding the
     * quoted message's seq. A loaded match is scrolled to and flagged; otherwise a lookup message
     * is built from rand, timestamp, seq, conversationId, conversationType (1 means one-to-one)
     * and senderId (the user's own when it equals loginPlatformCode + personid) and passed to
     * getMessageForQuote, whose result arrives in quoteMessageLocator. Content that is not such
     * JSON throws and is only printed.
     */
    @Override
    public void doItemClick(ChatMessage message) {
        try {
            JSONObject obj = new JSONObject(message.getContent());
            String actionParamStr = obj.optString("actionParam");
            JSONObject actionParamJS = new JSONObject(actionParamStr);
            long tmpSeq = actionParamJS.optLong("seq");
            int seqIndex = -1;
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (tmpSeq == adapter.getData().get(i).getSeq()) {
                    seqIndex = i;
                    break;
                }
            }
            if (seqIndex != -1) {
                recyclerView.getLayoutManager().scrollToPosition(seqIndex);
                adapter.getData().get(seqIndex).setShowQuoteAnimal(true);
            } else {
                long rand = actionParamJS.optLong("rand");
                long timestamp = actionParamJS.optLong("timestamp");
                boolean isSelf = actionParamJS.optString("senderId").equals(jyUser.getLoginPlatformCode() + jyUser
                        .getPersonid());
                boolean isC2C = actionParamJS.optInt("conversationType") == 1;
                String identifier = actionParamJS.optString("conversationId");

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setIdentifier(identifier);
                chatMessage.setC2C(isC2C);
                chatMessage.setIsSelf(isSelf);
                chatMessage.setTimestamp(timestamp);
                chatMessage.setRand(rand);
                chatMessage.setSeq(tmpSeq);
                presenter.getMessageForQuote(chatMessage, tmpSeq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemAvatarLongClickListener(ChatMessage message) {
        return false;
    }

    /**
     * Messages around a searched message replace the list, and the view jumps to the one whose seq
     * equals the seqId from the intent; if none matches, the position is left as it is.
     */
    @Override
    public void appointMessage(List<ChatMessage> messages) {
        adapter.setNewData(messages);
        for (int i = 0; i < messages.size(); i++) {
            if (seqId == messages.get(i).getSeq()) {
                recyclerView.getLayoutManager().scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Title for the forward screen: the peer name, '和', then getUserName().
     */
    public String getForwardTitle() {
        return name + "和" + getUserName();
    }

    @Override
    public void doInquire() {

    }
}
