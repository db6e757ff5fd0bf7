/*
 * Shows one class notice: its title, text or HTML body, attachments, read and confirm counts,
 * school-level statistics and a comment thread with a reply box. There are two entry paths. The
 * message-box path binds a serialized bean from the intent right away. The message-center path has
 * only an id and binds after fetching the detail from the network. Each request builds its own
 * MessageBoxManager and treats only code "000000" as success. mBoxType, isSelfSender, mId and
 * mMsgId decide which id each request uses. EventBus is registered in onCreate and unregistered in
 * onDestroy; it posts a Bundle after read or confirm and receives comment-deletion counts.
 */
package net.cylalix.app.eyu.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.app.ui.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppNoticeAttach;
import net.cylalix.app.eyu.entity.ClassNotifyCommentBean;
import net.cylalix.app.eyu.entity.ClassNotifyStatisticsBean;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageBoxBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.speech.SpeechManager;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.message.adapter.ClassNotifyCommentAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.GuidancePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single click listener serves the back button, confirm button, read and unread counters,
 * statistics row and send button; onClick dispatches on the view id.
 */
public class ClassNotifyBoxDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageButton mBack;
    private TextView mTitle;
    private ListView mCommentListview;


    private View mDetailView;
    private RelativeLayout mCommentLayout;
    private ClassNotifyCommentAdapter mCommentAdapter;
    private TextView mUnReadCount;
    private TextView mReadCount;
    private TextView mReadCount2;
    private TextView mSendName;
    private TextView mSendTitle;
    private TextView mSendTime;
    private LinearLayout mVoiceLayout;
    private LinearLayout mPicLayout;
    private TextView mExtraTips;
    private LinearLayout mExtraLayout;
    private RelativeLayout mReadLayout;
    private TextView mOkbtn;
    private LayoutInflater mInflater;
    private WebView mWebview;
    /**
     * Inbox or outbox; it stays TYPE_INBOX unless the box intent says otherwise, and the
     * message-center path always forces inbox. Outbox behaves like isSelfSender: it selects mId
     * and colours the counters green.
     */
    private int mBoxType = 1;
    private static final int MAX_TITLE_LENGTH = 140;

    /**
     * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
     */
    private static final long EXPIRED_TIME = 2 * 60 * 60 * 1000;

    public static final int PLAYER_STATE_STOP = 2;

    public static final int PLAYER_STATE_PLAY = 1;

    /**
     * Values carried by the "type" intent extra and stored in mBoxType.
     */
    public static final int TYPE_INBOX = 1;

    public static final int TYPE_OUTBOX = 2;

    private JyUser mUser;
    private TextView mContent;

    /**
     * Last counts returned by getNum; they are forwarded to the receiver list when a sender taps a
     * counter.
     */
    private int mReadNum;
    private int mUnReadNum;
    /**
     * mId is used wherever the current user is the sender (outbox or self_sender), mMsgId
     * otherwise; read-status and confirm calls always use mMsgId.
     */
    private int mId;

    /**
     * Set only on the message-center path from the "self_sender" extra; it plays the same role
     * there that TYPE_OUTBOX plays on the box path.
     */
    private boolean isSelfSender = false;
    /**
     * Set when a comment row is tapped so the next keyboard-closed layout pass keeps the private
     * reply target; that pass resets it to false.
     */
    private boolean isClickCommentItem = false;

    /**
     * Data type sent to getNum and changeReadStatus; getConfirmType maps needConfirm 0 to
     * TYPE_READ and any other value to TYPE_CONFIRM.
     */
    public static final int TYPE_READ = 2;
    public static final int TYPE_CONFIRM = 1;

    // 播放动画
    private ImageView mAnimImage;

    /**
     * getAttachData sorts attachments by extension: image suffixes go to mPicAttachs, all others
     * to mAllAttachs. buildAttachData and onResume turn these lists into rows.
     */
    private List<AppNoticeAttach> mPicAttachs = new ArrayList<AppNoticeAttach>();

    private List<AppNoticeAttach> mVoiceAttachs = new ArrayList<AppNoticeAttach>();

    private List<AppNoticeAttach> mAllAttachs = new ArrayList<AppNoticeAttach>();

    private int mMsgId;

    private InputMethodManager imm;
    private RelativeLayout mRootLayout;
    private MessageBoxBean.DataBean mDataBean;
    /**
     * isComment flag of the notice; it picks the publisher's input hint and is passed to the
     * adapter and to getComment.
     */
    private int mComment;
    private String mNotifyTitle;
    private String mDes;
    private String mPushlisherId;
    private String mPushlishName;
    /**
     * needConfirm flag; 0 hides the confirm column in statistics and makes counts use TYPE_READ.
     */
    private int mNeedConfig;
    private LinearLayout mStatistics_layout;
    private LinearLayout mStatistics_info_layout;
    private int mComeFrom;//1 应用消息盒子，2 消息中心
    private TextView mStatistics_count;
    private TextView mStatistics_read;
    private TextView mStatistics_confirm;
    private TextView mStatistics_confirm_name;

    /**
     * Running totals summed by buildStatisticeData; they are fields and are never reset, so each
     * call adds onto earlier sums.
     */
    private int mNotifyConfirmCount;
    private int mNotifyReadCount;
    private int mNotifyCount;

    private ArrayList<ClassNotifyStatisticsBean> mStatisticsList = new ArrayList<ClassNotifyStatisticsBean>();
    /**
     * Synthesized total row, built only once statistics arrive, and passed to the statistics
     * activity.
     */
    private ClassNotifyStatisticsBean mCountBean;
    private LinearLayout mComment_count_layout;
    private TextView mComment_count;
    private ArrayList<ClassNotifyCommentBean> mCommentList = new ArrayList<ClassNotifyCommentBean>();
    private TextView mCommentSend;
    private EditText mCommentContent;
    /**
     * Reply target for sendComment: parent comment id, user code and name. They are null for a
     * public comment and filled when a comment row is tapped.
     */
    private String mCommonPid;
    private String mCommonUcode;
    private String mCommonUserName;
    private SpeechManager speech = new SpeechManager();
    /**
     * Values of the "from_into" extra; FROM_BOX is the default when it is absent.
     */
    public static final int FROM_BOX = 1;
    public static final int FROM_MESSAGE_CENTER = 2;
    /**
     * When true, the bean's content is shown as is; otherwise it is parsed as JSON and its "text"
     * field is rendered.
     */
    private boolean newNotifyCenterMsg = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede initView, whose findViewById calls need the inflated layout;
        // all data binding below writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_notify_detail_new);
        initView();
        // Registration pairs with unregister in onDestroy and lets onEventMainThread receive
        // comment-deletion bundles.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            mComeFrom = getIntent().getIntExtra("from_into", FROM_BOX);
            if (mComeFrom == FROM_BOX) {
                // The box path requires a serializable "boxBean"; without it the next line
                // dereferences null.
                mDataBean = (MessageBoxBean.DataBean) getIntent().getSerializableExtra("boxBean");
                mMsgId = mDataBean.getMsgId();
                mId = mDataBean.getId();
                mNotifyTitle = mDataBean.getTitle();
                mPushlishName = mDataBean.getPublisherName();
                mPushlisherId = mDataBean.getPublisherId();
                mComment = mDataBean.getIsComment();
                mDes = mDataBean.getContent();
                mNeedConfig = mDataBean.getNeedConfirm();
                mBoxType = getIntent().getIntExtra("type", TYPE_INBOX);
                newNotifyCenterMsg = getIntent().getBooleanExtra("newNotifyCenterMsg", false);
                // Runs after mBoxType and newNotifyCenterMsg are read, because it branches on
                // both.
                buildDataWhitList();
                int client = mDataBean.getClient();
                if (isSchoolManager()) {
                    // Statistics are requested only for school managers and only for these client
                    // values; the id follows the outbox/inbox rule used elsewhere.
                    if (client == 1 || client == 4 || client == 0) {
                        getStatisticsDetail(mBoxType == TYPE_OUTBOX ? mId : mMsgId);
                    }
                } else {
                    mStatistics_layout.setVisibility(View.GONE);
                }
            } else if (mComeFrom == FROM_MESSAGE_CENTER) {
                mBoxType = TYPE_INBOX;
                // Only the message id is known here; mId, title, content and flags arrive later
                // through getMessageDetail and buildDataWhitDetail.
                mMsgId = getIntent().getIntExtra("id",0);
                isSelfSender = getIntent().getBooleanExtra("self_sender", false);
                getMessageDetail();
            }
            // Comes after both branches so mMsgId is set whichever path ran.
            changeMsgReadStatus();//消息中心的消息读的时候自动调这个接口 消息盒子自动调

        }

    }

    private void initView() {
        // The detail header is inflated separately and later added as a list header, so it scrolls
        // with the comments. Fields below are looked up in mDetailView for header views and in the
        // activity for the bottom bar.
        mInflater = LayoutInflater.from(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mDetailView = mInflater.inflate(R.layout.class_notify_box_detail, null);
        mCommentListview = (ListView) findViewById(R.id.list);
        // On one device brand the list's overscroll glow is turned off.
        if(android.os.Build.BRAND.equalsIgnoreCase("meizu")){
        	mCommentListview.setOverScrollMode(View.OVER_SCROLL_NEVER);	
        }
        // The header is added before setAdapter, which older ListView versions require.
        mCommentListview.addHeaderView(mDetailView,null,true);
        // Most methods call mUser without a null check, so a stored user object is expected here.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mBack = (ImageButton) findViewById(R.id.leftBtn);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mRootLayout= (RelativeLayout) findViewById(R.id.layout_root);
        // Detects the soft keyboard closing: the visible display frame is compared with the root
        // view height. With a 1920 px root, a 1200 px frame gives 720 (open) and a 1850 px frame
        // gives 70 (closed, since it is at most 100).
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = mRootLayout.getRootView().getHeight() - r.height();
                if (heightDiff <= 100) {
                    //close
                    if (isPublisher()) {
                        if (!isClickCommentItem) {
                            mCommonPid = null;
                            mCommonUcode = null;
                            mCommonUserName = null;
                            if (mComment == 0) {
                                mCommentContent.setHint("公开对大家说");
                            } else {
                                mCommentContent.setHint("输入回复内容");
                            }
                        } else {
                            // The tap flag is used once: the close right after a tap keeps the
                            // target, and later closes reset it.
                            isClickCommentItem = false;
                        }
                    } else {
                        mCommentContent.setHint("输入回复内容");
                    }
                }
            }
        });
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("详情");
        mCommentSend = (TextView) findViewById(R.id.send_comment);
        mCommentSend.setOnClickListener(this);
        mCommentContent = (EditText) findViewById(R.id.et_comment);
        // Caps the comment input at 280 by the filter's own measure and shows a toast when input
        // would exceed it.
        CustomLengthFilter content_filter = new CustomLengthFilter(280);
        mCommentContent.setFilters(new InputFilter[]{content_filter});
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
            @Override
            public void isFull() {
                ToastUtil.showToast(ClassNotifyBoxDetailActivity.this, "评论内容已超过最大字数限制");
            }

            @Override
            public void keep(int currentLength) {

            }
        });
        mExtraTips = (TextView) mDetailView.findViewById(R.id.extra_name);
        mSendTitle = (TextView) mDetailView.findViewById(R.id.send_title);
        mSendName = (TextView) mDetailView.findViewById(R.id.send_name);
        mReadCount = (TextView) mDetailView.findViewById(R.id.read);
        mReadCount2 = (TextView) mDetailView.findViewById(R.id.read2);
        mUnReadCount = (TextView) mDetailView.findViewById(R.id.un_read);
        mSendTime = (TextView) mDetailView.findViewById(R.id.tv_time);
        mContent = (TextView) mDetailView.findViewById(R.id.content);

        mOkbtn = (TextView) findViewById(R.id.okBtn);
        mComment_count_layout = (LinearLayout) mDetailView.findViewById(R.id.comment_count_layout);
        mComment_count = (TextView) mDetailView.findViewById(R.id.comment_count);
        mStatistics_count = (TextView) mDetailView.findViewById(R.id.count);
        mStatistics_read = (TextView) mDetailView.findViewById(R.id.isread);
        mStatistics_confirm = (TextView) mDetailView.findViewById(R.id.isconfirm);
        mStatistics_confirm_name = (TextView) mDetailView.findViewById(R.id.isconfirm_name);
        mOkbtn.setOnClickListener(this);
        mSendName.setOnClickListener(this);
        mUnReadCount.setOnClickListener(this);
        mReadCount.setOnClickListener(this);
        mPicLayout = (LinearLayout) mDetailView
                .findViewById(R.id.pic_layout);
        mVoiceLayout = (LinearLayout) mDetailView
                .findViewById(R.id.voice_layout);
        mExtraLayout = (LinearLayout) mDetailView.findViewById(R.id.extra_layout);
        mReadLayout = (RelativeLayout) mDetailView.findViewById(R.id.read_layout);
        mReadLayout2 = (RelativeLayout) mDetailView.findViewById(R.id.read_layout2);
        mStatistics_layout = (LinearLayout) mDetailView.findViewById(R.id.statistics_layout);
        mStatistics_info_layout = (LinearLayout) mDetailView.findViewById(R.id.statistics_info);
        mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        mStatistics_info_layout.setOnClickListener(this);
        mWebview = (WebView) mDetailView.findViewById(R.id.web_header_desc);
        // This header WebView keeps JavaScript and file access off; initWebView, which turns
        // JavaScript on, is not applied to it here.
        mWebview.getSettings().setJavaScriptEnabled(false);// javascript is
        // disabled
        mWebview.getSettings().setAllowFileAccess(false);
        mWebview.getSettings().setSavePassword(false);
        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        mCommentAdapter = new ClassNotifyCommentAdapter(this, mCommentList);
        // Tapping a comment switches the input to a private reply to that commenter and opens the
        // keyboard.
        mCommentAdapter.setOnCommentListener(new ClassNotifyCommentAdapter.OnSelectedCommentListener() {
            @Override
            public void selectedComment(ClassNotifyCommentBean bean) {
                isClickCommentItem = true;
                mCommentContent.requestFocus();
                // toggleSoftInput shows the keyboard that was hidden, so the user can type right
                // away into the focused field.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mCommentContent.setHint("悄悄的对" + bean.getUserName() + "说");
                // The parent id, user code and name are kept for the next sendComment. The layout
                // listener clears them when it resets the hint.
                mCommonPid = String.valueOf(bean.getId());
                mCommonUcode = bean.getUser_sys_code();
                mCommonUserName = bean.getUserName();
            }
        });
        mCommentListview.setAdapter(mCommentAdapter);
    }

    /**
     * Sets up a WebView for readable text: default font 16, JavaScript on, no zoom. API 11 and
     * above hide zoom controls with a setting; older versions hide the ZoomButtonsController's
     * controls.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//不启用内置的缩放机制
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);//大于等于11隐藏缩放控件
        } else {
            ZoomButtonsController zbc = new ZoomButtonsController(webView);
            zbc.getZoomControls().setVisibility(View.GONE);//小于11隐藏缩放控件
        }
    }

    private void getStatisticsDetail(int id) {
        MessageBoxManager boxManager = new MessageBoxManager();
        // Errors are ignored; a success response replaces mStatisticsList and rebuilds the summary
        // through buildStatisticeData.
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " School StatisticsDetail result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            mStatisticsList = MessageBoxManager.getClassNotifyStatisticsList(result);
                            buildStatisticeData();
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });
        // The user's level picks the grouping key: level 3 groups by classId with no area, level 2
        // by schoolId and level 1 by areaCode, both sending the user's area code. Any other level
        // sends two empty strings.
        String groupField = "";
        String areaCode = "";
        int level = mUser.getLevel();
        if (level == 3) {
            groupField = "classId";
        } else if (level == 2) {
            groupField = "schoolId";
            areaCode = mUser.getAreaCode();
        } else if (level == 1) {
            groupField = "areaCode";
            areaCode = mUser.getAreaCode();
        }
        boxManager.getStatisticsData(id, areaCode, groupField);
    }

    private void getCommentList() {
        MessageBoxManager boxManager = new MessageBoxManager();
        // A success response replaces the list, passes every flag the adapter needs to draw delete
        // and reply controls, and shows the count row when there is at least one comment. This
        // method never hides that row; onEventMainThread does.
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " Comment result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            mCommentList = ClassNotifyCommentBean.getCommentList(result);
                            mCommentAdapter.setBoxType(mBoxType);
                            mCommentAdapter.setIsDel(isDel());
                            mCommentAdapter.setList(mCommentList);
                            mCommentAdapter.setIsComment(mComment);
                            mCommentAdapter.setPublisher(isPublisher());
                            mCommentAdapter.notifyDataSetChanged();
                            if (mCommentList.size() > 0) {
                                mComment_count_layout.setVisibility(View.VISIBLE);
                                mComment_count.setText("共" + mCommentList.size() + "条回复");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Uses getCommentId, so fetching and sending comments always address the same id.
        boxManager.getComment(getCommentId(), mPushlisherId, mUser.getPersonid(), isPublisher(), mComment);
    }

    /**
     * 判断是否有权限删除评论
     *
     * @return
     */
    public boolean isDel() {
        // Delete rights go to the publisher only; an empty publisher id yields false. This gives
        // the same result as isPublisher.
        if (!TextUtils.isEmpty(mPushlisherId) && mPushlisherId.equals(mUser.getPersonid())) {
            return true;
        }
        return false;

    }

    public boolean isPublisher() {
        // An empty publisher id means nobody counts as publisher; otherwise the stored person id
        // must match exactly.
        if (TextUtils.isEmpty(mPushlisherId)) {
            return false;
        }
        if (mPushlisherId.equals(mUser.getPersonid())) {
            return true;
        }
        return false;

    }

    /**
     * 根据来源不同获取不同的消息Id用于评论
     *
     * @return
     */
    public int getCommentId() {
        // Box path: outbox uses mId, inbox uses mMsgId. Message-center path: self_sender uses mId,
        // any other message uses mMsgId. For a message-center notice opened by its sender, the
        // comment id is the notice id from the detail response, not the intent id.
        int id;
        if (mComeFrom == FROM_BOX) {
            if (mBoxType == TYPE_OUTBOX) {
                id = mId;
            } else {
                id = mMsgId;
            }
        } else {
            if (isSelfSender) {
                id = mId;
            } else {
                id = mMsgId;
            }
        }
        return id;
    }

    private void buildStatisticeData() {
        // Sums every row's confirm, read and count values, then shows them as a total with
        // percentages of the count. Rows of (5,10,20) and (7,20,20) give confirm 12, read 30,
        // count 40, shown as "30(75.0%)" and "12(30.0%)".
        if (mStatisticsList != null && mStatisticsList.size() > 0) {
            mStatistics_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mStatisticsList.size(); i++) {
                ClassNotifyStatisticsBean bean = mStatisticsList.get(i);
                mNotifyConfirmCount += bean.getConfirm();
                mNotifyReadCount += bean.getRead();
                mNotifyCount += bean.getCount();
            }

            // Only a negative total hides the block; a total of 0 is still shown.
            if (mNotifyCount < 0) {
                mStatistics_layout.setVisibility(View.GONE);
            } else {
                mStatistics_layout.setVisibility(View.VISIBLE);
                mCountBean = new ClassNotifyStatisticsBean();
                mCountBean.setClassName("总计");
                mCountBean.setAreaName("总计");
                mCountBean.setConfirm(mNotifyConfirmCount);
                mCountBean.setRead(mNotifyReadCount);
                mCountBean.setCount(mNotifyCount);
                Log.d("T9", " mNotifyConfirmCount =" + mNotifyConfirmCount + " mNotifyReadCount = " + mNotifyReadCount + " mNotifyCount = " + mNotifyCount);
                // Without a confirm requirement the confirm label and value are hidden, leaving
                // only count and read.
                if (mNeedConfig == 0) {
                    mStatistics_confirm_name.setVisibility(View.GONE);
                    mStatistics_confirm.setVisibility(View.GONE);
                } else {
                    mStatistics_confirm_name.setVisibility(View.VISIBLE);
                    mStatistics_confirm.setVisibility(View.VISIBLE);
                    mStatistics_confirm.setText(mNotifyConfirmCount + "(" + division(mNotifyConfirmCount, mNotifyCount) + "%)");
                }
                mStatistics_count.setText(mNotifyCount + "");
                mStatistics_read.setText(mNotifyReadCount + "(" + division(mNotifyReadCount, mNotifyCount) + "%)");
            }

        }
    }

    public String division(int a, int b) {
        // a and b are divided as floats, multiplied by 100 and formatted to one decimal, so 1 of 3
        // gives "33.3". With b = 0, float division gives Infinity (or NaN for 0/0), which
        // DecimalFormat prints as its symbol instead of throwing.
        float num2 = (float) a / b * 100;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(num2);
    }

    private void getMessageDetail() {
        MessageBoxManager boxManager = new MessageBoxManager();
        // Used only on the message-center path. A network error shows a toast, and a success
        // response passes its "data" object to buildDataWhitDetail.
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", "  detail error = " + error);
                ToastUtil.showToast(getActivity(), "网络异常，请稍后再试~");
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " get detail result = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            JSONObject data = json.getJSONObject("data");
                            buildDataWhitDetail(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        boxManager.getMessageDetail(mMsgId, isSelfSender);
    }

    private void getAttachData(String attachData) {
        // Each entry needs fileExt, fileSize, fileName, fileId, fileType and a fileExtra object. A
        // missing key throws into the catch, which ends the loop: earlier entries stay in the
        // lists and later ones are dropped.
        if (!TextUtils.isEmpty(attachData)) {
            try {
                JSONArray classData = new JSONArray(attachData);
                if (classData.length() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < classData.length(); i++) {
                        JSONObject js = classData.getJSONObject(i);
                        String suffix = js.getString("fileExt");
                        String fileSize = js.getString("fileSize");
                        String fileName = js.getString("fileName");
                        String fileId = js.getString("fileId");
                        String fileType = js.getString("fileType");
                        JSONObject extraJson = js.getJSONObject("fileExtra");
                        String filePath = "";
                        // The path comes from the first URL key in fileExtra and falls back to
                        // localUrl when that key is absent or empty; with neither present it stays
                        // "".
                        if (extraJson.has("baiduYunUrl")) {
                            filePath = extraJson.getString("baiduYunUrl");
                        }
                        if (TextUtils.isEmpty(filePath)) {
                            if (extraJson.has("localUrl")) {
                                filePath = extraJson.getString("localUrl");
                            }
                        }
                        Log.d("T9", " filePath " + filePath);
                        AppNoticeAttach noticeAttach = new AppNoticeAttach();
                        noticeAttach.setThumbUrl(filePath);
                        noticeAttach.setLength(fileSize);
                        noticeAttach.setRealName(fileName);
                        noticeAttach.setType(suffix);
                        noticeAttach.setAttachId(fileId);
                        // The suffix match is case-sensitive, so "jpg" becomes a picture but "JPG"
                        // becomes a file row in mAllAttachs.
                        if (suffix.equals("png") || suffix.equals("bmp") ||
                                suffix.equals("gif") || suffix.equals("jpg") || suffix.equals("jpeg") ||
                                suffix.equals("tiff")) {
                            mPicAttachs.add(noticeAttach);
                        } else {
                            mAllAttachs.add(noticeAttach);
                        }


                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void buildAttachData() {
        // Each container is emptied before it is refilled, so calling this again does not
        // duplicate rows.
        if (mPicAttachs != null) {
            mPicLayout.removeAllViews();
            int size = mPicAttachs.size();
            Log.d("T9", "attach pic size = " + size);
            for (int i = 0; i < size; i++) {
                View view = createChildPic(mPicAttachs.get(i), mPicAttachs);
                mPicLayout.addView(view);
            }
        }

        if (mVoiceAttachs != null) {
            mVoiceLayout.removeAllViews();
            int size = mVoiceAttachs.size();
            Log.d("T9", "attach voc size = " + size);
            for (int i = 0; i < size; i++) {
                View view = createChildVoice(mVoiceAttachs.get(i));
                mVoiceLayout.addView(view);
            }
        }

        // The file block and its title are shown only when there is at least one non-image
        // attachment.
        if (mAllAttachs != null) {
            mExtraLayout.setVisibility(View.VISIBLE);
            mExtraLayout.removeAllViews();
            int size = mAllAttachs.size();
            Log.d("T9", "attach office size = " + size);
            if (size > 0) {
                mExtraTips.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    View view = createChildExtraVerticalView(mAllAttachs.get(i), mAllAttachs);
                    mExtraLayout.addView(view);
                }
            } else {
                mExtraLayout.setVisibility(View.GONE);
                mExtraTips.setVisibility(View.GONE);
            }
        }
    }

    private void buildDataWhitList() {
        try {
            // The id follows the box type: inbox uses msgId, outbox uses the notice id, and any
            // other type leaves -1 for the count requests.
            int id = -1;
            if (mBoxType == TYPE_INBOX) {
                id = mDataBean.getMsgId();
            } else if (mBoxType == TYPE_OUTBOX) {
                id = mDataBean.getId();
            }

            int needConfirm = mDataBean.getNeedConfirm();
            int isConfirm = mDataBean.getIsConfirm();
            String attachData = mDataBean.getAttach();
            getAttachData(attachData);
            // For a non-flagged bean the content must be JSON with a "text" key. If it is not, the
            // exception skips everything below (time, buttons, counts, attachments) because the
            // outer catch swallows it.
            if (newNotifyCenterMsg) {
                mSendTitle.setText(mDataBean.getContent());
                mContent.setText(mDataBean.getContent());
            } else {
                mSendTitle.setText(HTMLUtil.rollbackReplaceTag(mDataBean
                        .getTitle()));
                String content = new JSONObject(mDataBean.getContent()).getString("text");
                formatText(content);
            }

            // publishDate is in seconds and is turned into milliseconds before formatting.
            mSendTime.setText(WorkDateUtil.formatDate(
                    mDataBean.getPublishDate() * 1000L,
                    WorkDateUtil.format5));
            mSendName.setText(mDataBean.getPublisherName());
            // The confirm button appears only for an inbox recipient who is not the publisher,
            // when confirmation is required and not yet given. In that case the comment bar stays
            // hidden until the confirm call succeeds.
            if (mBoxType == TYPE_INBOX) {
                if (!mUser.getPersonid().equals(mDataBean.getPublisherId())) {
                    if (needConfirm == 1 && isConfirm == 0) {
                        mOkbtn.setVisibility(View.VISIBLE);
                        mCommentLayout.setVisibility(View.GONE);
                    } else {
                        mOkbtn.setVisibility(View.GONE);
                        displayComment();
                    }
                } else {
                    mOkbtn.setVisibility(View.GONE);
                    displayComment();
                }
            } else {
                mOkbtn.setVisibility(View.GONE);
                displayComment();
            }
            // School managers see statistics instead of the read/unread row; others get two count
            // requests: isConfirm 0 for the pending count and 1 for the done count.
            if (isSchoolManager()) {
                mReadLayout.setVisibility(View.GONE);
            } else {
                mReadLayout.setVisibility(View.VISIBLE);
                getConfirmOnDoneNum(id, getConfirmType(needConfirm), 0);
                getConfirmDoneNum(id, getConfirmType(needConfirm), 1, false);
            }
            buildAttachData();
        } catch (Exception e) {

        }
    }

    private void displayComment() {
        // Only users who are neither parents nor retail users get the comment bar. The hint is
        // then chosen, and the comment list is fetched for every user, even those without the bar.
        if (!mUser.isParent() && !mUser.isRetailUser()) {
            mCommentLayout.setVisibility(View.VISIBLE);
        }
        if (isPublisher()) {
            if (mComment == 1) {
                mCommentContent.setHint("输入回复内容");
            } else {
                mCommentContent.setHint("公开对大家说");
            }
        } else {
            mCommentContent.setHint("输入回复内容");
        }
        getCommentList();
    }

    private void formatText(String des) {

        // contentIsHtml decides the renderer. HTML goes to the WebView wrapped with a style block
        // that limits images to 90% width, adds side margins and draws table borders. Plain text
        // goes to the TextView.
        if (contentIsHtml(des)) {
            mWebview.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            String css = "<style type=\"text/css\"> img {max-width:90%;height:auto;}"
                    + "body {margin-right:15px;margin-left:15px;"
                    + "word-wrap:break-word;}"
                    + "table tr td { border: 1px solid #dcdcdc; border-left: 0; "
                    + "border-top: 0; padding: 5px; }"
                    + "table {border: 1px solid #dcdcdc;border-right: 0;"
                    + "border-bottom: 0;width: 100%;}" + "</style>";
            des = "<html><header>" + css + "</header>" + des + "</html>";
            // A null base URL loads the markup with no origin; images need absolute URLs to load.
            mWebview.loadDataWithBaseURL(null, des, "text/html", "UTF-8", null);
        } else {
            mWebview.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            // The student-name placeholder is replaced with a generic phrase for the child, since
            // no name is known here.
            if (des.contains("{学生姓名}")) {
                des = des.replace("{学生姓名}", "您的孩子");
            }
            mContent.setText(des);
            // A final copy is needed because the anonymous listener captures it; tapping the text
            // copies it and confirms with a toast.
            final String notifyTv = des;
            mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClipboardHelp.copy(ClassNotifyBoxDetailActivity.this, notifyTv);
                    Toast.makeText(ClassNotifyBoxDetailActivity.this, "已复制通知内容", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void buildDataWhitDetail(JSONObject data) {
        try {
            // Keys read with getInt or getString are required: a missing one throws into the outer
            // catch and leaves the rest of the view unbound.
            mId = data.getInt("id");
            mDes = data.getString("content");
            mNeedConfig = data.getInt("needConfirm");
            mNotifyTitle = data.getString("title");
            mPushlishName = data.getString("publisherName");
            // isComment is optional; when it is missing mComment keeps its prior value, 0 unless
            // set before.
            try {
                mComment = data.getInt("isComment");
            } catch (Exception e) {
                Log.e("buildDataWhitDetail", "isComment is null");
            }
            mPushlisherId = data.getString("publisherId");
            int msgId = data.getInt("id");
            int mNeedConfirm = data.getInt("needConfirm");
            // Without isConfirm the value stays -1, so the confirm button, which needs exactly 0,
            // is not shown.
            int isConfirm = -1;
            if (data.has("isConfirm"))
                isConfirm = data.getInt("isConfirm");
            int client = data.getInt("client");
            if (isSchoolManager()) {
                if (client == 1 || client == 4 || client == 0) {
                    // Same client rule as the box path; a self-sent notice uses the notice id from
                    // this response.
                    getStatisticsDetail(isSelfSender ? mId : mMsgId);
                }
            } else {
                mStatistics_layout.setVisibility(View.GONE);
            }
            String attachData = data.getString("attach");
            Log.d("T9", " mNeedConfirm = " + mNeedConfirm);
            getAttachData(attachData);
            mSendTitle.setText(HTMLUtil.rollbackReplaceTag(data
                    .getString("title")));
            String content = new JSONObject(data.getString("content")).getString("text");
            formatText(content);
            mSendTime.setText(WorkDateUtil.formatDate(
                    data.getInt("publishDate") * 1000L,
                    WorkDateUtil.format5));
            mSendName.setText(data.getString("publisherName"));
            // A sender never confirms their own notice, so the comment bar is shown directly.
            if (isSelfSender) {
                mOkbtn.setVisibility(View.GONE);
                displayComment();
            } else {
                if (mNeedConfirm == 1 && isConfirm == 0) {
                    mOkbtn.setVisibility(View.VISIBLE);
                    mCommentLayout.setVisibility(View.GONE);
                } else {
                    mOkbtn.setVisibility(View.GONE);
                    displayComment();
                }
            }
            int orgType = data.getInt("orgType");
            // Unlike the box path, the read row is hidden only for managers with one of these
            // client values; for other managers its visibility is left as set by the layout.
            if (isSchoolManager()) {
                if (client == 1 || client == 4 || client == 0) {
                    mReadLayout.setVisibility(View.GONE);
                }
            } else {
                mReadLayout.setVisibility(View.VISIBLE);
                // In the detail path the counts, like statistics and comments, are keyed by mId
                // for messages the user sent.
                getConfirmOnDoneNum(isSelfSender ? mId : mMsgId,
                        getConfirmType(mNeedConfirm), 0);
                getConfirmDoneNum(isSelfSender ? mId : mMsgId,
                        getConfirmType(mNeedConfirm), 1, false);
            }
            buildAttachData();
        } catch (Exception e) {

        }

    }

    private boolean contentIsHtml(String string) {
        // Plain heuristic: the text must contain both "<" and "</". So "<p>x</p>" is HTML, while
        // "a < b" or a lone "<br/>" is plain text.
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        if (string.contains("<") && string.contains("</")) {
            return true;
        }
        return false;
    }

    private View createChildVoice(final AppNoticeAttach extraBean) {
        // mAnimImage is overwritten for each row, so it refers to the last voice row built.
        View item = mInflater.inflate(R.layout.app_class_ntf_voice_item, null);
        mAnimImage = (ImageView) item.findViewById(R.id.icon_sound);
        // Assumes the icon's drawable is an AnimationDrawable; another drawable type would throw
        // ClassCastException here.
        AnimationDrawable anim = (AnimationDrawable) mAnimImage.getDrawable();
        if (anim.isRunning()) {
            anim.stop();
        }
        ImageView iv_read = (ImageView) item.findViewById(R.id.icon_sound_no_read);
        TextView tv_length = (TextView) item.findViewById(R.id.tv_time_length);
        ImageButton iv_delete = (ImageButton) item.findViewById(R.id.btn_delete);
        iv_delete.setVisibility(View.GONE);
        final String pcmFile = extraBean.getThumbUrl();
        iv_read.setVisibility(View.GONE);
        // The duration is filled in later from a background thread, so the length text is set only
        // after preparation finishes.
        setAudioDuration(tv_length, extraBean.getThumbUrl());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WorkExtraUtil.openAudio(ClassNotifyBoxDetailActivity.this, pcmFile);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return item;
    }

    private View createChildExtraVerticalView(final AppNoticeAttach extraBean, final List<AppNoticeAttach> extraList) {
        // One row per non-image attachment, with its icon picked by extension, name and size. The
        // stored size string is turned into bytes and then formatted back for display.
        View headerExtraVerticalItem = mInflater.inflate(R.layout.work_detail_extra_vertical_item, null);
        ImageView extraIcon = (ImageView) headerExtraVerticalItem.findViewById(R.id.iv_extra_icon);
        TextView extraName = (TextView) headerExtraVerticalItem.findViewById(R.id.tv_extra_name);
        TextView extraSize = (TextView) headerExtraVerticalItem.findViewById(R.id.tv_extra_size);
        View view_line = headerExtraVerticalItem.findViewById(R.id.view_line);
        view_line.setVisibility(View.GONE);
        final String extName = extraBean.getType();
        extraIcon.setBackgroundDrawable(getResources().getDrawable(
                Resources.getResourceIcon(extName)));

        String name = extraBean.getRealName();
        if (!TextUtils.isEmpty(name)) {
            extraName.setText(name);
        }
        // getOfficeLength returns an integer string only when a unit was present; a bare decimal
        // such as "12.5" makes parseLong throw, and the exception reaches the caller's catch.
        long size = Long.parseLong(getOfficeLength(extraBean.getLength()));
        extraSize.setText(WorkExtraUtil.formetFileSize(size));
        final GuidanceExtraBean bean = convertToGuidanceExtraBean(extraBean);
        headerExtraVerticalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Video extensions open the resource detail screen with the same URL for preview
                // and download. mp3 opens the audio player. Anything else opens the guidance
                // preview, told whether a cached copy exists.
                String extName = extraBean.getType();
                if (isVideo(extName)) {
                    ResourcesBean rb = new ResourcesBean();
                    rb.setFileExt(extName);
                    rb.setTitle(extraBean.getRealName());
                    rb.setResId(extraBean.getAttachId());
                    rb.setPrevUrl(extraBean.getThumbUrl());
                    rb.setDownUrl(extraBean.getThumbUrl());
                    Log.d("T9", " extraBean.getThumbUrl() = " + extraBean.getThumbUrl());
                    rb.setFormat("FMT04");
                    ResourcesDetailDefaultActivity.launchActivity(ClassNotifyBoxDetailActivity.this, rb);
                } else {
                    if (extName.equals("mp3")) {
                        WorkExtraUtil.openAudio(ClassNotifyBoxDetailActivity.this, extraBean.getThumbUrl());
                    } else {
                        // The cache path joins the folder with resourceId and the real name
                        // without a separator, e.g. resourceId "123" and "a.doc" give
                        // ".../123a.doc".
                        String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator + bean.getResourceId() + extraBean.getRealName();
                        boolean isExist = FileUtil.checkFileExist(filePath);
                        GuidancePreviewActivity.launch(ClassNotifyBoxDetailActivity.this, bean, isExist, true);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return headerExtraVerticalItem;
    }

    private String getOfficeLength(String length) {
        // Converts a unit-suffixed size into a whole-byte string, checking KB, then MB, then GB.
        // "2KB" gives "2048" and "1.5MB" gives "1572864". A string with no unit is returned
        // unchanged.
        String last_length = length;
        try {
            if (length.contains("KB")) {
                length = length.replace("KB", "");
                double converLength = Double.parseDouble(length) * 1024;
                last_length = doubleConvertString(converLength);
            } else if (length.contains("MB")) {
                length = length.replace("MB", "");
                double converLength = Double.parseDouble(length) * 1024 * 1024;
                last_length = doubleConvertString(converLength);
            } else if (length.contains("GB")) {
                length = length.replace("GB", "");
                double converLength = Double.parseDouble(length) * 1024 * 1024 * 1024;
                last_length = doubleConvertString(converLength);
            }
        } catch (Exception e) {
            Log.d("T9", " e = " + e.getMessage());
            // length has already lost its unit here, so a bad number like "abcKB" comes back as
            // "abc", not the original.
            last_length = length;
        }

        return last_length;
    }

    private String doubleConvertString(double length) {
        // Pattern "#" rounds to a whole number with DecimalFormat's default HALF_EVEN mode and no
        // grouping, so 1536.5 gives "1536" and 1537.5 gives "1538".
        DecimalFormat df = new DecimalFormat("#");
        String fileSizeString = df.format(length);
        return fileSizeString;
    }

    private GuidanceExtraBean convertToGuidanceExtraBean(AppNoticeAttach extraBean) {
        // Maps an attachment to the preview bean: the thumb URL becomes the download URL, fileUrl
        // is left empty, and the size reuses getOfficeLength, so the same parse rule applies.
        GuidanceExtraBean bean = new GuidanceExtraBean();
        bean.setResourceId(extraBean.getAttachId());
        bean.setResourceName(extraBean.getRealName());
        bean.setResourceSize(Long.parseLong(getOfficeLength(extraBean.getLength())));
        bean.setFileUrl("");
        bean.setDownloadUrl(extraBean.getThumbUrl());
        bean.setResourceExt(extraBean.getType());
        return bean;
    }

    private boolean isVideo(String extName) {
        // Case-sensitive match against ten lowercase video extensions; "MP4" is not a video here.
        if (extName.equals("mp4") || extName.equals("avi") || extName.equals("rmvb") || extName.equals("rm") || extName.equals("asf") ||
                extName.equals("mpg") || extName.equals("mpeg") || extName.equals("wmv") || extName.equals("mkv") || extName.equals("vob")) {
            return true;
        }
        return false;
    }

    private int getConfirmType(int needConfirm) {
        return needConfirm == 0 ? TYPE_READ : TYPE_CONFIRM;
    }

    private View createChildPic(final AppNoticeAttach extraBean, final List<AppNoticeAttach> extraList) {
        View item = mInflater.inflate(R.layout.app_notify_extra_image_item, null);
        ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
        String imgUrl = extraBean.getThumbUrl();
        if (imgUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imgUrl, iv_logo, EyuApplication.defaultOptions());
        } else {
            ImageLoader.getInstance().displayImage("file://" + imgUrl, iv_logo, EyuApplication.defaultOptions());
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String extName = extraBean.getType();
                String filePath = extraBean.getRealName();
                // Only jpg and png open the viewer; other image suffixes such as gif show a
                // thumbnail but do nothing on tap.
                if ("jpg".equals(extName) || "png".equals(extName)) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<String>();
                    List<String> fileNameList = new ArrayList<String>();
                    int index = 0;
                    // The gallery holds every attachment MediaUtils accepts, and it opens at the
                    // first entry whose URL equals the tapped one, or at 0 when none matches.
                    for (int i = 0; i < extraList.size(); i++) {
                        AppNoticeAttach workExtraBean = extraList.get(i);
                        String extraType = workExtraBean.getType();
                        if (MediaUtils.isSupportPic(extraType)) {
                            String url = extraList.get(i).getThumbUrl();
                            String fName = extraList.get(i).getRealName();
                            urls.add(url);
                            fileNameList.add(fName);
                        }
                    }
                    for (int i = 0; i < urls.size(); i++) {
                        if (extraBean.getThumbUrl().equals(urls.get(i))) {
                            index = i;
                            break;
                        }
                    }
                    imagePackage.setUrls(urls);
                    imagePackage.setFileNameList(fileNameList);
                    WorkExtraUtil.openPic(ClassNotifyBoxDetailActivity.this, imagePackage, index);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return item;
    }


    private void getConfirmOnDoneNum(int id, int dataType, int isConfirm) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " un confirm num = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            String num = json.getString("data");
                            // "data" must be a plain integer string; anything else throws
                            // NumberFormatException, which is caught and leaves the old text.
                            mUnReadNum = Integer.parseInt(num);
                            if (dataType == TYPE_CONFIRM) {
                                mUnReadCount.setText(mUnReadNum + "人未确认");
                            } else {
                                mUnReadCount.setText(mUnReadNum + "人未读");
                            }
                            if (mBoxType == TYPE_OUTBOX || isSelfSender) {
                                mUnReadCount.setTextColor(0xFF45C018);
                            } else {
                                mUnReadCount.setTextColor(Color.GRAY);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        boxManager.getNum(id, dataType, isConfirm);
    }

    /**
     * Second count row, made visible only when getConfirmDoneNum is called with isReadCount true.
     */
    private RelativeLayout mReadLayout2;

    /**
     * isReadCount picks the target row: false writes to mReadCount, true shows and fills
     * mReadLayout2. Both calls in this class pass false.
     */
    private void getConfirmDoneNum(int id, int dataType, int isConfirm, final boolean isReadCount) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " confirm num = " + result);
                boolean empty = TextUtils.isEmpty(result);
                try {
                    if (!empty) {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            String num = json.getString("data");
                            mReadNum = Integer.parseInt(num);
                            if (dataType == TYPE_CONFIRM) {
                                if (isReadCount) {
                                    mReadLayout2.setVisibility(View.VISIBLE);
                                    mReadCount2.setText(mReadNum + "人已确认");
                                } else {
                                    mReadCount.setText(mReadNum + "人已确认");
                                }
                            } else {
                                if (isReadCount) {
                                    mReadLayout2.setVisibility(View.VISIBLE);
                                    mReadCount2.setText(mReadNum + "人已读");
                                } else {
                                    mReadCount.setText(mReadNum + "人已读");
                                }
                            }
                            // The colour is always applied to mReadCount, even when the number
                            // went to the second row.
                            if (mBoxType == TYPE_OUTBOX || isSelfSender) {
                                mReadCount.setTextColor(0xFF45C018);
                            } else {
                                mReadCount.setTextColor(Color.GRAY);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        boxManager.getNum(id, dataType, isConfirm);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            this.finish();
        } else if (v.getId() == R.id.okBtn) {
            // Confirm sends changeReadStatus with 1, the TYPE_CONFIRM value, on mMsgId. On success
            // the button goes away, eligible users get the comment bar, comments reload and a
            // success event is posted. Any error or other code restores the button's text, colour
            // and clickability.
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    mOkbtn.setText("点击确认收到");
                    mOkbtn.setFocusable(true);
                    mOkbtn.setClickable(true);
                    mOkbtn.setTextColor(0xFF45C018);
                }

                @Override
                public void OnEnd(String result) {
                    boolean empty = TextUtils.isEmpty(result);
                    try {
                        if (!empty) {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if (code.equals("000000")) {
                                mOkbtn.setVisibility(View.GONE);
                                if (!mUser.isParent() && !mUser.isRetailUser()) {
                                    mCommentLayout.setVisibility(View.VISIBLE);
                                }
                                getCommentList();
                                sendDefaultSuccessMsg();
                            } else {
                                mOkbtn.setText("点击确认收到");
                                mOkbtn.setFocusable(true);
                                mOkbtn.setClickable(true);
                                mOkbtn.setTextColor(0xFF45C018);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

            boxManager.changeReadStatus(mMsgId,
                    1);
        } else if (v.getId() == R.id.read || v.getId() == R.id.un_read) {
            // Only the sender can open the receiver list; recipients' taps on the counters do
            // nothing.
            if (mBoxType == TYPE_OUTBOX || isSelfSender) {
                Intent intent = new Intent(this, ClassNotifyReceiveActivity.class);
                intent.putExtra("unRead", mUnReadNum);
                intent.putExtra("Read", mReadNum);
                intent.putExtra("id", mId);
                intent.putExtra("content", mDes);
                intent.putExtra("needConfirm", mNeedConfig);
                intent.putExtra("title", mNotifyTitle);
                intent.putExtra("publishName", mPushlishName);
                intent.putExtra("from", 0);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.statistics_info) {
            Intent intent = new Intent(this, ClassNotifyStatisticsInfoActivity.class);
            // mCountBean is still null here if statistics never arrived, and the list is whatever
            // the last response held.
            if (mBoxType == TYPE_OUTBOX || isSelfSender) {
                intent.putExtra("id", mId);
            } else {
                intent.putExtra("id", mMsgId);
            }
            intent.putExtra("needConfirm", mNeedConfig);
            intent.putExtra("countBean", mCountBean);
            intent.putExtra("beanList", mStatisticsList);
            intent.putExtra("title", mNotifyTitle);
            intent.putExtra("publishName", mPushlishName);
            intent.putExtra("content", mDes);
            startActivity(intent);
        } else if (v.getId() == R.id.send_comment) {
            // Only a truly empty field is rejected; whitespace-only text is sent. The early return
            // tracks the click itself, so it is not tracked twice.
            if (TextUtils.isEmpty(mCommentContent.getText().toString())) {
                Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            sendComment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts the text with the current reply target, which is null for a public comment. A dialog
     * shows while the request runs and is dismissed on error or end. On success the input is
     * cleared, the keyboard hidden and the list reloaded.
     */
    private void sendComment() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", "  send comment result = " + result);
                dismissdialog();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            mCommentContent.getText().clear();
                            imm.hideSoftInputFromWindow(mCommentContent
                                            .getWindowToken(),
                                    0);
                            getCommentList();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        boxManager.sendComment(getCommentId(),
                mCommentContent.getText().toString(), mCommonPid, mCommonUcode, mCommonUserName);
    }

    private void setAudioDuration(final TextView tv, final String url) {

        // prepare() loads the source synchronously, so this runs on its own thread and hands the
        // result back through the view's tag.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(url);
                    player.prepare();
                    final int duration = player.getDuration();
                    tv.setTag(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The player is always released, even when setDataSource or
                    // prepare threw, so no native player is left open per voice item.
                    try {
                        player.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    player.release();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv != null) {
                            int time = (Integer) tv.getTag();

                            // Integer division happens before Math.ceil, so the seconds are
                            // truncated: 4500 ms gives "4''" and 999 ms gives "0''".
                            String timelong = (int) Math.ceil(time / 1000) + "''";
                            tv.setText(timelong);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the picture rows on every resume; the container is cleared first, so rows never
        // duplicate. On the message-center path the first resume finds the list still empty until
        // the detail arrives.
        if (mPicAttachs != null) {
            mPicLayout.removeAllViews();
            int size = mPicAttachs.size();
            Log.d("T9", "attach pic size = " + size);
            for (int i = 0; i < size; i++) {
                View view = createChildPic(mPicAttachs.get(i), mPicAttachs);
                mPicLayout.addView(view);
            }
        }

    }

    private void changeMsgReadStatus() {
        // Marks the notice read with TYPE_READ on mMsgId each time the screen opens, on both
        // paths, and posts the success event when the server accepts it.
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " message change read OnError = ");
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " message change read result = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("000000")) {
                            sendDefaultSuccessMsg();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        boxManager.changeReadStatus(mMsgId, TYPE_READ);
    }

    private boolean isSchoolManager() {
        // Levels 1, 2 and 3 count as managers, the same levels getStatisticsDetail maps to
        // grouping keys; a null user is not a manager.
        if (mUser != null) {
            int level = mUser.getLevel();
            if (level == 1 || level == 2
                    || level == 3) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 已读或者确认之后需要在底层发消息
     */
    private void sendDefaultSuccessMsg() {
        Bundle bundle = new Bundle();
        // Subscribers receive a Bundle with "class_notify_click" set to "1". This activity's own
        // subscriber reads only "operate", so it ignores this post.
        bundle.putString("class_notify_click", "1");
        EventBus.getDefault().post(bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String operate = bundle.getString("operate");
            if (!TextUtils.isEmpty(operate)) {
                if (operate.equals("del_comment")) {
                    int count = bundle.getInt("comment_count");
                    if (count > 0) {
                        mComment_count.setText("共" + count + "条回复");
                    } else {
                        mComment_count_layout.setVisibility(View.GONE);
                    }
                }
            }

        }
    }
}
