/*
 * Hosts a single chat screen for either a one-to-one (C2C) conversation or a group discussion,
 * chosen by the "type" extra read in getParameter. It delegates loading, sending, drafts and read
 * state to ChatPresenter and renders the results into messageList, which is shared with
 * ChatAdapter. Setup runs in a fixed order: onCreate reads the extras, the first onResume (or
 * onNewIntent) calls initUI, initUI calls drawUI, and the history from the presenter ends in
 * showMessage(List), which builds the discussion header. Group screens also track who viewed and
 * who spoke in lookSet and speakSet, send @-mention notices over HTTP with retries, and write view
 * and speech statistics to the local database. Leaving through customFinish or onPause saves the
 * draft, resets unread counters and posts EventBus updates so conversation lists can refresh.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.FileMessage;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.LocationMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.VideoMessage;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMessage;
import net.cylalix.app.eyu.tim.timApp.ui.view.MentionEditText;
import net.cylalix.app.eyu.tim.timApp.ui.view.WaterMarkBg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;
import net.cylalix.app.eyu.tim.uiLibrary.ChatInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.classinfo.ClassMemberActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天的activity
 */
public class ChatActivity extends RxMvpActivity<ChatView, ChatPresenter> implements ChatView, KeyboardHelper.IKeyBoardVisibleListener, ChatInput.OnBtnClickListener, ChatAdapter.OnItemLongClickPopListener, PullToRefreshBase.OnRefreshListener, View.OnTouchListener, AbsListView.OnScrollListener, TIMMessageReceiptListener {

    /**
     * Sent as the "come_from" extra to the image selector and compared in the ImageSelectedEvent
     * handler, so a selection made from another screen is never sent into this chat.
     */
    public static final String COME_FROM = ChatActivity.class.getName();
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the codes 188 and 6
     * handled there are literals rather than constants.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private static final int VIDEO_RECORD = 500;
    /**
     * Both templates take the clamped count and the member total, as in "…: 12/30", and are filled
     * only by setLookAndSpeak.
     */
    private static final String LOOK_TEXT = "查看：%1$d/%2$d";
    private static final String SPEAK_TEXT = "发言：%1$d/%2$d";
    public static final int REQUEST_LOCATION_CODE = 10001;
    public static final int REQUEST_OPEN_GPS_CODE = 10002;
    public static final int REQUEST_COLLECTION_CODE = 10003;
    @BindView(R.id.chat_title)
    RelativeLayout chatTitle;
    @BindView(R.id.input_panel)
    ChatInput input;
    @BindView(R.id.list)
    PullToRefreshListView mListView;
    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.discuss_close)
    TextView discussClose;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * Header widgets created in addOrRemoveHeadView; they stay null until a group header is built,
     * which is why setLookAndSpeak checks look and speak for null first.
     */
    TextView discussType;
    View headView;
    TextView look;
    TextView speak;
    TextView endTime;
    /**
     * Mute icon for the title, sized in onCreate to a 12dp square and attached by changeTitleView
     * when the conversation is marked do-not-disturb.
     */
    Drawable drawable;
    /**
     * Discussion data from the "setting" extra; it is null for C2C chats opened via jumpToChat,
     * and group code paths such as drawUI, refreshNum and setAltMessageRead read it without a null
     * check, so a group chat needs it set. It is replaced on a "data_update_finish" event and by
     * modifyStatus.
     */
    ClassMessageBean setting;
    ListView listView;
    private MyHandler handler;

    ChatAdapter adapter;
    /**
     * Same list instance handed to ChatAdapter, so every change here shows up only after
     * notifyDataSetChanged; index 0 holds the oldest loaded message and the last index the newest.
     */
    List<Message> messageList = new ArrayList<>();
    private OnClickPopStatusListener mClosePopListener;
    private RecyclerView recycler;
    PopupWindow popupWindow;
    private RecorderUtil recorder = new RecorderUtil();
    private Uri fileUri;
    /**
     * Guard checked by workTimeTip; nothing shown in this class sets it to false.
     */
    boolean init = true;
    /**
     * Makes onResume run initUI only once; onNewIntent sets it false and calls initUI itself.
     */
    boolean firstLoad = true;
    /**
     * When true, the next showMessage(List) rebuilds or removes the discussion header; initUI sets
     * it when a new presenter is made and addOrRemoveHeadView clears it.
     */
    boolean addHeadView = true;
    /**
     * Conversation id from the intent; C2C code passes everything after its sixth character as the
     * person id in HTTP calls, so it must be longer than six characters there.
     */
    private String identify;
    private String name;
    private String titleStr;
    private TIMConversationType type;
    private KeyboardHelper mKeyboardHelper;
    JyUser jyUser;
    /**
     * 讨论组的聊天input标签需要特殊处理
     */
    EmojiEditText editText;

    /**
     * Every member returned by the "all members" picker result, expanded into individual mention
     * targets by getContact when the text contains the all-members tag.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    /**
     * 讨论组@人人 重置标识
     */
    boolean reset = true;
    public static final String ALL_PERSON = "所有人";
    /**
     * Mentions picked in this input session: keys are "@" + name + "_" + personId mapped to the
     * contact, plus "@" + ALL_PERSON mapped to null; cleared after a notice is sent successfully.
     */
    Map<String, Contact> contactMap = new HashMap<>();
    /**
     * 用于失败重试的消息集合
     */
    Map<Long, Integer> altMsgFailCount = new HashMap<>();
    /**
     * Caret position saved when "@" is typed, so the name returned by the member picker is
     * inserted exactly there.
     */
    int focusIndex = 0;
    /**
     * 讨论组@人人 语句开关
     */
    boolean isAltEnable = false;

    /**
     * Built once per activity from the user's name plus at most the last four digits of the mobile
     * number and reused as the root background on later initUI calls.
     */
    WaterMarkBg waterMarkBg;

    /**
     * 未读消息显示layout
     */
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.unread_count)
    TextView unreadCount;

    /**
     * 对方正在输入提示结束后恢复标题
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            // Puts back the subtitle and the saved titleStr after the typing indicator set by
            // showMessage; the caller cancels any pending copy first, so only the latest typing
            // notice decides when the restore runs.
            titleBar.setSubTitleVisible(View.VISIBLE);
            titleBar.setTitle(titleStr);
        }
    };

    /**
     * Reads the platform "status_bar_height" dimension and falls back to 20dp when that resource
     * id is missing; used only to work out how much room is left above a long-pressed message.
     */
    private int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DensityUtil.dp2px(this, 20);
        }
        return result;
    }

    /**
     * Row adapter for the long-press menu: it matches each label against the localized operation
     * strings to pick an icon, and a label that matches none gets resource id 0.
     */
    class ChatRecordOperateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChatRecordOperateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int resId = 0;
            if (mContext.getString(R.string.chat_copy).equals(item)) {
                resId = R.drawable.icon_chat_copy;
            } else if (mContext.getString(R.string.chat_pullback).equals(item)) {
                resId = R.drawable.icon_chat_pullback;
            } else if (mContext.getString(R.string.chat_del).equals(item)) {
                resId = R.drawable.icon_chat_delete;
            } else if (mContext.getString(R.string.chat_save).equals(item)) {
                resId = R.drawable.icon_chat_save;
            } else if (mContext.getString(R.string.chat_resend).equals(item)) {
                resId = R.drawable.icon_chat_resend;
            }
            helper.setText(R.id.text, item)
                    .setImageResource(R.id.image, resId);
        }
    }

    /**
     * Builds the long-press menu from the message's state and places it above the bubble when
     * there is room, otherwise below it, remembering the adapter's listener so dismissal can be
     * reported back.
     */
    @Override
    public void onItemLongClickPopListener(final Message message, View rootView, Rect
            rect, OnClickPopStatusListener listener) {
        mClosePopListener = listener;
        boolean isSender = message.isSelf();
        View layout = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        // The menu layout is measured with UNSPECIFIED specs only to learn its natural height;
        // this instance is thrown away and initPopWindow inflates the one that is shown.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        int popHeight = layout.getMeasuredHeight();
        List<String> operates = new ArrayList<>();
        // Delete is always offered; copy only for text, recall only for the user's own non-custom
        // messages, and resend only for messages whose send failed.
        operates.add(getString(R.string.chat_del));
        if (message instanceof TextMessage) {
            operates.add(getString(R.string.chat_copy));
        }
        if (message.isSelf() && !(message instanceof CustomMessage)) {
            operates.add(getString(R.string.chat_pullback));
        }
        if (message.isSendFail()) {
            operates.add(getString(R.string.chat_resend));
        }
        int res;
        // Space above the bubble minus the status bar and a 50dp title band; for example rect.top
        // 300px, status bar 60px and 50dp = 150px give 90px, and a 120px menu does not fit, so the
        // "up" background is used and the menu drops below.
        int remainH = rect.top - getStatusBarHeight() - DensityUtil.dp2px(this, 50);
        if (remainH < popHeight) {
            res = R.drawable.icon_chat_operate_bg_up;
        } else {
            res = R.drawable.icon_chat_operate_bg_down;
        }
        initPopWindow(res, message, popHeight, operates);
        // Below: anchored under rootView and lifted 10px. Above: absolute position at the bubble's
        // left edge, top edge minus the menu height, plus 10px of overlap.
        if (remainH < popHeight) {
            popupWindow.showAsDropDown(rootView, 0, -10);
        } else {
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, rect.left,
                    rect.top - popHeight + 10);
        }
    }


    /**
     * Creates the popup and its horizontal list of operations; each click closes the popup first
     * and then runs the chosen action on the captured message.
     */
    private void initPopWindow(int res, final Message message, int popWindowHeight, List<String> data) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        // The height is the measured value passed in, so the placement maths in the caller and the
        // real popup size agree.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, popWindowHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is set alongside setOutsideTouchable so touches outside close the
        // popup on platform versions that ignore outside touches without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, by item click or by touching outside, tells the adapter's
                // listener that the menu closed.
                mClosePopListener.onClosePopListener();
            }
        });
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        ChatRecordOperateAdapter adapter = new ChatRecordOperateAdapter(R.layout.adapter_chat_operate_item);
        adapter.bindToRecyclerView(recycler);
        adapter.setNewData(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                popupWindow.dismiss();
                // Actions are chosen by comparing the clicked label with the same string resources
                // used to build the list, so the labels and the branches must stay in step.
                String item = (String) adapter.getData().get(position);
                if (getResources().getString(R.string.chat_copy).equals(item)) {
                    ClipboardHelp.copy(ChatActivity.this, ((TextMessage) message).getTitle(ChatActivity.this));
                    ToastUtil.showToast(ChatActivity.this, "已复制到粘贴板");
                } else if (getString(R.string.chat_pullback).equals(item)) {
                    presenter.revokeMessage(message.getMessage());
                } else if (getString(R.string.chat_del).equals(item)) {
                    // The item is removed from the shared list before the presenter deletes it;
                    // the adapter is not notified here.
                    messageList.remove(message);
                    presenter.deleteMessage(message);
                } else if (getString(R.string.chat_resend).equals(item)) {
                    // The failed copy is removed so that a successful resend, which reaches
                    // showMessage through onSendMessageSuccess, adds the message back at the end
                    // instead of showing it twice.
                    messageList.remove(message);
                    presenter.sendMessage(message.getMessage());
                } else if (getString(R.string.chat_save).equals(item)) {
                    message.save();
                }
            }
        });
    }


    /**
     * Pull-down loads older history: it passes the first entry in messageList that wraps an IM
     * message, which is the oldest loaded one, or null when none has been loaded.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        TIMMessage last = null;
        if (messageList.size() > 0) {
            // Entries with no IM message, such as the unread divider added by showNoReadMessage,
            // are skipped so the paging anchor is always a real message.
            for (Message msg : messageList) {
                if (msg.getMessage() != null) {
                    last = msg.getMessage();
                    break;
                }
            }
        }
        presenter.getMessage(last);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching the list collapses the input panel (keyboard, emoji or extras).
                input.setInputMode(ChatInput.InputMode.NONE);
                break;
            default:
                break;
        }
        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Shows the discussion-topic button only in groups and only once the list has scrolled past
     * its first two rows, which in a group include the topic header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (type == TIMConversationType.Group) {
            if (firstVisibleItem > 1) {
                titleBar.setRightBtn2Visible(View.VISIBLE);
            } else {
                titleBar.setRightBtn2Visible(View.INVISIBLE);
            }
        }
    }

    private void initListView() {
        // Only the pull-from-start end gets loading labels, because pulling down is how older
        // messages are paged in.
        ILoadingLayout mILoadingLayout = mListView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setLoadingDrawable(null);
        mILoadingLayout.setPullLabel("下拉加载更多消息");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("加载更多消息");
        mListView.setOnRefreshListener(this);
        listView = mListView.getRefreshableView();
        // TRANSCRIPT_MODE_NORMAL makes the ListView follow new rows to the bottom only when it was
        // already showing the last row.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // The adapter wraps messageList itself, not a copy, which is why the view methods change
        // the list and then call notifyDataSetChanged.
        adapter = new ChatAdapter(this, messageList);
        adapter.setClickPopListener(this);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Read receipts from the IM SDK just redraw the list, letting the adapter re-check each
     * message's peer-read state.
     */
    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        Log.v("tencent_im", "ChatActivity MessageEvent 收到消息已读回执");
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initListData() {
        // Called from drawUI after the adapter exists: it tells the adapter the conversation type
        // and empties the list so a new conversation never shows the previous one's rows.
        if (adapter != null) {
            adapter.setType(type);//设置会话类型
            messageList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置标题，聊天，初始化，讨论组，title名字设置
     */
    private void setViewVisible() {
        // C2C chats show the peer's name and, once the profile arrives, a role subtitle; groups
        // show the subject with "(member count)" and topic buttons. No branch runs for any other
        // type.
        switch (type) {
            case C2C:
                titleBar.setTitle(name);
                titleStr = name;
                input.setVisibility(View.VISIBLE);
                discussClose.setVisibility(View.GONE);
                //获取工作时间
                workTimeTip();
                titleBar.setSubTitleVisible(View.GONE);
                titleBar.setRightBtnImageResource(R.drawable.chat_person_icon);
                // The profile lookup runs only when identify has more than six characters, since
                // it uses everything after the sixth; the callback checks isFinishing because it
                // may arrive after the screen has closed.
                if (!EmptyUtils.isEmpty(identify) && identify.length() > 6)
                    ChatUtils.getInstance().getOtherUserInfo(identify.substring(6),
                            new ChatUtils.CallBack<JyUser>() {
                                @Override
                                public void doNext(JyUser user) {
                                    if (user != null && !isFinishing())
                                        showSubTitle(user);
                                }
                            });
                break;
            case Group:
                // For groups nothing is set without setting; the red dot on the topic button stays
                // visible until the lookFlag preference has been written true by a tap on that
                // button.
                if (setting != null) {
                    String title = setting.subject;
                    String sub = "(" + setting.memberNumber + ")";
                    titleBar.setTitleLayoutParam(title, sub);
                    titleBar.setTitle(title);
                    titleBar.setSubTitle(sub);
                    titleBar.setRightBtnImageResource(R.drawable.btn_discuss_topic_setting);
                    titleBar.setRightBtn2ImageResource(R.drawable.discussion_btn_topic);
                    // lookFlag is scoped by group, platform code and person id, so each user sees
                    // the dot separately for each discussion.
                    titleBar.setRedPointVisible(SPUtils.getInstance().getBoolean(lookFlag, false) ? View.GONE : View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置消息已读标识
     */
    private void setMessageReadFlag() {
        // Shows the "N new messages" banner and then marks the whole conversation read in the IM
        // SDK.
        TIMConversationExt modelIMConversation = new TIMConversationExt(presenter.getConversation());
        long count;
        // In a closed discussion a non-publisher only sees publisher messages, so the stored
        // setting.unreadCount is used; otherwise the SDK's unread count for the conversation is
        // used.
        if (type == TIMConversationType.Group && !"1".equals(setting.isOpenDiscussion)
                && !jyUser.getPersonid().equals(setting.publishId))
            count = setting.unreadCount;
        else
            count = modelIMConversation.getUnreadMessageNum();
        // The banner appears only above 15 unread, for example 20 gives "20条新消息"; 15 or fewer
        // hides it.
        if (count > 15) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            unreadLayout.setAnimation(animation);
            unreadLayout.setVisibility(View.VISIBLE);
            unreadCount.setText(count + "条新消息");
            // The tag is the long count boxed as a Long; showMessage(List) and onClickView both
            // require that type before reading it.
            unreadLayout.setTag(count);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
        //进入聊天，设置当前对话未读计数清零
        modelIMConversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("tencent_im", "setReadMessage failed, code: " + code + "|desc: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("tencent_im", "setReadMessage succ");
            }
        });
    }

    /**
     * Builds the chat UI in order: title bar, input and mention handling, list and adapter,
     * receipt listener, local read flags, clearing the list, the view report, titles, the unread
     * banner and finally presenter.start. The order matters because initListData needs the adapter
     * from initListView, and setMessageReadFlag reads the presenter's conversation.
     */
    private void drawUI() {
        // The title bar uses view type 6 for C2C and 11 for everything else; this also decides
        // which right-hand buttons exist.
        if (type == TIMConversationType.C2C)
            titleBar.setViewType(6);
        else
            titleBar.setViewType(11);
        titleBar.onRight1BtnClick(new TitleBarClickListener());
        titleBar.onRight2BtnClick(new TitleBarClickListener());
        titleBar.onBackBtnClick(new TitleBarClickListener());
        input.setChatView(this);
        input.setOnBtnClickListener(this);

        //输入框@人
        editText = input.getEditText();
        editText = input.getEditText();
        // The trailing space means the edit text only treats "@name " as a finished mention, which
        // matches how the picker result is inserted: name followed by a space.
        editText.setPattern(mPattern + " ");
        editText.setMentionTextColor(Color.parseColor("#222222"));

        changeTitleView();

        // Typing "@" opens the member picker only in open discussions ("1"); C2C clears the
        // listener, and closed discussions keep whatever listener was set before.
        if (type == TIMConversationType.C2C) {
            editText.setOnMentionInputListener(null);
        } else {
            if ("1".equals(setting.isOpenDiscussion)) {//判断是否为开放式讨论
                isAltEnable = true;
                editText.setOnMentionInputListener(new MyAltActionListener());
            }
        }
        initListView();
        //获取用户配置里，设置监听
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        // Registers this activity with the SDK user config so onRecvReceipt gets read receipts;
        // without a config, receipts are not delivered here.
        if (config != null) {
            //设置消息已读回执的代理
            TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(config);
            ext.setMessageReceiptListener(this);
        }
        //提醒消息已读处理
        setAltMessageRead();

        //初始化操作类
        initListData();

        //上报查看数量
        reportLook();

        //设置标题
        setViewVisible();

        //聊天时设置信息已读
        setMessageReadFlag();

        //启动，生命周期相关操作
        presenter.start();
        // Group entry sends a DISCUSSIONLOOK online message; other clients handle it in
        // showMessage by adding the sender to lookSet.
        if (type == TIMConversationType.Group)
            presenter.sendOnlineMessage(new CustomMessage(CustomMessage.Type.DISCUSSIONLOOK, "").getMessage());

    }


    /**
     * 创建@成员标签
     *
     * @param message
     */
    @Override
    public void onTextMessageCallBack(TIMMessage message) {
        //判断信息是否为@消息
        TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
        // Called by the input with a text message that was just sent: it finds every @-token,
        // resolves it against the contacts picked in this session, and uploads one notice for all
        // matched people.
        String text = textMessage.getTitle(this);
        if (!EmptyUtils.isEmpty(text) && !EmptyUtils.isEmpty(text.trim())) {
            Pattern MENTION = Pattern.compile(mPattern);
            Matcher matcher = MENTION.matcher(text);
            Map<String, Contact> mentions = new HashMap<>();
            // Spaces are removed from each match before lookup; a token that matches no picked
            // contact adds nothing, so plain "@" text does not trigger a notice.
            while (matcher.find()) {
                String s = matcher.group().replace(" ", "");
                getContact(s, mentions);
            }
            // The notice is sent only when at least one contact resolved.
            if (!EmptyUtils.isEmpty(mentions)) {
                HashMap<String, Object> map = buildMsgParam(text, message, mentions);
                sendAltMsg(map, message.getMsgUniqueId());
            }
        }

    }

    private void getContact(String s, Map<String, Contact> mentions) {
        for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
            if (entry.getKey().contains(s)) {
                // The all-members entry maps to null in contactMap, so it is expanded from
                // contacts rather than read from the entry value.
                if (("@" + ALL_PERSON).equals(s)) {
                    for (Contact contact : contacts) {
                        mentions.put("@" + getJyUser().getLoginPlatformCode() + "_" + contact.getPersonId(), contact);
                    }
                } else {
                    mentions.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }


    /**
     * 构建提醒消息请求头
     *
     * @param content  内容
     * @param message  文本消息
     * @param mentions 被@ 人
     * @return 返回提醒消息请求头
     */
    private HashMap<String, Object> buildMsgParam(String content, TIMMessage message, Map<String, Contact> mentions) {
        // Builds the request body: "to_account" holds one login-platform-code + person id string
        // per resolved contact, and "message" holds the sender, the group id and name, the text,
        // the message unique id, the timestamp and the sender's person id.
        HashMap<String, Object> map = new HashMap<>();
        String from = message.getSender();
        String fromName = getJyUser().getName();
        long msgId = message.getMsgUniqueId();
        long messageTime = message.timestamp();

        HashMap<String, Object> message_ = new HashMap<>();
        message_.put("fromAccount", from);
        message_.put("fromName", fromName);
        message_.put("groupId", identify);
        message_.put("messageContent", content);
        message_.put("groupName", name);
        message_.put("messageId", msgId);
        message_.put("messageTime", messageTime);
        message_.put("personId", getJyUser().getPersonid());
        List<String> to_account = new ArrayList<>();
        for (Map.Entry<String, Contact> entry : mentions.entrySet()) {
            Contact contact = entry.getValue();
            // The account is the current user's login platform code joined directly to the
            // contact's person id, with no separator, unlike the contactMap keys.
            to_account.add(getJyUser().getLoginPlatformCode() + contact.getPersonId());
        }

        map.put("to_account", to_account);
        map.put("message", message_);

        return map;
    }

    /**
     * 上报提醒消息请求
     *
     * @param requestMap 请求体
     * @param msgId      消息id
     */
    private void sendAltMsg(@NonNull HashMap<String, Object> requestMap, final long msgId) {
        // The counter starts at 0 only on the first call for this id, so recursive retries keep
        // adding to the same count.
        if (!altMsgFailCount.containsKey(msgId)) {
            altMsgFailCount.put(msgId, 0);
        }
        HttpApi.Instanse()
                .getTimService(HttpActions.IM_RELATION)
                .sendAltMsg(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJs = new JSONObject(rsp);
                            // Success requires the body's "code" to equal the response_ok string;
                            // it removes the retry entry and clears contactMap so the next message
                            // starts with no mentions.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(rspJs.optString("code"))) {
                                altMsgFailCount.remove(msgId);
                                //清空提醒列表
                                contactMap.clear();
                                Log.d("@消息发送成功");
                            } else {
                                // A non-OK code is thrown so it goes through the same catch path
                                // and retry count as a parse failure.
                                throw new Exception(rspJs.optString("message"));
                            }
                        } catch (Exception e) {
                            Log.d("@消息发送失败" + e.getMessage());
                            // Each failure adds one and retries while the total is below 3, which
                            // gives at most three attempts: the first call plus two retries.
                            int times = altMsgFailCount.get(msgId);
                            times++;
                            altMsgFailCount.put(msgId, times);
                            if (times < 3) {
                                sendAltMsg(requestMap, msgId);
                            }
                        }
                    }

                    // Transport errors use the same counter as bad responses, so network and
                    // server failures together are capped at three attempts.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("@消息发送失败" + e.getMessage());
                        int times = altMsgFailCount.get(msgId);
                        times++;
                        altMsgFailCount.put(msgId, times);
                        if (times < 3) {
                            sendAltMsg(requestMap, msgId);
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user and the intent extras are read before super.onCreate, so identify, type and
        // setting are already set if the presenter is built through createPresenter during
        // base-class setup.
        jyUser = EyuApplication.I.getJyUser();
        getParameter();
        super.onCreate(savedInstanceState);
        // 显示视图
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // The keyboard stays hidden on entry; the first scroll to the bottom is triggered later
        // when the keyboard actually appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 注册
        EventBusWrapper.register(this);
        // 初始化键盘监听
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);

        // The handler carries delayed UI work (scroll to bottom, work-hour tip, finish) and is
        // cleared in onDestroy.
        handler = new MyHandler();
        drawable = ContextCompat.getDrawable(this, R.drawable.icon_mute_notice_white);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));

    }


    /**
     * Reads the conversation id, type, discussion setting and display name from the launching
     * intent; onNewIntent calls it again so a reused activity switches conversations.
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");//获取会话id
        type = (TIMConversationType) getIntent().getSerializableExtra("type");//获取会话类型
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        name = getIntent().getStringExtra("name");
        if (type == TIMConversationType.Group) {
            // Preference key for the topic red dot, unique per group and per logged-in user; it
            // stays empty for C2C.
            lookFlag = identify + "_" + jyUser.getLoginPlatformCode() + "_" + jyUser.getPersonid();
        }
    }


    @Override
    public void doClick() {
        // Input taps scroll to the bottom after 250ms, giving the panel time to resize the list
        // first.
        if (adapter != null && handler != null) {
            handler.sendEmptyMessageDelayed(106, 250);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The UI is built on the first resume only. onNewIntent clears the flag and calls
        // initUI directly.
        if (firstLoad) {
            initUI();
            firstLoad = false;
        }
    }

    /**
     * Applies the watermark, starts the C2C do-not-disturb lookup, replaces the presenter when the
     * conversation id changed and then runs drawUI.
     */
    private void initUI() {
        if (waterMarkBg == null) {
            ArrayList<String> strings = new ArrayList<>();
            String mobnum = "";
            if (!EmptyUtils.isEmpty(jyUser.getMobnum())) {
                // Keeps at most the last four characters of the mobile number, for example
                // "13800001234" gives "1234"; shorter numbers are used whole.
                mobnum = jyUser.getMobnum().length() >= 4 ? jyUser.getMobnum().substring(jyUser.getMobnum().length() - 4) : jyUser.getMobnum();
            }
            strings.add(jyUser.getName() + (EmptyUtils.isEmpty(mobnum) ? "" : (" " + mobnum)));
            waterMarkBg = new WaterMarkBg(this, strings, -25, 13);
        }
        root.setBackgroundDrawable(waterMarkBg);
        getOtherSideToSelfDisturb();
        // A new presenter is built when there is none, it has no id, or it belongs to another
        // conversation; the old one is stopped first so its listeners stop feeding this screen.
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify()) ||
                !identify.equals(presenter.getIdentify())) {
            if (presenter != null) {
                presenter.stop();
            }
            presenter = null;
            // The group subject is cut to its first 10 characters for the presenter; a null
            // setting passes an empty string.
            presenter = new ChatPresenter(identify, type, setting == null ? "" : (!EmptyUtils.isEmpty(setting.subject) && setting.subject.length() > 10 ? setting.subject.substring(0, 10) : setting.subject));//创建会话Presenter
            presenter.attachView(this);
            // A new conversation needs its own header, so the next history load rebuilds it.
            addHeadView = true;
        }

        drawUI();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_chat");
    }

    /**
     * C2C only: asks the server whether this conversation is set to do-not-disturb and sets
     * isDisturb when an entry with a matching identity has status 1. This check never resets
     * isDisturb to false.
     */
    private void getOtherSideToSelfDisturb() {
        if (type == TIMConversationType.C2C) {
            HashMap<String, Object> map = new HashMap<>();
            // The server gets everything after the sixth character of identify as the person id,
            // with type 1.
            map.put("personid", identify.substring(6));
            map.put("loginplatformcode", jyUser.getLoginPlatformCode());
            map.put("type", 1);
            HttpApi.Instanse().getTimService(HttpActions.EDUOPEN)
                    .getMessageDisturbOrTopStatus(map)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            // No observeOn is applied, so this callback and the write to isDisturb
                            // run on the io scheduler, not the main thread.
                            try {
                                String rsp = result.string();
                                JSONObject rspJS = new JSONObject(rsp);
                                if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    JSONArray array = rspJS.optJSONArray("data");
                                    // The loop stops at the first match; an "errorMsg" from a
                                    // failed response is only logged.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String identity = object.optString("identity");
                                        int status = object.optInt("status");
                                        if (identify.equals(identity) && status == 1) {
                                            isDisturb = true;
                                            break;
                                        }
                                    }
                                } else {
                                    throw new Exception(rspJS.optString("errorMsg"));
                                }

                            } catch (Exception e) {
                                Log.e(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log.e(e.getMessage());
                        }
                    });
        }

    }

    /**
     * Runs its work only while addHeadView is true. For a group with a setting it swaps in a
     * freshly inflated topic header; otherwise it removes any existing header.
     */
    private void addOrRemoveHeadView() {
        if (addHeadView) {
            if (setting != null && type == TIMConversationType.Group) {
                // An old header is removed first so switching conversations never leaves two
                // headers in the list.
                if (headView != null) {
                    listView.removeHeaderView(headView);
                }
                headView = LayoutInflater.from(this).inflate(R.layout.view_discuss_toic, null);
                CircleImageView head = (CircleImageView) headView.findViewById(R.id.head);
                final TextView name = (TextView) headView.findViewById(R.id.name);
                TextView time = (TextView) headView.findViewById(R.id.time);
                TextView subject = (TextView) headView.findViewById(R.id.subject);
                View container = headView.findViewById(R.id.container);
                look = (TextView) headView.findViewById(R.id.look);
                speak = (TextView) headView.findViewById(R.id.speak);
                View container2 = headView.findViewById(R.id.container2);
                endTime = (TextView) headView.findViewById(R.id.end_time);
                discussType = (TextView) headView.findViewById(R.id.discuss_type);
                //设置数据
                GlideLoader.with(this)
                        .load(HttpActions.QUERYHEADBYID + setting.publishId)
                        .error(R.drawable.ico_user_default)
                        .into(head);
                // Without a stored publisher name it looks the publisher up and caches the name
                // back into setting, so later rebuilds skip the lookup.
                if (EmptyUtils.isEmpty(setting.publishName)) {
                    ChatUtils.getInstance().getUserInfo(setting.publishId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if (jyUser != null) {
                                name.setText(jyUser.getName());
                                setting.publishName = jyUser.getName();
                            }
                        }
                    });
                } else {
                    name.setText(setting.publishName);
                }
                // The publisher sees the view and speak counters and starts the server query for
                // them; everyone else sees the alternate container.
                if (jyUser.getPersonid().equals(setting.publishId)) {
                    container.setVisibility(View.VISIBLE);
                    container2.setVisibility(View.GONE);
                    getLookAndSpeakPerson();
                } else {
                    container.setVisibility(View.GONE);
                    container2.setVisibility(View.VISIBLE);
                }
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_class_message_eye);
                drawable.setBounds(0, 0, DensityUtil.dp2px(this, 18), DensityUtil.dp2px(this, 13));
                look.setCompoundDrawablePadding(DensityUtil.dp2px(this, 4));
                look.setCompoundDrawables(drawable, null, null, null);
                Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.icon_class_message_read);
                drawable2.setBounds(0, 0, DensityUtil.dp2px(this, 18), DensityUtil.dp2px(this, 13));
                speak.setCompoundDrawablePadding(DensityUtil.dp2px(this, 4));
                speak.setCompoundDrawables(drawable2, null, null, null);

                // Starts from the stored counts; getLookAndSpeakPerson and live messages then
                // replace them with set sizes.
                setLookAndSpeak(setting.lookNumber, setting.readNumber);
                time.setText(DateUtil.getDateStr(this, setting.time));
                subject.setText(setting.subject);
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // scheduledEndTime is read as epoch milliseconds; a missing or non-numeric
                    // value makes Long.parseLong throw NumberFormatException, which shows the
                    // no-limit text.
                    endTime.setText("结束时间：" + format.format(Long.parseLong(setting.scheduledEndTime)));
                } catch (NumberFormatException e) {
                    endTime.setText("结束时间：不限时");
                }
                discussType.setText("1".equals(setting.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
                ClickUtils.clickView(headView, new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        DiscussTopicActivity.launchSelf(ChatActivity.this, setting);
                    }
                });
                ClickUtils.clickView(look, new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        DiscussionStatisticsActivity.launch(ChatActivity.this, setting, 0);
                    }
                });
                ClickUtils.clickView(speak, new ClickUtils.ClickCallBack() {
                    @Override
                    public void doWhat() {
                        DiscussionStatisticsActivity.launch(ChatActivity.this, setting, 1);
                    }
                });

                // The header is added before discussPauseUiChange, which writes to endTime and
                // discussType from this header.
                listView.addHeaderView(headView);
                discussPauseUiChange();
            } else {
                if (headView != null) {
                    listView.removeHeaderView(headView);
                }
            }
            // Cleared whether or not a header was added, so later history pages leave the header
            // alone.
            addHeadView = false;
        }
    }

    //获取讨论组人员查看，发言情况
    HashSet<String> lookSet = new HashSet<>();
    /**
     * Person ids that have viewed or spoken in this discussion; being sets, repeated events from
     * the same person count once. They are filled from the server list and from live
     * DISCUSSIONLOOK and chat messages.
     */
    HashSet<String> speakSet = new HashSet<>();

    /**
     * Publisher-only query of who has seen and who has commented; the subscription ends at
     * activity destroy, and the results are merged into lookSet and speakSet before the counters
     * are redrawn.
     */
    private void getLookAndSpeakPerson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", identify);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .queryLookAndSpeakPerson(map)
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // This endpoint reports success in a "result" field rather than
                            // "code"; missing or empty arrays leave the sets unchanged.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                JSONArray lookPersons = rspJS.optJSONArray("haveSeenPersonList");
                                JSONArray speakPersons = rspJS.optJSONArray("haveCommentedPersonList");
                                if (lookPersons != null && lookPersons.length() > 0) {
                                    for (int i = 0; i < lookPersons.length(); i++) {
                                        lookSet.add(lookPersons.getString(i));
                                    }
                                }
                                if (speakPersons != null && speakPersons.length() > 0) {
                                    for (int i = 0; i < speakPersons.length(); i++) {
                                        speakSet.add(speakPersons.getString(i));
                                    }
                                }
                                setLookAndSpeak(lookSet.size(), speakSet.size());
                            }
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }

    /**
     * Each count is capped at the member total before formatting, for example memberNumber 30 and
     * look 35 show "30/30"; nothing happens until the header views and setting exist.
     */
    private void setLookAndSpeak(int look, int speaks) {
        if (this.look != null && this.speak != null && setting != null) {
            this.look.setText(String.format(LOOK_TEXT, (look > setting.memberNumber ? setting.memberNumber : look), setting.memberNumber));

            this.speak.setText(String.format(SPEAK_TEXT, (speaks > setting.memberNumber ? setting.memberNumber : speaks), setting.memberNumber));
        }
    }

    /**
     * 设置标题下面的子标题
     *
     * @param user
     */
    private void showSubTitle(final JyUser user) {
        // Sets the C2C title to the peer's name, and the subtitle by role: students and parents
        // get a friend label, or class plus role, or role alone; every other role has the subtitle
        // hidden.
        if (user != null) {
            titleStr = user.getName();
            final String userType = user.getUsertype();
            if (UserType.PARENT.toString().equals(userType) || UserType.STUDENT.toString().equals(userType)) {
                // 学生或者家长
                titleBar.setTitle(user.getName());
                titleBar.setSubTitleVisible(View.VISIBLE);
                // The friend check comes first, so a friend shows the friend label even when a
                // class name is known.
                if (AddressBookUtil.isFriendRelationship(user.getPersonid())) {
                    titleBar.setSubTitle("好友");
                } else {
                    if (TextUtil.isEmpty(user.getClassname())) {
                        titleBar.setSubTitle(UserType.STUDENT.toString().equals(userType) ? "学生" : "家长");
                    } else {
                        titleBar.setSubTitle(user.getClassname() + "--" + (UserType.STUDENT.toString().equals(userType) ? "学生" : "家长"));
                    }
                }
            } else if (UserType.EDUCATOR.toString().equals(userType) || UserType.TEACHER.toString().equals(userType)) {
                // 老师或者教育局
                titleBar.setTitle(user.getName());
                titleBar.setSubTitleVisible(View.GONE);
            } else {
                titleBar.setTitle(user.getName());
                titleBar.setSubTitleVisible(View.GONE);
            }
        }
    }

    /**
     * Switches between the input panel and the closed-discussion notice from setting.isPause ("0"
     * keeps input open; any other value, including null, closes it) and refreshes the end time and
     * discussion type in the header.
     */
    private void discussPauseUiChange() {
        if (isFinishing() || setting == null) {
            return;
        }
        if ("0".equals(setting.isPause)) {
            if (input.getVisibility() == View.GONE) {
                input.setVisibility(View.VISIBLE);
            }
            if (discussClose.getVisibility() == View.VISIBLE) {
                discussClose.setVisibility(View.GONE);
            }
        } else {
            if (input.getVisibility() == View.VISIBLE) {
                input.setVisibility(View.GONE);
            }
            if (discussClose.getVisibility() == View.GONE) {
                discussClose.setVisibility(View.VISIBLE);
            }
        }
        // Needs endTime and discussType from the header, so it is meant to run after
        // addOrRemoveHeadView has built one.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime.setText("结束时间：" + format.format(Long.parseLong(setting.scheduledEndTime)));
        } catch (NumberFormatException e) {
            endTime.setText("结束时间：不限时");
        }
        discussType.setText("1".equals(setting.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
    }

    /**
     * Leaving the screen saves the input text as a draft (or clears the draft when empty), marks
     * messages read, stops audio and, for groups, uploads speech statistics and refreshes the
     * stored view and speak counts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (type == TIMConversationType.Group)
            EventBus.getDefault().post(new NotifyBean("data_update_look_or_read", identify));
        // A non-empty input is wrapped in a TextMessage only so the presenter can store it as the
        // conversation draft; passing null removes the old draft.
        if (input.getText() != null && input.getText().length() > 0) {
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        presenter.readMessages();//设置消息已读
        MediaUtil.getInstance().stop();
        //讨论组页面关闭上报发言数
        reportSpeech();
        //更新数据库中发言查看数
        refreshNum();
    }


    /**
     * For groups, compares the stored speak and view counts with fresh statistics and, when a
     * number differs, rewrites the database row, updates setting and posts a ReadNumEvent (type 2
     * for speak, 1 for view) so lists can refresh.
     */
    private void refreshNum() {
        if (type == TIMConversationType.Group) {
            new AsyncTask<Integer, Void, Void>() {
                @Override
                protected Void doInBackground(Integer... integers) {
                    // The count passed to execute is the value in setting when onPause ran,
                    // captured before any callback can change it.
                    final int nums = integers[0];
                    DataStatistics.getSpeckNum(identify, new DataStatistics.CallBack() {
                        @Override
                        public void getDoOrToDoList(int countPerson, List<String> doList
                                , List<String> toDoList) {
                            int size = doList == null ? 0 : doList.size();
                            // Nothing is written when the size matches, for example stored 4 and
                            // doList of 4; a null doList counts as 0.
                            if (nums != size) {
                                //更新数据库
                                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession
                                        (ChatActivity.this)
                                        .getClassMessageBeanDao();
                                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where
                                        (ClassMessageBeanDao.Properties.DiscussionId.eq
                                                (identify)).list();
                                if (!(list == null || list.isEmpty())) {
                                    // The row is cloned, deleted and then reinserted with the new
                                    // count rather than updated in place.
                                    ClassMessageBean classMessageBean = list.get(0).clone();
                                    classMessageBean.readNumber = size;
                                    classMessageBeanDao.delete(list.get(0));
                                    classMessageBeanDao.insertOrReplace(classMessageBean);

                                    setting.readNumber = size;

                                    //通知列表更新
                                    EventBus.getDefault().post(new ReadNumEvent(identify, size,
                                            2));
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    return null;
                }
            }.execute(setting.readNumber);
            // Same flow for the view count; this branch reinserts with insert rather than
            // insertOrReplace.
            new AsyncTask<Integer, Void, Void>() {
                @Override
                protected Void doInBackground(Integer... integers) {
                    final int nums = integers[0];
                    DataStatistics.getLookNum(identify, new DataStatistics.CallBack() {
                        @Override
                        public void getDoOrToDoList(int countPerson, List<String> doList
                                , List<String> toDoList) {
                            int size = doList == null ? 0 : doList.size();
                            if (nums != size) {
                                //更新数据库
                                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession
                                        (ChatActivity.this)
                                        .getClassMessageBeanDao();
                                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where
                                        (ClassMessageBeanDao.Properties.DiscussionId.eq
                                                (identify)).list();
                                if (!(list == null || list.isEmpty())) {
                                    ClassMessageBean classMessageBean = list.get(0).clone();
                                    classMessageBean.lookNumber = size;
                                    classMessageBeanDao.delete(list.get(0));
                                    classMessageBeanDao.insert(classMessageBean);

                                    setting.lookNumber = size;
                                    //通知列表更新
                                    EventBus.getDefault().post(new ReadNumEvent(identify, size,
                                            1));
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    return null;
                }
            }.execute(setting.lookNumber);
        }
    }

    /**
     * Stops the presenter so SDK callbacks no longer reach this view, unregisters from EventBus,
     * releases media and drops all pending handler work, so delayed tasks cannot touch destroyed
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
            presenter = null;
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
    }

    /**
     * Handles one incoming or just-sent message: null only redraws; control messages update the
     * title or counters; other messages are filtered and appended by operateNewMessage.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            Log.v("tencent_im", "show only one message = null");
            adapter.notifyDataSetChanged();
        } else {
            Log.v("tencent_im", "show only one message not null");
            Message mMessage = MessageFactory.getMessage(message);
            // For the user's own message it redraws only when the SDK reports the peer has read
            // it, so the read mark appears.
            if (mMessage != null && mMessage.getMessage() != null && mMessage.isSelf()) {
                if (mMessage.isSelf() == true) {
                    TIMMessageExt ext = new TIMMessageExt(mMessage.getMessage());
                    boolean res = ext.isPeerReaded();
                    if (res)
                        adapter.notifyDataSetChanged();
                } else {
                    TIMConversationExt modelIMConversation = new TIMConversationExt(presenter.getConversation());
                    modelIMConversation.setReadMessage(mMessage.getMessage(), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("tencent_im", "setReadMessage failed, code: " + code + "|desc: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("tencent_im", "setReadMessage succ");
                        }
                    });
                }
            }

            if (mMessage != null) {//判断消息不为空
                if (mMessage instanceof CustomMessage) {
                    CustomMessage.Type messageType = ((CustomMessage) mMessage).getType();
                    // TYPING, DISCUSSIONLOOK, SETTIME, PAUSE and OPENGROUP never enter
                    // messageList; every other custom type is shown as a normal message.
                    switch (messageType) {
                        case TYPING://判断如果是消息为typing类型
                            if (type == TIMConversationType.C2C) {
                                if (handler != null) {
                                    //当消息为typing的时候，对话标题显示正在输入，1.5秒后回到原始设置
                                    titleBar.setSubTitleVisible(View.GONE);
                                    titleBar.setTitle(getString(R.string.chat_typing));
                                    // Removing the pending restore first means a burst of typing
                                    // notices keeps the indicator on until 1500ms after the last
                                    // one.
                                    handler.removeCallbacks(resetTitle);
                                    handler.postDelayed(resetTitle, 1500);
                                }
                            }
                            break;
                        case DISCUSSIONLOOK:
                            // Everything after the sender's sixth character is used as the person
                            // id, matching the ids the server returns for lookSet.
                            lookSet.add(message.getSender().substring(6));
                            setLookAndSpeak(lookSet.size(), speakSet.size());
                            break;
                        case SETTIME:
                        case PAUSE:
                        case OPENGROUP:
                            break;
                        default:
                            operateNewMessage(message, mMessage);
                            break;
                    }
                } else {
                    // Of the group tips, only "member quit" is shown as a row; other tip types
                    // just redraw.
                    if (mMessage instanceof GroupTipMessage) {
                        TIMGroupTipsElem e = (TIMGroupTipsElem) mMessage.getMessage().getElement(0);
                        if (e.getTipsType() == TIMGroupTipsType.Quit) {
                            messageList.add(mMessage);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(adapter.getCount() + 1);//当进入讨论组，获取消息后保持在最底端
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        operateNewMessage(message, mMessage);
                    }
                }
            }
        }
    }

    /**
     * Appends a live message with its time header set against the previous last message (none when
     * the list is empty), applying the same closed-discussion filter as history loading.
     */
    private void operateNewMessage(TIMMessage message, Message mMessage) {
        if (messageList.size() == 0) {
            mMessage.setHasTime(null);
        } else {
            mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
        }
        if (type == TIMConversationType.Group) {
            // Every message is shown when there is no setting, when the discussion is open, or
            // when the viewer is the publisher.
            if (setting == null || "1".equals(setting.isOpenDiscussion) || jyUser
                    .getPersonid().equals
                            (setting.publishId)) {
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() + 1);//当进入讨论组，获取消息后保持在最底端

                //判断是否是自己发的信息
                if (!mMessage.getMessage().isSelf()) {
                    insertSettingTimeTip();
                }

            } else if (mMessage.getMessage().isSelf() || mMessage.getSender().substring(6)
                    .equals(setting
                            .publishId)) {
                // In a closed discussion a non-publisher sees only their own messages and the
                // publisher's; any other message is dropped and only a redraw happens.
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() + 1);//当进入讨论组，获取消息后保持在最底端

                //判断是否是自己发的信息
                if (!mMessage.getMessage().isSelf()) {
                    insertSettingTimeTip();
                }
            } else {
                adapter.notifyDataSetChanged();
            }

            // The sender is counted as having spoken even when the message was filtered out of the
            // visible list.
            speakSet.add(message.getSender().substring(6));
            setLookAndSpeak(lookSet.size(), speakSet.size());
        } else {
            messageList.add(mMessage);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() + 1);//当进入讨论组，获取消息后保持在最底端
        }
    }


    /**
     * Prepends one page of history: it ends the pull-to-refresh spinner, filters the page, inserts
     * the kept messages at the top and keeps the viewport on the row that was first before the
     * page arrived.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        mListView.onRefreshComplete();
        Log.v("tencent_im", "show message list");
        int num = 0;
        for (int i = 0; i < messages.size(); i++) {

            Message mMessage = MessageFactory.getMessage(messages.get(i));
            // Skipped: messages the factory cannot map, messages deleted in the SDK, non-quit
            // group tips and custom control types.
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof GroupTipMessage) {
                TIMMessage timMessage = mMessage.getMessage();
                TIMGroupTipsElem e = (TIMGroupTipsElem) timMessage.getElement(0);
                if (e.getTipsType() != TIMGroupTipsType.Quit) {
                    continue;
                }
            }
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.DISCUSSIONLOOK
                        || customMessage.getType() == CustomMessage.Type.SETTIME
                        || customMessage.getType() == CustomMessage.Type.PAUSE
                        || customMessage.getType() == CustomMessage.Type.OPENGROUP) {
                    continue;
                }
            }
            // 如果不是开放讨论, 过滤非老师和自己发的信息
            if (type == TIMConversationType.Group && setting != null) {
                // Closed-discussion filter for non-publishers: a message from anyone other than
                // themselves or the publisher is skipped.
                if (!"1".equals(setting.isOpenDiscussion) && !jyUser.getPersonid().equals(setting
                        .publishId)) {
                    if (!mMessage.getMessage().isSelf() && !messages.get(i).getSender().substring(6).equals
                            (setting.publishId))
                        continue;
                }
            }

            // num counts only the rows kept, so the restore position below skips filtered
            // messages.
            ++num;

            // Each kept message gets its time header against the next message of the page, and
            // inserting at index 0 reverses the page, so that neighbour ends up directly above it
            // on screen. The last message of the page is compared with nothing.
            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }
        }


        // The unread banner hides once the loaded rows reach the number stored in its tag, for
        // example 20 unread and 20 or more rows.
        if (unreadLayout.getVisibility() == View.VISIBLE) {
            Object tag = unreadLayout.getTag();
            if (tag != null && (tag instanceof Long) && (messageList.size() >= Long.parseLong(tag.toString()))) {
                unreadLayout.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
        // Selecting row num puts the old top row back at the top; for example 17 prepended rows
        // select row 17.
        listView.setSelection(num);//保持当前位置


        // Runs after the first page so the header is added above the loaded history.
        addOrRemoveHeadView();
    }

    /**
     * Redraws when any loaded message matches the recalled locator, so the adapter can show it as
     * recalled.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        for (Message msg : messageList) {
            TIMMessageExt ext = new TIMMessageExt(msg.getMessage());
            if (ext.checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
    }


    /**
     * A successful send takes the same path as a received message, which appends it and, for
     * groups, counts the sender as having spoken.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Finds the loaded message with the failed unique id and reports the SDK error code: 80001
     * writes a description onto the message; the other listed codes and the default show toasts.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        if (isFinishing()) {
            return;
        }
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage() != null && msg.getMessage().getMsgUniqueId() == id) {
                // Any code not listed falls to the default toast.
                switch (code) {
                    case 80001://消息发送失败 该消息包含非法内容，发送失败
                        msg.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                    case 6200:
                        ToastUtil.showToast(this, "当前网络不可用");
                        break;
                    case 10010:
                        ToastUtil.showToast(this, "讨论组不存在");
                        break;
                    case 10007:
                        ToastUtil.showToast(this, "您已退出讨论组");
                        break;
                    default:
                        ToastUtil.showToast(this, "请求超时，请稍候重试");
                        break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the image picker without a result code; chosen images come back as an
     * ImageSelectedEvent tagged with COME_FROM.
     */
    @Override
    public void sendImage() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("come_from", COME_FROM);
        startActivity(intent);

        //友盟统计
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    /**
     * The camera result arrives under CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE with the file path in
     * "image_path".
     */
    @Override
    public void sendPhoto() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_video");
    }

    /**
     * Sends the input text, uses the two-argument presenter call with false when the text mentions
     * picked members or the chat is do-not-disturb, clears the input and logs text events.
     */
    @Override
    public void sendText() {
        List<String> mentions = editText.getMentionList(false);
        Message message = new TextMessage(input.getText());
        // isAltMsg needs contactMap, so the mention check has to run before the input is cleared
        // and before the success path of sendAltMsg clears the map.
        if (isAltMsg(mentions) || isDisturb) {
            //包含@群成员 , 群成员消息免打扰
            presenter.sendMessage(message.getMessage(), false);
        } else {
            //不包含@群成员
            presenter.sendMessage(message.getMessage());
        }
        // Clearing the input after sending also means onPause saves no draft.
        input.setText("");//设置空
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");

        addToUmeng(identify, type, this, 1);

        onAnalytics(message.getMessage().getMsgId(), type, 1);
    }

    /**
     * 当前消息是否是需要@群成员
     *
     * @param mentions 被@成员
     * @return false不需要@群成员
     */
    private boolean isAltMsg(List<String> mentions) {
        // True only for non-C2C chats when some mention from the edit text, with spaces removed,
        // is contained in a contactMap key; an empty mention list or map gives false.
        boolean result = false;
        if (type != TIMConversationType.C2C) {
            if (!EmptyUtils.isEmpty(mentions) && !EmptyUtils.isEmpty(contactMap)) {

                for (String s : mentions) {
                    String mention = s.replace(" ", "");
                    for (Map.Entry<String, Contact> entry : contactMap.entrySet()) {
                        if (entry.getKey().contains(mention)) {
                            result = true;
                            break;
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * Opens the file manager; picked files return through onActivityResult and are sent as an
     * image or a file by extension.
     */
    @Override
    public void sendFile() {
        FileManageActivity.launchForResult(this, 1, "0");
    }

    /**
     * Shows the recording overlay and starts the recorder; endSendVoice or cancelSendVoice must
     * follow to stop it.
     */
    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Recordings under 1 or over 60 seconds (for example 0 or 75) are rejected with a toast;
        // only lengths from 1 to 60 inclusive are sent.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
            onAnalytics(message.getMessage().getMsgId(), type, 3);
        }
        // The voice page event is logged even when the recording was rejected.
        addToUmeng(identify, type, this, 3);
    }


    @Override
    public void sendVideo(String videoAbsolutePath) {
        Message message = new VideoMessage(videoAbsolutePath);
        presenter.sendMessage(message.getMessage());
    }

    /**
     * Stops recording and hides the overlay without sending anything.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }

    @Override
    public void sendLocation() {
        doLocationNext();
    }

    /**
     * With GPS on, it asks for the location permission; otherwise it offers the system location
     * settings, and returning from there runs this check again through REQUEST_OPEN_GPS_CODE.
     */
    private void doLocationNext() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            checkPermissions(REQUEST_LOCATION_CODE);
        } else {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("系统检测到未开启GPS定位服务，去开启？")
                            .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_OPEN_GPS_CODE);
                        }
                    });
            builder.show();
        }
    }

    //发送收藏
    @Override
    public void sendCollection() {
        // The "flag" extra opens the collection screen in pick mode; the chosen item comes back
        // under REQUEST_COLLECTION_CODE.
        Intent data = new Intent(this, MyCollectionActivity.class);
        data.putExtra("flag", true);//true:从聊天或者讨论组中点击直接跳到收藏的页面
        startActivityForResult(data, REQUEST_COLLECTION_CODE);
    }

    /**
     * C2C only: each input change sends a TYPING online message, which the peer's showMessage
     * turns into the typing title.
     */
    @Override
    public void sending() {
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING, "");
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The mention listener is removed while the draft is loaded so "@" characters in it do not
        // open the member picker; it is put back only for open discussions.
        editText.setOnMentionInputListener(null);
        input.setText(TextMessage.getString(draft.getElems(), this).toString());//草稿
        if (type == TIMConversationType.Group && "1".equals(setting.isOpenDiscussion)) {
            editText.setOnMentionInputListener(new MyAltActionListener());
        }
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the tail of the list with the requested unread messages: it keeps the first
     * (current size - page size) rows, adds an unread divider followed by the filtered page, and
     * scrolls to the divider after 200ms.
     */
    @Override
    public void showNoReadMessage(List<TIMMessage> messages) {
        unreadLayout.setVisibility(View.GONE);
        int pos = 0;
        // For example 25 loaded rows and 20 unread give pos 5: rows 0 to 4 are kept and the new
        // rows start at 5; with 20 or fewer loaded rows the list is cleared and pos stays 0.
        if (messageList.size() <= messages.size()) {
            messageList.clear();
        } else {
            pos = messageList.size() - messages.size();
            List<Message> remain = new ArrayList<>();
            for (int index = 0; index < pos; index++) {
                remain.add(messageList.get(index));
            }
            messageList.clear();
            messageList.addAll(remain);
        }
        mListView.onRefreshComplete();
        List<Message> temp = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {

            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof GroupTipMessage) {
                TIMMessage timMessage = mMessage.getMessage();
                TIMGroupTipsElem e = (TIMGroupTipsElem) timMessage.getElement(0);
                if (e.getTipsType() != TIMGroupTipsType.Quit) {
                    continue;
                }
            }
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.TYPING
                        || customMessage.getType() == CustomMessage.Type.DISCUSSIONLOOK
                        || customMessage.getType() == CustomMessage.Type.SETTIME
                        || customMessage.getType() == CustomMessage.Type.PAUSE
                        || customMessage.getType() == CustomMessage.Type.OPENGROUP) {
                    continue;
                }
            }
            // 如果不是开放讨论, 过滤非老师和自己发的信息
            if (type == TIMConversationType.Group && setting != null) {
                if (!"1".equals(setting.isOpenDiscussion) && !jyUser.getPersonid().equals(setting
                        .publishId)) {
                    if (!mMessage.getMessage().isSelf() && !messages.get(i).getSender().substring(6).equals
                            (setting.publishId))
                        continue;
                }
            }

            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                temp.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                temp.add(0, mMessage);
            }
        }
        // A GroupTipMessage without an IM message and with viewType 2 is the divider row; it goes
        // first in temp, directly above the unread messages.
        Message message = new GroupTipMessage(null);
        message.viewType = 2;
        temp.add(0, message);
        messageList.addAll(temp);
        adapter.notifyDataSetChanged();
        final int position = pos;
        // The selection is delayed so it runs after the adapter has laid out the new rows.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        }, 200);
    }

    /**
     * Handles only RESULT_OK results: camera photo, file manager pick (188), image preview, return
     * from GPS settings, collection pick and member picker (6).
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The photo is compressed, decoded under a size limit and rewritten as a JPEG
                // named by the current time in the app image directory; that new file is what gets
                // checked and sent.
                String imgPath = data.getStringExtra("image_path");
                String tempSinglePath = CompressImage.compressedImagePath(imgPath);

                ImageFile imgFile = new ImageFile(tempSinglePath);
                Bitmap bmp = imgFile.getBitmapSample(-1, 1048576);
                tempSinglePath = LocalFileControl.getInstance(this).getIMGPath() + File
                        .separator +
                        System
                                .currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 51200);
                File f = new File(tempSinglePath);
                if (f.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempSinglePath, options);
                    // A file that is empty and cannot be decoded counts as missing; one above 10 *
                    // 1024 * 1024 = 10485760 bytes is refused as too large; otherwise it is sent
                    // as an image.
                    if (f.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast
                                .LENGTH_SHORT).show();
                    } else if (f.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        Message message = new ImageMessage(tempSinglePath, true);
                        presenter.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == 188) {
                // The extension after the last "." picks the route: if it maps to the image icon
                // the path goes through doSendImage, otherwise through sendFile. Only the first
                // path is used.
                ArrayList<String> list = data.getStringArrayListExtra("paths");
                if (list != null && !list.isEmpty()) {
                    String one_path = list.get(0);
                    if (R.mipmap.icon_work_extra_image == Resources.getResourceIcon(one_path
                            .substring(one_path.lastIndexOf(".") + 1))) {
                        doSendImage(one_path);
                    } else {
                        sendFile(one_path);
                    }
                }
            } else if (requestCode == IMAGE_PREVIEW) {
                // Preview results carry the path and whether the original was chosen; they pass
                // the same missing and 10 MB checks before sending.
                if (resultCode == RESULT_OK) {
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File f = new File(path);
                    if (f.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (f.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast
                                    .LENGTH_SHORT).show();
                        } else if (f.length() > 10 * 1024 * 1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Message message = new ImageMessage(path, isOri);
                            presenter.sendMessage(message.getMessage());
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast
                                .LENGTH_SHORT).show();
                    }
                }

            } else if (requestCode == REQUEST_OPEN_GPS_CODE) {
                doLocationNext();
            } else if (requestCode == REQUEST_COLLECTION_CODE) {
                try {
                    // An article is sent as a custom element whose JSON holds a "userAction" value
                    // and an "actionParam" string containing the title, a link built by buildUrl,
                    // the type markers and the resource id.
                    Serializable result = data.getSerializableExtra("data");
                    if (result instanceof ArticleDetail) {//文章
                        ArticleDetail articleDetail = (ArticleDetail) result;
                        //封装资源信息-资源协议
                        JSONObject json = new JSONObject();
                        json.put("userAction", 888666892);
                        JSONObject jobj = new JSONObject();

                        jobj.put("fileName", articleDetail.getTitle());
                        jobj.put("fileDownUrl", buildUrl(ConstantUtils.getArticleBaseUrl
                                (jyUser.getPlatformCode()) + "article_normal_others.html",
                                articleDetail));
                        jobj.put("fileType", "url");
                        jobj.put("fromType", "res");
                        jobj.put("reSourceId", articleDetail.getId());
                        json.put("actionParam", jobj.toString());

                        // 初始化消息
                        TIMMessage msg = new TIMMessage();

                        TIMCustomElem elem = new TIMCustomElem();
                        elem.setData(json.toString().getBytes());
                        msg.addElement(elem);

                        presenter.sendMessage(msg);
                    } else {//图片
                        ResourceCollectBean imgDetail = (ResourceCollectBean) result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 6) {
                //@添加成员
                Editable editable = editText.getEditableText();

                // Member picker result: "all" stores every returned contact and the all-members
                // key; a single pick is stored under "@name_personId". In both cases the visible
                // name plus a space goes in at focusIndex, after the "@" typed earlier.
                boolean aalt = data.getBooleanExtra("all", false);
                if (aalt) {//@全部人
                    ArrayList<Contact> data_ = (ArrayList<Contact>) data.getSerializableExtra("data");
                    contacts.clear();
                    contacts.addAll(data_);
                    contactMap.put("@" + ALL_PERSON, null);
                    editable.insert(focusIndex, ALL_PERSON + " ");
                } else {
                    Contact data_ = (Contact) data.getSerializableExtra("data");
                    String key = "@" + data_.getName() + "_" + data_.getPersonId();
                    contactMap.put(key, data_);
                    editable.insert(focusIndex, data_.getName() + " ");
                }
            }
        }
    }

    /**
     * Appends fixed query parameters to the article page URL: article and item ids, the user's
     * platform codes, person id, name and type, plus constant category, page and comment flags.
     * Values are appended as-is.
     */
    private String buildUrl(String baseUrl, ArticleDetail articleDetail) {
        StringBuffer urlBuffer = new StringBuffer(baseUrl);
        urlBuffer.append("?")
                .append("headcode").append("=").append("shanghai").append("&")
                .append("articleId").append("=").append(articleDetail.getId()).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&")
                .append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("itemBusPlatformCode").append("=").append(articleDetail.getPlatformCode()).append("&")
                .append("itemBusId").append("=").append(articleDetail.getId()).append("&")
                .append("personid").append("=").append(jyUser.getPersonid()).append("&")
                .append("username").append("=").append(jyUser.getName()).append("&")
                .append("usertype").append("=").append(jyUser.getUsertype()).append("&")
                .append("category").append("=").append("ART1").append("&")
                .append("pageNum").append("=").append("1").append("&")
                .append("toComment").append("=").append("0");
        return urlBuffer.toString();
    }


    private void showImagePreview(String videoAbsolutePath) {
    }

    /**
     * Sends any file up to 10 MB as a file message; larger files and missing paths get a toast,
     * and a null path does nothing.
     */
    private void sendFile(String one_path) {
        if (one_path != null) {
            File f = new File(one_path);
            if (f.exists()) {
                if (f.length() > 10 * 1024 * 1024)
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast
                            .LENGTH_SHORT).show();
                else {
                    Message message = new FileMessage(one_path);
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * Sends every path in the shared static selection list, but only for events tagged with this
     * screen's COME_FROM, then clears the list so the images are not sent again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageSelectedEvent event) {
        if (!EmptyUtils.isEmpty(event) && COME_FROM.equals(event.comeFrom)) {
            for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                ImageItem imageItem = ImageListContent.SELECTED_IMAGES.get(i);
                String one_path = imageItem.path;
                if (!EmptyUtils.isEmpty(one_path)) {
                    doSendImage(one_path);
                }
            }
            ImageListContent.SELECTED_IMAGES.clear();//发送后，清空图片文件
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            ToastUtil.showToast(this, "定位服务授权失败");
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean ok, int requestCode) {
        // Uses the last known GPS fix only; when there is none, nothing is sent and no message is
        // shown.
        if (requestCode == REQUEST_LOCATION_CODE) {
            LocationManager locationManager =
                    (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                String title = "我的位置";
                Message message = new LocationMessage(lat, lng, title);
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    /**
     * Checks an image path (missing or empty, over 10 MB) and sends it, passing !isDisturb as the
     * second presenter argument.
     */
    private void doSendImage(String one_path) {
        File f = new File(one_path);
        if (f.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(one_path, options);

            if (f.length() == 0 && options.outWidth == 0)
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT)
                        .show();
            else if (f.length() > 10 * 1024 * 1024)
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT)
                        .show();
            else {
                Message message = new ImageMessage(one_path, true);
                //免打扰则消息无提醒
                presenter.sendMessage(message.getMessage(), !isDisturb);
                onAnalytics(message.getMessage().getMsgId(), type, 3);
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
        // The picture page event is logged even when the image was rejected.
        addToUmeng(identify, type, this, 2);
    }

    /**
     * Tapping the unread banner asks the presenter for as many unread messages as the tag holds;
     * the answer comes back in showNoReadMessage.
     */
    @OnClick(R.id.unread_layout)
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.unread_layout:
                Object tag = unreadLayout.getTag();
                if (tag != null && (tag instanceof Long) && presenter != null) {
                    presenter.getNotReadMessage((int) (Long.parseLong(tag.toString())));
                }
                break;
        }
    }

    /**
     * Lets ChatAdapter know when the long-press menu closes.
     */
    public interface OnClickPopStatusListener {
        void onClosePopListener();
    }

    /**
     * For this group only: a settings update reloads setting from the database and refreshes the
     * mute icon and pause state; either delete event closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean notifyBean) {
        if (notifyBean != null && identify.equals(notifyBean.groupId)) {

            if ("data_update_finish".equals(notifyBean.type)) {
                //更新数据
                setting = ClassMessageBean.getClassMessageBeanById(notifyBean.groupId);
                modifyStatus(identify);
                changeTitleView();
                discussPauseUiChange();
            } else if ("data_delete_finish".equals(notifyBean.type) || "data_delete_finish2".equals
                    (notifyBean.type)) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg msg) {
        if (msg != null) {
            if ("alt_msg_list".equals(msg.msg)) {
                setAltMessageRead();
            } else if ("group_invite_msg_list".equals(msg.msg)) {
                setGroupInviteMessageRead();
            } else if ("clear_chat_msg".equals(msg.msg)) {
                // "clear_chat_msg" empties the list only when its value matches this conversation
                // id.
                Object deleteId = msg.value;
                if (identify.equals(deleteId.toString())) {
                    messageList.clear();
                    adapter.notifyDataSetChanged();
                }
            } else if ("message_disturb_init_finish".equals(msg.msg)) {
                MessageDisturb param = (MessageDisturb) msg.value;
                if (identify.equals(param.getIdentifier())) {
                    changeTitleView();
                }
            } else if ("user_no_disturb".equals(msg.msg)) {
                // "user_no_disturb" carries a map with the conversation id in "who" and the
                // status; status 1 sets isDisturb, any other value clears it.
                Map<String, Object> obj = (Map<String, Object>) msg.value;
                String who = (String) obj.get("who");
                if (identify.equals(who)) {
                    isDisturb = Integer.parseInt(obj.get("status").toString()) == 1;
                }
            }
        }
    }

    /**
     * Open discussions only: marks every stored @-mention record of this group as read and saves
     * them in one transaction.
     */
    private void setAltMessageRead() {
        if (type == TIMConversationType.Group && "1".equals(setting.isOpenDiscussion)) {
            GroupAltBeanDao groupAltBeanDao = DbManager.getDaoSession(this)
                    .getGroupAltBeanDao();
            List<GroupAltBean> list = groupAltBeanDao.queryBuilder()
                    .where(GroupAltBeanDao.Properties.GroupId.eq(identify))
                    .list();
            for (GroupAltBean entity : list) {
                entity.setIsRead(true);
            }
            groupAltBeanDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * Sets the status of every stored invite-confirmation record of this group to "2" and saves
     * them in one transaction; it runs for any conversation type.
     */
    private void setGroupInviteMessageRead() {
        GroupInviteConfirmBeanDao confirmBeanDao = DbManager.getDaoSession(EyuApplication.I)
                .getGroupInviteConfirmBeanDao();
        List<GroupInviteConfirmBean> list = confirmBeanDao.queryBuilder()
                .where(GroupInviteConfirmBeanDao.Properties.GroupId.eq(identify))
                .list();
        for (GroupInviteConfirmBean bean : list) {
            bean.setStat("2");
        }
        confirmBeanDao.insertOrReplaceInTx(list);
    }

    /**
     * Logs a page event; pageT 0 = open, 1 = text, 2 = picture, 3 = voice. Groups always log; C2C
     * looks up the peer and logs a teacher–student event when one side is teacher or educator and
     * the other student or parent, a teacher–teacher event when both are teacher-side, and nothing
     * otherwise.
     */
    public static void addToUmeng(String id, TIMConversationType type, Context ctx, int pageT) {
        if (type == TIMConversationType.C2C) {
            // Invalid C2C ids log nothing; valid ones use everything after the sixth character as
            // the person id.
            if (ChatUtils.isC2CIdentifierValidate(id)) {
                String personId = id.substring(6);

                ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser chatUser) {
                        JyUser mJyUser = EyuApplication.I.getJyUser();
                        List<String> listT = new ArrayList<>();
                        listT.add(UserType.TEACHER.toString());
                        listT.add(UserType.EDUCATOR.toString());
                        List<String> listS = new ArrayList<>();
                        listS.add(UserType.STUDENT.toString());
                        listS.add(UserType.PARENT.toString());

                        if (null != chatUser) {
                            if (listT.contains(mJyUser.getUsertype()) && listS.contains
                                    (chatUser.getUsertype()) || listT.contains
                                    (chatUser.getUsertype()) && listS.contains(mJyUser
                                    .getUsertype())) {
                                switch (pageT) {
                                    case 0:
                                        UmengEvent.addEvent(ctx, "action_dialog_ts",
                                                "action_dialog_ts_chat");
                                        break;
                                    case 1:
                                        UmengEvent.addEvent(ctx, "action_dialog_ts",
                                                "action_dialog_ts_chat_send_text");
                                        break;
                                    case 2:
                                        UmengEvent.addEvent(ctx, "action_dialog_ts",
                                                "action_dialog_ts_chat_send_pic");
                                        break;
                                    case 3:
                                        UmengEvent.addEvent(ctx, "action_dialog_ts",
                                                "action_dialog_ts_chat_send_voice");
                                        break;
                                }
                            } else if (listT.contains(mJyUser.getUsertype()) && listT.contains
                                    (chatUser.getUsertype())) {
                                switch (pageT) {
                                    case 0:
                                        UmengEvent.addEvent(ctx, "action_dialog_tt",
                                                "action_dialog_tt_chat");
                                        break;
                                    case 1:
                                        UmengEvent.addEvent(ctx, "action_dialog_tt",
                                                "action_dialog_tt_chat_send_text");
                                        break;
                                    case 2:
                                        UmengEvent.addEvent(ctx, "action_dialog_tt",
                                                "action_dialog_tt_chat_send_pic");
                                        break;
                                    case 3:
                                        UmengEvent.addEvent(ctx, "action_dialog_tt",
                                                "action_dialog_tt_chat_send_voice");
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            switch (pageT) {
                case 0:
                    UmengEvent.addEvent(ctx, "action_dialog_group", "action_dialog_group_chat");
                    break;
                case 1:
                    UmengEvent.addEvent(ctx, "action_dialog_group",
                            "action_dialog_group_chat_send_text");
                    break;
                case 2:
                    UmengEvent.addEvent(ctx, "action_dialog_group",
                            "action_dialog_group_chat_send_pic");
                    break;
                case 3:
                    UmengEvent.addEvent(ctx, "action_dialog_group",
                            "action_dialog_group_chat_send_voice");
                    break;
            }
        }
    }

    /**
     * Opens the chat only when the IM session is logged in, passing the extras getParameter
     * expects; otherwise it shows a toast. Each launch also logs an open event.
     */
    public static void navToChat(Context context, String ident, String nm, TIMConversationType type, ClassMessageBean settings) {
        if (IMLoginUtils.isIMLogin()) {
            Intent i = new Intent(context, ChatActivity.class);
            i.putExtra("identify", ident);
            i.putExtra("type", type);
            i.putExtra("setting", settings);
            i.putExtra("name", nm);
            context.startActivity(i);
            addToUmeng(ident, type, context, 0);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.chat_exception_tip));
        }
    }

    private void insertSettingTimeTip() {
    }


    /**
     * Routes title bar clicks: right button to settings (publisher or member screens for groups,
     * the peer screen for C2C), back to customFinish, and the second button to the topic screen
     * after clearing the red dot.
     */
    private class TitleBarClickListener implements TitleActionBar.OnBtnClickListener {

        @Override
        public void doNext(View view) {
            switch (view.getId()) {
                case R.id.right_btn:
                    //跳转聊天设置界面
                    if (type == TIMConversationType.Group) {
                        // The settings screen depends on whether the current user published the
                        // discussion.
                        if (jyUser.getPersonid().equals(setting.publishId)) {
                            IssuerDiscussSettingActivity.launchSelf(ChatActivity.this, identify,
                                    setting);
                        } else {
                            OtherDiscussSettingActivity.launchSelf(ChatActivity.this, identify,
                                    setting);
                        }
                    } else if (type == TIMConversationType.C2C) {//个人信息
                        if (!EmptyUtils.isEmpty(identify)) {
                            C2CChatSettingActivity.launchSelf(identify, name, ChatActivity.this);
                        }
                    }
                    break;
                case R.id.back_linear:
                    customFinish();
                    break;
                case R.id.right_btn2://跳转讨论主题
                    // Writing true under lookFlag keeps the red dot hidden on later visits, since
                    // setViewVisible reads this key.
                    SPUtils.getInstance().put(lookFlag, true);
                    titleBar.setRedPointVisible(View.GONE);
                    DiscussTopicActivity.launchSelf(ChatActivity.this, setting);
                    break;
            }
        }
    }

    private String lookFlag = "";

    /**
     * Reads the do-not-disturb flag from the local database on an io thread (MessageDisturb for
     * C2C, the group row's "1" disturb value otherwise) and shows or clears the mute icon on the
     * main thread until destroy.
     */
    private void changeTitleView() {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                boolean result = false;
                if (type == TIMConversationType.C2C) {
                    MessageDisturb messageDisturb = MessageDisturb
                            .getMessageDisturbBeanById(null, identify);
                    if (messageDisturb != null && messageDisturb.disturb) {
                        result = true;
                    }
                } else {
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById
                            (identify);
                    if (classMessageBean != null && "1".equals(classMessageBean.getDisturb())) {
                        result = true;
                    }
                }
                e.onNext(result);
            }
        }, BackpressureStrategy.BUFFER)
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        TextView titleView = titleBar.getTitleView();
                        if (result) {
                            titleView.setCompoundDrawablePadding(DensityUtil.dp2px(ChatActivity.this,
                                    4));
                            titleView.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            titleView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });

    }

    @Override
    public void onBackPressed() {
        customFinish();
    }

    /**
     * On an io thread, writes the last-message summary and time back to the stored conversation
     * row with unread set to 0, then posts a refresh event on the main thread.
     */
    private void resetNotReadNum() {
        Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) throws Exception {

                String msg;
                long time;

                TIMConversationExt ext = new TIMConversationExt(TIMManager.getInstance()
                        .getConversation(type, identify));
                // The draft wins only when the input is non-empty and the SDK has a draft; SDK
                // timestamps are seconds and are multiplied by 1000, for example 1000 becomes
                // 1000000 ms.
                if (!EmptyUtils.isEmpty(editText.getText().toString()) && ext.hasDraft()) {
                    //有草稿
                    msg = getString(R.string.conversation_draft) + editText.getText().toString();
                    time = ext.getDraft().getTimestamp() * 1000;
                } else {
                    //无草稿
                    Message message = messageList.get(messageList.size() - 1);
                    msg = message.getSummary();
                    time = message.getMessage().timestamp() * 1000;
                }

                if (type == TIMConversationType.Group) {
                    ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession
                            (ChatActivity.this)
                            .getClassMessageBeanDao();
                    ClassMessageBean classMessageBean = ClassMessageBean
                            .getClassMessageBeanById(identify);
                    if (classMessageBean != null) {
                        // The row is cloned, deleted and reinserted rather than updated;
                        // closed-discussion members also get the current time as offline time.
                        ClassMessageBean clonedBean = classMessageBean.clone();
                        classMessageBeanDao.delete(classMessageBean);
                        clonedBean.setUnreadCount(0);
                        if (ClassMessageBean.isNotOpenDiscussMember(clonedBean)) {
                            clonedBean.setOfflineTime(System.currentTimeMillis());
                        }
                        clonedBean.setLastMsg(msg);
                        clonedBean.setMessageTime(time);
                        classMessageBeanDao.insert(clonedBean);
                    }
                    // The emitted value decides the refresh_unread_count event value: null or 5
                    // for groups depending on the student page, and 3 for C2C.
                    e.onNext(5);
                } else {
                    C2CConversationBeanDao c2CConversationBeanDao = DbManager.getDaoSession
                            (ChatActivity.this)
                            .getC2CConversationBeanDao();
                    C2CConversationBean c2CConversationBean = C2CConversationBean
                            .getC2CBeanById
                                    (identify, c2CConversationBeanDao);
                    if (c2CConversationBean != null) {
                        C2CConversationBean c2CBeanClone = c2CConversationBean
                                .clone();
                        c2CConversationBeanDao.delete(c2CConversationBean);
                        c2CBeanClone.setCount(0);
                        c2CBeanClone.setLastMsg(msg);
                        c2CBeanClone.setLastMsgTime(time);
                        c2CConversationBeanDao.insert(c2CBeanClone);
                    }
                    e.onNext(3);
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void doOnNext(Integer result) {
                        // Group results of 5 are posted as null when the student page is shown;
                        // everything else is posted unchanged.
                        EventBus.getDefault().post(new EventMsg(result == 5 && PageShowUtils.shouldShowStudentPage() ? null : result, "refresh_unread_count"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Back press and the back button both come here: unread counters and mention flags are reset
     * before finish so the lists see them on return.
     */
    public void customFinish() {
        //重置未读消息数量
        resetNotReadNum();
        //更新提醒已读状态
        uploadReadFlag();
        if (input != null) {
            input.hideSoftInput();
        }
        finish();
    }

    /**
     * Open discussions only: marks @-mentions and invite confirmations of this group read through
     * the bean helpers.
     */
    private void uploadReadFlag() {
        if (type == TIMConversationType.Group && "1".equals(setting.isOpenDiscussion)) {
            GroupAltBean.setAltMsgRead(null, identify);
            GroupInviteConfirmBean.setGroupInviteConfirmMsgRead(identify);
        }
    }

    private class MyAltActionListener implements MentionEditText.OnMentionInputListener {
        @Override
        public void onMentionCharacterInput() {
            // The caret is saved before the picker opens so the result for request 6 inserts at
            // the "@" that was typed.
            focusIndex = editText.getSelectionStart();
            ClassMemberActivity.enterInForResult(ChatActivity.this, identify, 6);
        }
    }

    /**
     * Opens a C2C chat with a contact whose id is the contact's login platform code, or the
     * current user's when the contact has none, joined directly to the person id.
     */
    public static void jumpToChat(Context mContext, Contact contact) {
        if (IMLoginUtils.isIMLogin()) {
            JyUser user = EyuApplication.I.getJyUser();
            if (user != null) {
                String ident = (EmptyUtils.isEmpty(contact.getLoginPlatformCode()) ? user.getLoginPlatformCode() : contact.getLoginPlatformCode()) + contact
                        .getPersonId();
                String nm = contact.getName();
                TIMConversationType type = TIMConversationType.C2C;
                ChatActivity.navToChat(mContext, ident, nm, type, null);
                addToUmeng(ident, type, mContext, 0);
            }
        } else {
            ToastUtil.showToast(mContext, mContext.getString(R.string.chat_exception_tip));
        }
    }

    /**
     * C2C only: fetches the peer's work days and hours and shows a tip outside them, scheduling
     * the handler to hide or show the tip when a boundary is close. It skips short ids and a
     * missing tip view.
     */
    private void workTimeTip() {
        if (EmptyUtils.isEmpty(identify) || identify.length() < 6 || !init || tip == null) {
            return;
        }
        tip.setVisibility(View.GONE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("personid", identify.substring(6));
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .queryWorkTime(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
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
                                    if (!EmptyUtils.isEmpty(workWeek) && tip!=null) {
                                        // "workweek" is a comma-separated list of day numbers; the
                                        // tip only appears when it is non-empty.
                                        String[] workWeeks = workWeek.split(",");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(new Date());
                                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; after
                                        // subtracting 1, Sunday's 0 becomes 7, giving Monday = 1
                                        // through Sunday = 7 to match the list.
                                        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                        int curWeek = i == 0 ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                        if (Arrays.asList(workWeeks).contains(String.valueOf(curWeek))) {
                                            // "worktime" is "HH:mm-HH:mm"; for example
                                            // "08:00-17:30" gives today at 08:00 and today at
                                            // 17:30 in milliseconds.
                                            String[] times = workTime.split("-");
                                            long curTimeL = System.currentTimeMillis();
                                            long startTime = getLong(times[0], curTimeL);
                                            long endTime = getLong(times[1], curTimeL);
                                            tip.setText(getString(R.string.chat_time_tip, times[0], times[1]));
                                            // Outside the window the tip shows. Before the start,
                                            // now - start is negative, so message 105 is scheduled
                                            // to hide the tip when the window opens.
                                            if (!(curTimeL >= startTime && curTimeL < endTime)) {
                                                tip.setVisibility(View.VISIBLE);
                                                if (curTimeL - startTime <= 1000 * 60 * 2 && handler != null) {
                                                    handler.sendEmptyMessageDelayed(105, startTime - curTimeL);
                                                }
                                            } else {
                                                tip.setVisibility(View.GONE);
                                                // Inside the window the tip is hidden, and within
                                                // two minutes of the end message 104 is scheduled to
                                                // show it at the end time.
                                                if (endTime - curTimeL <= 1000 * 60 * 2 && handler != null) {
                                                    handler.sendEmptyMessageDelayed(104, endTime - curTimeL);
                                                }
                                            }
                                        } else {
                                            // On a day that is not in the work-day list, a fixed
                                            // off-day tip is shown.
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
                    public void onError(Throwable e) {
                        super.onError(e);
                    }


                });
    }

    /**
     * Joins today's date with an "HH:mm" string and returns epoch milliseconds; an empty string
     * gives 0, and because the finally block returns, an unparseable string also gives 0 instead
     * of throwing.
     */
    private long getLong(String timeStr, long curTimeL) throws Exception {
        long result = 0;
        if (!EmptyUtils.isEmpty(timeStr)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(curTimeL);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateTimeStr = dateStr + " " + timeStr;
            try {
                Date date = format.parse(dateTimeStr);
                result = date.getTime();
            } catch (ParseException e) {
                throw e;
            } finally {
                return result;
            }

        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Groups only: reads the stored speech records (type 1) for this discussion in the background
     * and uploads them with their times formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private void reportSpeech() {
        if (type == TIMConversationType.Group) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(ChatActivity.this).getDataStatisticsDao();
                    List<DataStatistics> list = dataStatisticsDao.queryBuilder()
                            .where(DataStatisticsDao.Properties.GroupId.eq(identify)
                                    , DataStatisticsDao.Properties.Type.eq(1)
                            ).list();
                    if (list != null && !list.isEmpty()) {
                        List<Map<String, Object>> params = new ArrayList<>();
                        for (DataStatistics statistics : list) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("discussionId", statistics.getGroupId());
                            map.put("loginPlatformCode", statistics.getLoginPlatformCode());
                            map.put("personId", statistics.getPersonId());
                            map.put("platformCode", statistics.getPlatformCode());
                            map.put("userType", statistics.getUserType());
                            map.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(statistics.getTime()));
                            params.add(map);
                        }
                        ClassMessageListFragment.reportComment(params);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Groups only: reports that the user viewed the discussion once; a stored type-2 record for
     * this user and group means it was already reported.
     */
    private void reportLook() {
        if (type == TIMConversationType.Group) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    DataStatisticsDao dataStatisticsDao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                    List<DataStatistics> list = dataStatisticsDao.queryBuilder()
                            .where(DataStatisticsDao.Properties.GroupId.eq(identify)
                                    , DataStatisticsDao.Properties.Type.eq(2)
                                    , DataStatisticsDao.Properties.PersonId.eq(jyUser.getPersonid())
                            ).list();
                    return list == null || list.isEmpty();
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The report is sent only when no record was found, and the local record is
                    // written only after the server answers with response_ok, so a failed report
                    // is retried on the next visit.
                    if (aBoolean) {
                        //数据库中没有记录则上报查看
                        HashMap<String, Object> map = new HashMap<>();
                        List<Map<String, Object>> mapList = new ArrayList<>();
                        Map<String, Object> sMap = new HashMap<>();
                        sMap.put("discussionId", identify);
                        sMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                        sMap.put("personId", jyUser.getPersonid());
                        sMap.put("viewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(System.currentTimeMillis()));
                        mapList.add(sMap);
                        map.put("viewDTOS", mapList);
                        HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                                .view(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<ResponseBody>() {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        if (result != null) {
                                            try {
                                                String json = result.string();
                                                JSONObject jsonObject = new JSONObject(json);
                                                if (jsonObject != null && EyuApplication.I.getString(R.string
                                                        .response_ok).equals
                                                        (jsonObject.optString("result"))) {
                                                    new AsyncTask<Void, Void, Void>() {
                                                        @Override
                                                        protected Void doInBackground(Void... voids) {
                                                            DataStatisticsDao _dao = DbManager
                                                                    .getDaoSession(ChatActivity.this)
                                                                    .getDataStatisticsDao();
                                                            DataStatistics dataStatistics = new DataStatistics();
                                                            dataStatistics.setGroupId(identify);
                                                            dataStatistics.setPersonId(jyUser.getPersonid());
                                                            dataStatistics.setLoginPlatformCode(jyUser.getLoginPlatformCode());
                                                            dataStatistics.setCount(1);
                                                            dataStatistics.setType(2);
                                                            dataStatistics.setTime(System.currentTimeMillis());
                                                            _dao.insert(dataStatistics);
                                                            return null;
                                                        }
                                                    }.execute();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                    }
                }
            }.execute();

        }

    }

    /**
     * Loads the first stored row for the group in the background and, when one exists, makes it
     * the current setting and refreshes the pause state on the main thread.
     */
    private void modifyStatus(final String groupId) {
        new AsyncTask<Void, Void, ClassMessageBean>() {
            @Override
            protected ClassMessageBean doInBackground(Void... strings) {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession
                        (EyuApplication.I)
                        .getClassMessageBeanDao();
                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where
                        (ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(ClassMessageBean classMessageBean) {
                super.onPostExecute(classMessageBean);
                if (classMessageBean != null) {
                    setting = classMessageBean;
                    discussPauseUiChange();
                }
            }
        }.execute();
    }

    /**
     * A reused activity takes the new intent and rebuilds through initUI; firstLoad is cleared so
     * the following onResume does not build a second time.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        firstLoad = false;
        getParameter();
        initUI();
    }

    /**
     * 免打扰
     */
    boolean isDisturb = false;

    /**
     * When the keyboard appears, scrolls to the bottom after 180ms so the last messages stay
     * visible above it.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int screenHeight) {
        if (visible && adapter != null && handler != null) {
            handler.sendEmptyMessageDelayed(106, 180);
        }
    }

    /**
     * Delayed UI actions by message code: 102 finishes, 104 shows the work-hour tip, 105 hides it
     * and 106 scrolls to the last row; it runs on the thread that created it in onCreate.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
            } else if (msg.what == 102) {
                finish();
            } else if (msg.what == 103) {
            } else if (msg.what == 104) {
                if (tip != null)
                    tip.setVisibility(View.VISIBLE);
            } else if (msg.what == 105) {
                if (tip != null)
                    tip.setVisibility(View.GONE);
            } else if (msg.what == 106) {
                //滚动到底部
                if (adapter != null && listView != null) {
                    listView.setSelection(adapter.getCount() + 1);
                }
            }
        }
    }

    /**
     * Builds the presenter from the extras read before super.onCreate, cutting the subject to its
     * first 10 characters as initUI does.
     */
    @NonNull
    @Override
    public ChatPresenter createPresenter() {
        presenter = new ChatPresenter(identify, type, setting == null ? "" : (!EmptyUtils.isEmpty(setting.subject) && setting.subject.length() > 10 ? setting.subject.substring(0, 10) : setting.subject));
        return presenter;
    }

    /**
     * C2C only: records a send event with the message id and a type label from pageT (1 text, 2
     * file, 3 voice); other values add no type.
     */
    private void onAnalytics(String msgId, TIMConversationType type, int pageT) {
        if (type == TIMConversationType.C2C) {
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
            switch (pageT) {
                case 1:
                    //文字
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
}
