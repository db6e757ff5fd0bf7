package net.cylalix.app.eyu.ui.work;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceCommentBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceUserAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkGuidanceQuestionMemberBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.ExpandLinearLayout;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceStudentBean;
import net.cylalix.app.eyu.utils.CustomLengthFilter;
import net.cylalix.app.eyu.utils.ToastUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import net.cylalix.app.eyu.ui.work.adapter.PopRvAdapter;
import net.cylalix.app.eyu.ui.work.bean.ExamAnalyzeMemberBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.Toast;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.GridView;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.ActionSheet;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetaillManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.util.Iterator;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteCommentManager;
import net.cylalix.app.eyu.utils.UmengEvent;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.widget.BaseAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidancePraiseBean;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Work guidance detail screen: bottom bar, the comment input with its filters
 * and counter, and the empty-state and cached-comment handling.
 * Detail screen for one guidance work item. A list with a header, plus two pairs of tab bars
 * (teacher and student). Each pair has one bar inside the list header and one floating copy that
 * is shown once the header bar scrolls out of view.
 */
public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView mTitleTv;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private int mScreenHeight;
    private JyUser mJyUser;
    /**
     * Built once in initAdapter with references to mUserAnswerList, mReadOverSubmitList and
     * mUnReadOverSubmitList. The activity later refills those same list objects and calls
     * notifyDataSetChanged, and switches what the adapter displays through setCurType in
     * setListViewAdapter.
     */
    private WorkGuidanceAdapter mGuidanceAdapter;

    /**
     * Intent action for a launch from a message. Such an intent carries only the "Phid" extra, so
     * header fields come from the detail response instead of a NewHomeWorkItem, and
     * mNewHomeWorkItem stays null for the whole life of the screen.
     */
    public static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";

    /**
     * Action of the launching intent, or null for a normal launch. setHeaderViewData,
     * setBottomViewVisible and initData compare it with the message action to decide whether data
     * comes from the NewHomeWorkItem or from the detail response.
     */
    private String mAction;
    /**
     * Id sent with every detail request and used as the work id in reminder and praise messages;
     * it comes from the intent extra on a message launch, or from the first class entry of the
     * NewHomeWorkItem otherwise.
     */
    private String mPhid;

    // 当前登录用户类型
    private String mUserType;
    // 用户ID：老师、学生、家长
    private String mUserId;
    // 用户姓名
    private String mUserName;
    // 孩子ID：家长
    private String mChildId;
    // 孩子姓名
    private String mChildName;
    // 班级ID：家长、学生
    private String mClassId;
    // 班级名称
    private String mClassName;
    // from message
    // 公用导学数据
    private NewWorkGuidanceBean mWorkGuidanceBean;
    // 当前导学数据
    private NewWorkGuidanceAnswerBean mCurGuidanceAnswerBean;
    /**
     * Collapsible plain-text view of the task content, shown when contentIsHtml rejects the
     * content. Its text is also what the copy popup copies, whichever view the popup was opened
     * from.
     */
    private CollapsibleTextView mContentTv;
    /**
     * Container for rows of numbered question cells, filled by createHeaderQuestionStudentLayout
     * only for a student or parent who has already submitted a quiz.
     */
    private LinearLayout mAllQuestionLayout;
    // 我的练习布局
    private View mTabStudentBar;
    /**
     * Student tab bar inside the list header. mTabStudentBar is a floating copy in the activity
     * layout, shown by the scroll listener once this one scrolls above the top; the two bars'
     * change listeners keep their checked buttons in step.
     */
    private View mHeaderTabStudentBar;
    /**
     * Student quiz summary block (correct count plus question grid); initQuetionHeader shows it
     * only after the student's own submission is found.
     */
    private LinearLayout mQuestionStudentLayout;
    // 老师的练习布局
    private View mTabTeacherBar;
    /**
     * Teacher quiz summary block holding mCorrectLayout; it is visible only in teacher quiz view.
     */
    private LinearLayout mQuestionTeacherLayout;

    // 导学练习答案列表
    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();
    // 已读已交
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<>();
    // 已读未交
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<>();
    //未提交学生列表
    // 待完成导学数据
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();
    //已提交列表
    // 已完成导学数据
    private List<HomeWorUncommitkItem> mJoinItems = new ArrayList<>();
    /**
     * Quiz members whose status is 1, rebuilt after every successful load by
     * refreshQuestionAnswerMembers. The item click handler reads it to build the member list for
     * the teacher's analysis screen.
     */
    private List<WorkGuidanceQuestionMemberBean> mQuestionAnswerMemberList = new ArrayList<>();
    // 导学任务
    private NewHomeWorkItem mNewHomeWorkItem;
    // 班级权限
    private List<WorkClassInfoBean> mClassInfoList;

    /**
     * Reminder text under the teacher's notify button; setBottomViewVisible words it for
     * submission or participation work.
     */
    private TextView mNotifyDescTv;

    /**
     * Teacher comment length cap; the text watcher and the send handler apply the same limit as
     * the literal 140.
     */
    private static final int COMMENT_LIMIT = 140;
    // 留言评论
    private EditText mCommentEdit;
    /**
     * Remaining-character counter for teacher comments. It stays hidden up to 129 characters and
     * shows 140 minus the length from 130 characters on.
     */
    private TextView mCommentLimitTv;
    /**
     * Send button; enabled and restyled only by the text watcher, except that alertInputMethod
     * disables it before restoring a draft.
     */
    private Button mCommentSendBtn;
    /**
     * Helper field that alertInputMethod asks to raise the keyboard on first; a delayed handler
     * message then moves the keyboard to mCommentEdit.
     */
    private EditText mLocationEdit;

    // 是否是老师的评论
    private boolean isTeacherComment;
    // 老师评论
    private ExpandLinearLayout mCorrectLayout;
    /**
     * Text view bound from the teacher quiz block; nothing in this class writes to it after
     * binding.
     */
    private TextView mCorrectTv;
    // 我的练习的 正确，全部，错误
    private TextView mRightNumTv;
    // 交流反馈头部View
    private View mHeaderTabTeacherBar;
    private TextView mHeaderTeacherNameTv;
    private TextView mHeaderSubjectTv;
    private TextView mHeaderDateTv;
    private TextView mHeaderTitleTv;
    /**
     * Frame around mHeaderDescWeb; refreshView shows it instead of mContentTv when the content
     * looks like HTML.
     */
    private FrameLayout mWebviewLayout;
    private WebView mHeaderDescWeb;
    /**
     * Label shown together with the web content; hidden at setup and shown only in the HTML branch
     * of refreshView.
     */
    private TextView mHeaderDescWebTv;
    /**
     * Materials heading. setExtraNumView and initHeaderExtraLayout set its text for the cases with
     * and without materials.
     */
    private TextView mExtraNumTv;
    private LinearLayout mExtraLayout;
    private LinearLayout mNotifyLayout;

    /**
     * Material list from the last response that carried a non-null resource list; it stays null
     * until then and is not cleared by a response without one.
     */
    private List<WorkExtraBean> mAllExtraList;

    // 评论窗口
    private PopupWindow mPopupWindow;
    /**
     * Overlay with the comment input. Its visibility decides whether back closes the input (saving
     * a draft) or leaves the screen.
     */
    private RelativeLayout mBottomCommentLayout;
    /**
     * Bottom bar with the answer button and the teacher reminder entry; setBottomViewVisible
     * recomputes it after each load, tab change and deletion.
     */
    private RelativeLayout mBottomLayout;

    // 批注窗口
    private WorkPostilDialog mWorkPostilDialog;

    /**
     * Package-name constant; hasInstalledFlash searches installed packages for the same literal
     * instead of reading this field.
     */
    private static final String ADOBE_FLASH_NAME = "com.adobe.flashplayer";

    /**
     * Icon of the header audio material that is currently playing, or null. A tap on the same icon
     * stops playback and a tap on another switches to it.
     */
    private ImageView curPlayingAudioView;

    // 空布局
    private RelativeLayout mEmptyLayout1;
    /**
     * Image of the first empty-state block; initEmptyLayout picks the picture by needAnswer and
     * hides it for teachers on submission work.
     */
    private ImageView mEmptyImg1;
    /**
     * Text of the first empty-state block; set in initEmptyLayout and overridden in
     * setEmptyLayoutVisible for quiz and unreviewed cases.
     */
    private TextView mEmptyTv1;
    /**
     * Second empty-state block, used for the teacher's second and third tabs; the student branch
     * always hides it.
     */
    private RelativeLayout mEmptyLayout2;
    private TextView mEmptyTv2;

    private static final int MAX_LINE_NUM = 4;

    /**
     * Single-flight guard for requestDetailData. It is set when a request starts and cleared on
     * success, on the empty-id case and in requestFailed, so a call made while one is in flight is
     * dropped, not queued.
     */
    private boolean isRequesting = false;
    // 评论缓存
    private HashMap<String, String> mCommentCacheMap = new HashMap<>();
    /**
     * Map key for a non-teacher's draft comment. Teacher drafts are keyed by the reviewed
     * student's user id, so each student keeps a separate draft.
     */
    private String mAnswerCache = "AnswerCache";
    /**
     * True while a not-submitted tab is checked (teacher tab 3 or student tab 2). It keeps the
     * bottom bar visible for teachers, hides the notify entry when set at initBottomView time, and
     * makes item clicks return early.
     */
    private boolean isUnCommitView = false;
    /**
     * Index into mScoreStrArray picked in the grade dialog, or -1 for none. showScoreDialog resets
     * it, presets it from the answer's current grade, and ScoreAdapter reads it to highlight the
     * matching cell.
     */
    private int mSelectScoreIndex = -1;
    /**
     * Grade images in grid order. Position i shows mScoreImages[i] and sends mScoreStrArray[i], so
     * both arrays must keep the same order and length of four.
     */
    private final int[] mScoreImages = {R.drawable.icon_work_score_a, R.drawable.icon_work_score_b,
            R.drawable.icon_work_score_c, R.drawable.icon_work_score_d};
    private final String[] mScoreStrArray = {"A", "B", "C", "D"};

    /**
     * Normal entry point. The serialized item supplies class info, phid and header text, which are
     * shown before the detail response arrives.
     */
    public static void launch(Context context, NewHomeWorkItem newHomeWorkItem) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.putExtra("NewHomeWorkItem", newHomeWorkItem);
        context.startActivity(intent);
    }

    /**
     * Entry from a message. Only the phid is known, so header fields stay blank and the bottom bar
     * stays hidden until requestDetailData succeeds.
     */
    public static void launchFromMessage(Context context, String phid) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.setAction(ACTION_START_FROM_MESSAGE);
        intent.putExtra("Phid", phid);
        context.startActivity(intent);
    }

    /**
     * Registers with EventBus before building views, so submission events from other screens
     * arrive for the whole life of the screen; onDestroy unregisters. initParams must run before
     * initData because the views and the adapter read the user type and ids it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_guidance_detail_activity);
        EventBus.getDefault().register(this);
        initParams();
        initData();
    }

    /**
     * An already running instance that receives a message-launch intent finishes and restarts
     * itself with that intent, so onCreate reads the new phid from scratch. Any other new intent
     * only overwrites mAction.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            mAction = intent.getAction();
            if (mAction != null) {
                if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Stops the adapter's voice playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mGuidanceAdapter) {
            mGuidanceAdapter.stopVoice();
        }
    }

    /**
     * Releases the adapter's playing voice before unregistering from EventBus and handing over to
     * the superclass.
     */
    @Override
    protected void onDestroy() {
        if (null != mGuidanceAdapter) {
            mGuidanceAdapter.releasePlayingVoice();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the logged-in user and derives the ids the rest of the screen uses. Parents resolve a
     * child, and parents and students take the first class entity as their class; teachers get
     * their class later from the item in initData.
     */
    private void initParams() {
        mInflater = LayoutInflater.from(this);
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);

        // Precondition: a JyUser is stored under this key, because its fields are read on the next
        // lines.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        Log.e("wgdetail","initParams, mUserId="+mUserId);

        // A parent with no parseable children keeps mChildId null, so every later child-based
        // lookup compares against null.
        if (mUserType.equals(UserType.PARENT.toString())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
            if (null != jyUsers && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childJyUser = jyUsers.get(0);
                mChildId = childJyUser.getPersonid();
                mChildName = childJyUser.getName();
                // The loop does not break, so when several children are flagged as selected the
                // last flagged one wins; with flags [false, true, true] the child at index 2 is
                // used. With none flagged the child at index 0 stays.
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        mChildId = jyUsers.get(i).getPersonid();
                        mChildName = jyUsers.get(i).getName();
                    }
                }
            }
        }

        // An empty class list returns early, leaving mClassId null until initData may fill it from
        // the item.
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
            if (null == classEntities || classEntities.isEmpty()) {
                return;
            }
            mClassId = classEntities.get(0).getClassId();
            mClassName = classEntities.get(0).getClassName();
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // A message launch reads only the phid. A normal launch requires the NewHomeWorkItem
        // extra, and its first class entry overrides the class id and name from initParams and
        // supplies the phid.
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // Screen to open on back, read by onBack; absent in most launches.
            nextActivity = intent.getStringExtra("nextActivity");
            if (mAction != null) {
                // When an action is present, only the message action builds the views; any other
                // action leaves the screen without content.
                if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                    mPhid = intent.getStringExtra("Phid");
                    initViews();
                }
            } else {
                // Precondition: a normal launch carries this extra, since its class info is read
                // on the next line.
                mNewHomeWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("NewHomeWorkItem");
                mClassInfoList = mNewHomeWorkItem.getClassInfoBeans();
                // The size check repeats the isEmpty test; either way, an item without class info
                // leaves mPhid null and the detail request is sent without a phid.
                if (mClassInfoList != null && !mClassInfoList.isEmpty() && mClassInfoList.size() > 0) {
                    mClassId = mClassInfoList.get(0).getCid();
                    mClassName = mClassInfoList.get(0).getcName();
                    mPhid = mClassInfoList.get(0).getPhid();
                }
                initViews();
            }
        }
    }

    /**
     * Order matters: the header must be inflated before initListView adds it to the list, and
     * setTabEnble runs before the tab listeners are attached, so its setChecked(false) calls do
     * not reach them.
     */
    private void initViews() {
        initTitleView();
        initBottomView();
        initHeaderView();
        initListView();
        setTabEnble();
        setTabStudentChangeListener();
        setTabTeacherChangeListener();
    }

    /**
     * Optional target screen from the intent; onBack opens MainActivity or the message list before
     * finishing.
     */
    private String nextActivity;

    /**
     * For "MainActivity", students open tab 0 and all other user types tab 1;
     * "MessageListActivity" opens the message list. Any other or empty value just finishes.
     */
    void onBack() {
        if (!TextUtils.isEmpty(nextActivity)) {
            if (nextActivity.equals("MainActivity")) {
                Intent intent = new Intent(WorkGuidanceDetailActivity.this, MainActivity.class);
                if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                    intent.putExtra("tabIndex", 0);
                } else {
                    intent.putExtra("tabIndex", 1);
                }
                startActivity(intent);
            } else if (nextActivity.equals("MessageListActivity")) {
                WorkMsgListActivity.launchSelf(this);
            }
        }
        finish();
    }

    /**
     * Sets the fixed title and wires the left button to onBack, so it behaves like back when the
     * comment input is closed.
     */
    private void initTitleView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText("课前导学");
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Code of the delayed message that moves the keyboard onto mCommentEdit; alertInputMethod
     * posts the literal 100, which equals this constant.
     */
    private static final int HANDLER_MESSAGE_CHANGE_FOCUS = 100;
    /**
     * Created on the main thread, so messages run there. Messages that arrive after finish() are
     * ignored, so no keyboard is raised on a closing screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isFinishing()) {
                return;
            }

            // Only the focus message is handled; any other code falls through silently.
            switch (msg.what) {
                case HANDLER_MESSAGE_CHANGE_FOCUS:
                    if (null != mCommentEdit) {
                        InputMethodUtil.showInputMethod(WorkGuidanceDetailActivity.this, mCommentEdit, 200L);
                    }
                    break;
            }
        }

    };

    /**
     * ListView item点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Acts only for teachers on a tab other than not-submitted, and only for rows below the
        // first two list positions. Rows 0 and 1 are skipped, so position 2 maps to member index
        // 0.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 只处理老师在已提交列表中点击头部以下的条目
            if (isUnCommitView || !mUserType.equals(UserType.TEACHER.toString()) || position < 2) {
                return;
            }

            // Only quiz work (answer type "5") opens anything. Every quiz member is copied into an
            // ExamMemberBean and the clicked row is passed as index position - 2, e.g. position 4
            // opens member 2. Other answer types ignore the click.
            if (null != mWorkGuidanceBean && mWorkGuidanceBean.getAnswerType().equals("5")) {
                // 考试
                List<ExamMemberBean> submitMemberList = new ArrayList<ExamMemberBean>();
                for (int i = 0; i < mQuestionAnswerMemberList.size(); i++) {
                    WorkGuidanceQuestionMemberBean memberBean = mQuestionAnswerMemberList.get(i);
                    ExamMemberBean bean = new ExamMemberBean();
                    bean.setId(memberBean.getId());
                    bean.setUserId(memberBean.getUserId());
                    bean.setUserName(memberBean.getUserName());
                    bean.setRank(memberBean.getRank());
                    bean.setRightNum(memberBean.getRightNum());
                    bean.setWrongNum(memberBean.getWrongNum());
                    // The cast drops the fraction, so a score of 87.9 becomes 87; correct rate is
                    // truncated the same way below.
                    bean.setScore((int) memberBean.getScore());
                    bean.setStatus(memberBean.getStatus());
                    bean.setCorrectRate((int) memberBean.getCorrectRate());
                    bean.setFinishTime(memberBean.getFinishTime());

                    submitMemberList.add(bean);
                }

                // The member list crosses to the analysis screen as a Serializable ArrayList
                // together with the paper id and start index.
                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeDetailTeacherActivity.class);
                intent.putExtra("Index", position - 2);
                intent.putExtra("PaperId", mWorkGuidanceBean.getId());
                intent.putExtra("MemberList", (Serializable) submitMemberList);
                startActivity(intent);
            }
        }
    };

    /**
     * 列表适配器监听接口
     */
    private WorkGuidanceAdapter.OnItemBtnClickListener mGuidanceAdapterListener = new WorkGuidanceAdapter.OnItemBtnClickListener() {
        // Asks for confirmation first; only the right button calls deleteAnswer, and the left one
        // just closes the dialog.
        @Override
        public void onDeleteAnswer(final NewWorkGuidanceAnswerBean bean) {
            //老师删除学生的练习
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkGuidanceDetailActivity.this);
            dialogBuilder.withTitle("确定要删除学生的练习？").withMessage(null).withDividerColor(null).withButtonLeftText("取消").withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            }).setButtonRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    deleteAnswer(bean);
                }
            }).show();
        }

        // Opens the postil dialog prefilled with the answer's first comment (its text and voice
        // files). isTeacherComment is set so the draft cache and the text watcher work in teacher
        // mode.
        @Override
        public void onCommentClicked(final NewWorkGuidanceAnswerBean bean) {
            // 是否是老师的评论
            isTeacherComment = true;
            // sendComment, sendDeleteComment and the draft cache all read this field, so it must
            // point at the tapped answer before the dialog can call back.
            mCurGuidanceAnswerBean = bean;

            String evaluationContent = null;
            ArrayList<PostilRecorderFileInfo> recorderFiles = null;

            // Only the first comment is edited; any later comments on the answer are never loaded
            // into the dialog.
            List<NewWorkGuidanceCommentBean> commentList = bean.getCommentList();
            if (null != commentList && commentList.size() > 0) {
                NewWorkGuidanceCommentBean commentBean = commentList.get(0);
                evaluationContent = commentBean.getCommentcontent();
                recorderFiles = commentBean.getVoiceFiles();
            }

            // On upload, empty text with no voice files deletes an existing first comment, or does
            // nothing when there is none. Any text or any voice file sends a new comment or an
            // edit through sendComment.
            mWorkPostilDialog = new WorkPostilDialog(WorkGuidanceDetailActivity.this, evaluationContent, recorderFiles,
                    new WorkPostilDialog.OnRecorderFileUploadListener() {
                        @Override
                        public void onUploadSuccess(String evaluationContent,
                                                    ArrayList<PostilRecorderFileInfo> recorderFileList) {

                            if (TextUtils.isEmpty(evaluationContent)) {
                                if (recorderFileList == null || recorderFileList.size() == 0) {
                                    if (mCurGuidanceAnswerBean != null && mCurGuidanceAnswerBean.getFirstCommentBean() != null) {
                                        sendDeleteComment(mCurGuidanceAnswerBean);
                                    }
                                    return;
                                }
                            }
                            sendComment(evaluationContent, recorderFileList);
                        }
                    });
            mWorkPostilDialog.show();
        }

        // isPraise "0" adds a praise and "1" removes it; any other value, including one that is
        // mid-change, does nothing.
        @Override
        public void onPraiseClicked(ImageView iv, TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
            // Precondition: isPraise is non-null, since equals is called on it directly.
            String isPraise = bean.getIsPraise();
            if (isPraise.equals("0")) {
                sendPraise(iv, tv, layout, bean);
            } else if (isPraise.equals("1")) {
                sendDelPraise(iv, tv, layout, bean);
            }
        }

        // Opening a material inside an answer needs the whole user list, so picture viewers can
        // page across every student's pictures.
        @Override
        public void onExtraClicked(List<NewWorkGuidanceUserAnswerBean> userList, WorkExtraBean bean) {
            openExtra(userList, bean);
        }

        // Confirms before deleting the answer's first comment through sendDeleteComment.
        @Override
        public void onDeleteComment(final NewWorkGuidanceAnswerBean bean) {
            String title = "删除我的评论";
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkGuidanceDetailActivity.this);
            dialogBuilder.withTitle(title).withMessage(null).withDividerColor(null).withButtonLeftText("取消").withButtonRightText("删除").setButtonLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            }).setButtonRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    sendDeleteComment(bean);
                }
            }).show();
        }

        // curCount is the number of files already attached; uploadExtra refuses at 20 or more and
        // passes the remaining room to the picker.
        @Override
        public void onUploadClicked(int curCount) {
            uploadExtra(curCount);
        }

        // Opens the A to D grade sheet for this answer.
        @Override
        public void onScoreClicked(NewWorkGuidanceAnswerBean bean) {
            showScoreDialog(bean);
        }

        // Long-press copy from a list item; the popup still copies the task content from
        // mContentTv.
        @Override
        public void onCopyClicked(View v) {
            showCopyWindow(v);
        }
    };

    /**
     * Runs before any detail data exists, so setBottomViewVisible hides the bar here; it is
     * recomputed after every load, tab change and deletion.
     */
    private void initBottomView() {
        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        // At this point mWorkGuidanceBean is still null, so this call only hides the bar.
        setBottomViewVisible();

        // The answer button is found here and kept only in the click listener below.
        Button mAnswerBtn = (Button) findViewById(R.id.btn_answer);
        mNotifyLayout = (LinearLayout) findViewById(R.id.layout_notify);
        mNotifyDescTv = (TextView) findViewById(R.id.tv_notify_desc);
        // Teachers never get the answer button. The notify entry depends on isUnCommitView, which
        // is still false on this first call, so it starts visible inside the hidden bar.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mAnswerBtn.setVisibility(View.GONE);

            // Other user types fall into the last branch and get neither control.
            if (isUnCommitView) {
                mNotifyLayout.setVisibility(View.GONE);
            } else {
                mNotifyLayout.setVisibility(View.VISIBLE);
            }

        } else if (mUserType.equals(UserType.PARENT.toString())
                || mUserType.equals(UserType.STUDENT.toString())) {
            mAnswerBtn.setVisibility(View.VISIBLE);
            mNotifyLayout.setVisibility(View.GONE);

        } else { // 其他用户
            mAnswerBtn.setVisibility(View.GONE);
            mNotifyLayout.setVisibility(View.GONE);
        }

        mAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Quiz work (type "5") opens the question screen with the whole bean; other types
                // open the general answer screen with the type and id. Before the first response
                // arrives a tap does nothing except tracking.
                if (mWorkGuidanceBean != null) {
                    if (mWorkGuidanceBean.getAnswerType().equals("5")){
                        WorkGuidanceAnswerQuestionActivity.launch(WorkGuidanceDetailActivity.this, mWorkGuidanceBean);
                    }else{
                        WorkAnswerActivity.launchByGuidance(WorkGuidanceDetailActivity.this,
                                mWorkGuidanceBean.getAnswerType(), mWorkGuidanceBean.getId());
                    }
                }
                // The tracking helper runs after the click logic in every click handler here.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        /**
         * 提醒参与练习
         */
        mNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSendMessageDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap on the overlay background reaches onClick, which closes the input and saves the
        // draft.
        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentLayout.setOnClickListener(this);
        mCommentEdit = (EditText) findViewById(R.id.et_comment);
        mLocationEdit = (EditText) findViewById(R.id.location_edit);
        mCommentLimitTv = (TextView) findViewById(R.id.tv_comment_limit);
        mCommentSendBtn = (Button) findViewById(R.id.btn_comment_send);
        // The send button also routes to this activity's onClick.
        mCommentSendBtn.setOnClickListener(WorkGuidanceDetailActivity.this);

        mCommentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });

        CustomLengthFilter content_filter = new CustomLengthFilter(600);
        content_filter.setOnFullListener(new CustomLengthFilter.onFullListener() {
            @Override
            public void isFull() {
                ToastUtil.showToast(getBaseContext(), "长度超过300个字");
            }

            @Override
            public void keep(int allLength) {

            }
        });
        // Rejects any inserted text that contains a character from the listed ranges by returning
        // an empty replacement for the whole inserted chunk. A paste with a single matching
        // character is therefore dropped entirely, not just that character.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            // Returning null keeps the input unchanged, the usual InputFilter convention.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters from the layout, so this emoji filter is the only one;
        // the 140-character limit is enforced by the watcher and the send handler.
        mCommentEdit.setFilters(new InputFilter[]{emojiFilter});

        // Drives the send button and counter from the current length after every edit, including
        // setText calls made by the draft cache.
        mCommentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Teacher mode: 1 to 140 characters enable send, and from 130 on a grey counter shows
            // what is left, e.g. 135 characters show 5. Over 140 send stays enabled while the
            // counter turns red and goes negative, e.g. 145 shows -5; onClick then refuses to
            // send. Empty text disables send.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int len = s.length();
                    if (isTeacherComment) {
                        if (len > 0 && len <= 140) {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));

                            if (len > 129) {
                                mCommentLimitTv.setVisibility(View.VISIBLE);
                                mCommentLimitTv.setText(String.valueOf(140 - len));
                                mCommentLimitTv.setTextColor(Color.parseColor("#888888"));
                            } else {
                                mCommentLimitTv.setVisibility(View.GONE);
                            }

                        } else if (len == 0) {
                            mCommentSendBtn.setEnabled(false);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_norml);
                            mCommentSendBtn.setTextColor(Color.parseColor("#9e9d9d"));
                            mCommentLimitTv.setVisibility(View.GONE);
                        } else {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));

                            mCommentLimitTv.setVisibility(View.VISIBLE);
                            mCommentLimitTv.setText(String.valueOf(140 - len));
                            mCommentLimitTv.setTextColor(Color.parseColor("#E14326"));
                        }
                    } else {
                        // Non-teacher mode only toggles send by emptiness and never shows the
                        // counter.
                        if (len > 0) {
                            mCommentSendBtn.setEnabled(true);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_selector);
                            mCommentSendBtn.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mCommentSendBtn.setEnabled(false);
                            mCommentSendBtn.setBackgroundResource(R.drawable.comment_send_norml);
                            mCommentSendBtn.setTextColor(Color.parseColor("#9e9d9d"));
                        }
                    }
                }
            }

        });
    }

    /**
     * Chooses which empty-state block shows, from user type, the checked tab, needAnswer and the
     * current lists. Within a branch later checks override earlier ones, so the order of the
     * checks decides the result.
     */
    private void setEmptyLayoutVisible() {
        // Before the first response nothing changes, leaving the empty blocks as inflated.
        if (mWorkGuidanceBean != null) {
            needAnswer = mWorkGuidanceBean.getNeedAnswer();
            if (mUserType.equals(UserType.TEACHER.toString())) {
                // Teacher tab 1: participation work (needAnswer "0") is empty when nobody joined,
                // other work when there are no answers. Quiz view then overrides by submissions.
                // For submission work an empty unreviewed list also shows the block, e.g. 3
                // answers that were all reviewed show the no-unreviewed text.
                if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    // needAnswer was just reassigned from the bean, so this reflects the current
                    // response, not the field's default.
                    if (needAnswer.equals("0")){
                        if (mWorkGuidanceBean.getJoinList().size()>0){
                            mEmptyLayout1.setVisibility(View.GONE);
                        }else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if (mUserAnswerList == null || mUserAnswerList.size() == 0) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout1.setVisibility(View.GONE);
                        }
                    }
                    // Quiz work replaces the text with the no-submissions message; it is shown
                    // only when no one has answered.
                    if (isTeacherQuestionView()) {
                        if (mUserAnswerList == null || mUserAnswerList.size()==0) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                            mEmptyTv1.setText("暂无学生提交练习");
                        } else {
                            mEmptyLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        // Only submission work uses this message; participation work keeps the
                        // outcome of the join-list check above.
                        if (needAnswer.equals("1") && (mUnReadOverSubmitList == null || mUnReadOverSubmitList.size() == 0)) {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                            mEmptyTv1.setText(R.string.no_uncomment_count);
                        }
                    }
                } else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2 ) {
                    // Teacher tab 2 uses the second block: quiz work shows it when nobody is
                    // missing, submission work when the reviewed list is empty; participation work
                    // shows nothing.
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    if (isTeacherQuestionView()) {
                        if (mUncommitkItems == null || mUncommitkItems.size() == 0) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText("所有学生已提交");
                        } else {
                            mEmptyLayout2.setVisibility(View.GONE);
                        }
                    } else {
                        if (needAnswer.equals("1") && (mReadOverSubmitList == null || mReadOverSubmitList.size() == 0)) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText(R.string.no_comment_count);
                        }
                    }
                }else {
                    // Any other checked state, such as tab 3 or none, shows the second block only
                    // when the answer count equals the roster size, e.g. 30 answers for 30
                    // students.
                    mEmptyLayout1.setVisibility(View.GONE);
                    mEmptyLayout2.setVisibility(View.GONE);
                    // The user type was already checked as teacher by the enclosing branch, so
                    // this test always passes here.
                    if (mUserType.equals(UserType.TEACHER.toString())) {
                        List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();
                        if (mUserAnswerList != null && studentList != null && mUserAnswerList.size() == studentList.size()) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout2.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Students and parents: only tab 1 affects the first block. setTabEnble leaves
                // that tab unchecked, so this branch runs only after something checks it.
                if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
                    // Participation work counts joiners from the server's join list; submission
                    // work looks only at the viewer's own submission.
                    if (needAnswer.equals("0")){
                        if (mWorkGuidanceBean.getJoinList().size()>0){
                            mEmptyLayout1.setVisibility(View.GONE);
                        }else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // isSubmit scans mUserAnswerList, which requestDetailData fills for a
                        // student or parent only after their own submission.
                        if (isSubmit()) {
                            mEmptyLayout1.setVisibility(View.GONE);
                        } else {
                            mEmptyLayout1.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The second block is never used for students and parents.
                mEmptyLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Teacher: the bar hides when every rostered student has answered, otherwise it is visible
     * only on the not-submitted tab, with reminder text for submission or participation work.
     * Student or parent: only submission work can show it, and only until the student's answer
     * exists. Other user types keep it visible once data has arrived.
     */
    private void setBottomViewVisible() {
        // No data yet means no bar, whatever the user type.
        if (mWorkGuidanceBean == null) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            needAnswer = mWorkGuidanceBean.getNeedAnswer();
            // needAnswer is refreshed from the bean before any branch reads it.
            if (mUserType.equals(UserType.TEACHER.toString())) {

                // The equality test compares counts, not ids, e.g. 30 answers for a roster of 30
                // hides the bar.
                List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();

                //所有学生都提交时，隐藏底部栏
                if (mUserAnswerList != null && studentList != null && mUserAnswerList.size() == studentList.size()) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    //只有未提交页面才显示
                    if (isUnCommitView) {
                        mBottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                }

                // Only the reminder wording differs by needAnswer; the bar logic above is the same
                // for both kinds of work.
                if (needAnswer.equals("1")){
                    mNotifyDescTv.setText("点催练习，提醒未提交的学生交练习");
                }else {
                    mNotifyDescTv.setText("点催练习，提醒未参与的学生参与练习");
                }

            } else if (mUserType.equals(UserType.PARENT.toString())
                    || mUserType.equals(UserType.STUDENT.toString())) {
                // Participation work (needAnswer "0") never shows the bar to students or parents.
                if (needAnswer.equals("1")){
                    String userId = mUserId;
                    if (mUserType.equals(UserType.PARENT.toString())) {
                        userId = mChildId;
                    }
                    // A message launch has no NewHomeWorkItem, so submission is checked directly
                    // with isSubmit.
                    if (mAction != null && mAction.equals("ACTION_START_FROM_MESSAGE")) {
                        if (isSubmit()){
                            mBottomLayout.setVisibility(View.GONE);
                        }else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Rewrites the launch item's hasSubmit: 1 when the student has no entry, 2
                        // when one is found. requestDetailData reads hasSubmit again on later
                        // loads.
                        mNewHomeWorkItem.setHasSubmit(1);
                        for (int i = 0; i < mUserAnswerList.size(); i++) {
                            if (mUserAnswerList.get(i).getUserId().equals(userId)) {
                                mNewHomeWorkItem.setHasSubmit(2);//已提交
                                break;
                            }
                        }

                        // Only the values 1 and 2 written just above are possible here.
                        int isHasSubmit = mNewHomeWorkItem.getHasSubmit();
                        if (isHasSubmit == 2) {
                            mBottomLayout.setVisibility(View.GONE);
                        } else if (isHasSubmit == 1) {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    mBottomLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Linear scan of mUserAnswerList for the viewer's id, or the child's for a parent. Because
     * requestDetailData fills that list for students and parents only after their submission, a
     * non-empty list already means true.
     */
    private boolean isSubmit() {
        String userId = mUserId;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
        }

        // An empty list returns false without a scan.
        boolean isSubmit = false;
        for (int i = 0; i < mUserAnswerList.size(); i++) {
            if (mUserAnswerList.get(i).getUserId().equals(userId)) {
                isSubmit = true;
                break;
            }
        }
        return isSubmit;
    }

    /**
     * Returns true at the first char that isEmojiCharacter rejects; an empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts NUL, tab, newline, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD. Surrogate
     * halves, which Java uses to encode characters above U+FFFF such as most emoji, fall outside
     * these ranges and are reported by containsEmoji.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    // 弹出键盘
    private void alertInputMethod() {
        // Clears the field before showing the overlay; readCommentCache must run after this, or
        // the clearing would wipe the restored draft.
        mCommentEdit.setText("");
        mBottomCommentLayout.setVisibility(View.VISIBLE);
        // The clear has already disabled send through the watcher; a restored draft re-enables it
        // through the watcher again.
        mCommentSendBtn.setEnabled(false);

        // The keyboard is raised on mLocationEdit first; the delayed message below moves it to
        // mCommentEdit.
        InputMethodUtil.showInputMethod(WorkGuidanceDetailActivity.this, (EditText) mLocationEdit, 200);
        // 400 ms later the handler raises the keyboard for mCommentEdit, and the handler skips it
        // if the screen is finishing by then.
        handler.sendEmptyMessageDelayed(100, 400);

        // Restores the draft for the current student (teacher) or the shared draft key (others).
        readCommentCache();
    }

    // 隐藏键盘
    private void hideInputMethod() {
        // Closes the input and saves the current text as a draft. When the send button is used
        // this runs before the server replies, so the draft is saved first and removed only if the
        // send succeeds; a failed send keeps it for the next opening.
        mBottomCommentLayout.setVisibility(View.GONE);
        mCommentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) mCommentEdit
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The token comes from the comment field's window, which the keyboard was moved to by the
        // delayed message.
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);

        //保存点评内容缓存
        saveCommentCache();
    }

    /**
     * 根据老师点评的学生id，移除点评内容缓存
     *
     * @param studentId
     */
    private void removeCommentCacheByStudentId(String studentId) {
        // Teacher drafts are keyed by student id; everyone else uses the single mAnswerCache key
        // and ignores studentId. The field is cleared only when a draft existed.
        if (isTeacherComment) {
            if (mCommentCacheMap.containsKey(studentId)) {
                mCommentCacheMap.remove(studentId);
                mCommentEdit.setText("");
            }
        } else {
            if (mCommentCacheMap.containsKey(mAnswerCache)) {
                mCommentCacheMap.remove(mAnswerCache);
                mCommentEdit.setText("");
            }
        }
    }

    /**
     * 保存点评内容缓存
     */
    private void saveCommentCache() {
        // Empty text never replaces a saved draft, so clearing the field and closing still keeps
        // the old draft. A teacher with no current answer saves nothing.
        if (isTeacherComment) {
            if (mCurGuidanceAnswerBean != null) {
                String studentId = mCurGuidanceAnswerBean.getUserId();
                String commentContent = mCommentEdit.getText().toString();
                if (!TextUtils.isEmpty(commentContent)) {
                    mCommentCacheMap.put(studentId, commentContent);
                }
            }
        } else {
            String commentContent = mCommentEdit.getText().toString();
            if (!TextUtils.isEmpty(commentContent)) {
                mCommentCacheMap.put(mAnswerCache, commentContent);
            }
        }
    }

    /**
     * 读取点评内容缓存
     */
    private void readCommentCache() {
        // Loads the draft only when it exists and is non-empty; the setText call re-enables send
        // through the watcher.
        if (isTeacherComment) {
            if (mCurGuidanceAnswerBean != null) {
                String studentId = mCurGuidanceAnswerBean.getUserId();
                if (mCommentCacheMap.containsKey(studentId)) {
                    String commentContent = mCommentCacheMap.get(studentId);
                    if (!TextUtils.isEmpty(commentContent)) {
                        mCommentEdit.setText(commentContent);
                    }
                }
            }
        } else {
            if (mCommentCacheMap.containsKey(mAnswerCache)) {
                String commentContent = mCommentCacheMap.get(mAnswerCache);
                if (!TextUtils.isEmpty(commentContent)) {
                    mCommentEdit.setText(commentContent);
                }
            }
        }
    }

    //header view controls
    private View mHeaderLayout;

    /**
     * Inflates the list header and binds its views. The floating tab bars come from the activity
     * layout, while the in-header copies come from the inflated header. setHeaderViewData at the
     * end fills the title fields from the launch item; on a message launch they stay blank until
     * the detail response arrives.
     */
    private void initHeaderView(){
        //列表头部View controls
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.work_guidance_detail_header,null);
        mHeaderTitleTv = ViewHolder.get(mHeaderLayout,R.id.tv_header_title);

        mContentTv = ViewHolder.get(mHeaderLayout,R.id.tv_content);
        mWebviewLayout = ViewHolder.get(mHeaderLayout,R.id.layout_webview);
        mHeaderDescWeb = ViewHolder.get(mHeaderLayout,R.id.web_header_desc);
        // Transparent background, so the header's own background shows behind the web content.
        mHeaderDescWeb.setBackgroundColor(Color.parseColor("#00000000"));
        mHeaderDescWebTv = ViewHolder.get(mHeaderLayout,R.id.tv_web);
        // Hidden until refreshView finds HTML content.
        mHeaderDescWebTv.setVisibility(View.GONE);
        View mHeaderDescView = ViewHolder.get(mHeaderLayout,R.id.view_header_desc);

        // Floating copies live in the activity layout, outside the list, so the scroll listener
        // can show them over the list.
        mTabStudentBar = findViewById(R.id.lay_tab_student_bar);
        mTabTeacherBar = findViewById(R.id.lay_tab_teacher_bar);
        // The in-header copies scroll with the list; their getTop values drive when the floating
        // copies appear.
        mHeaderTabStudentBar = ViewHolder.get(mHeaderLayout,
                R.id.lay_header_tab_student_bar);
        mHeaderTabTeacherBar = ViewHolder.get(mHeaderLayout,
                R.id.lay_header_tab_teacher_bar);
        mHeaderSubjectTv = ViewHolder.get(mHeaderLayout, R.id.tv_subject);
        mHeaderTeacherNameTv = ViewHolder.get(mHeaderLayout,
                R.id.tv_teacher_name);
        mHeaderDateTv = ViewHolder.get(mHeaderLayout, R.id.tv_date);

        mExtraNumTv = ViewHolder.get(mHeaderLayout,
                R.id.tv_extra_num);
        mExtraLayout = ViewHolder.get(mHeaderLayout,
                R.id.layout_extra);
        mEmptyLayout1 = ViewHolder.get(mHeaderLayout,
                R.id.layout_no_data);
        mEmptyImg1 = ViewHolder.get(mHeaderLayout,
                R.id.img_icon);
        mEmptyTv1 = ViewHolder.get(mHeaderLayout,
                R.id.tv_no_data);
        mEmptyLayout2 = ViewHolder.get(mHeaderLayout,
                R.id.layout_no_data2);
        mEmptyTv2 = ViewHolder.get(mHeaderLayout,
                R.id.tv_no_data2);
        // Tapping the description area opens the full content in a separate web screen when the
        // loaded content is non-empty; before data arrives it only tracks.
        mHeaderDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mWorkGuidanceBean != null) {
                    String content = mWorkGuidanceBean.getContent();
                    if(!TextUtils.isEmpty(content)){
                        WorkGuidanceWebActivity.launch(WorkGuidanceDetailActivity.this,mWorkGuidanceBean.getContent());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //学生信息栏
        mQuestionStudentLayout = ViewHolder.get(mHeaderLayout,R.id.layout_question_student);
        // Hidden until initQuetionHeader decides from the quiz type and the student's submission.
        mQuestionStudentLayout.setVisibility(View.GONE);
        mRightNumTv = (TextView) mHeaderLayout.findViewById(R.id.tv_finish_info);
        mAllQuestionLayout =  (LinearLayout) mHeaderLayout.findViewById(R.id.layout_question_all);
        mAllQuestionLayout.setVisibility(View.GONE);

        mQuestionTeacherLayout = ((LinearLayout) mHeaderLayout.findViewById(R.id.layout_question_teacher));
        mCorrectTv = (TextView) mHeaderLayout.findViewById(R.id.tv_correct);
        mCorrectLayout = (ExpandLinearLayout) mHeaderLayout.findViewById(R.id.layout_correct_detail);

        // Fills title, subject, teacher and date from the NewHomeWorkItem for a normal launch; a
        // message launch has no bean yet and leaves them empty.
        setHeaderViewData();
    }

    /**
     * Places a one-item copy popup relative to v in screen coordinates. If v's top lies above the
     * title's bottom, yoff equals the title top minus v's bottom; otherwise the popup sits v's
     * height plus 54 dp above v's bottom. For example, at 3x density with v from 800 to 900 px,
     * yoff is -100 - 162 = -262, so the popup top lands at 638 px.
     */
    private void showCopyWindow(View v) {

        List<String> strings = new ArrayList<>();
        strings.add("复制");

        // 获取需要在其上方显示的控件的位置信息
        Rect rect = new Rect();
        // The drawing rect gives the view's own size; adding the screen location moves it into
        // screen coordinates, which is what the comparison with the title needs.
        v.getDrawingRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];

        // The same popup background is used in both directions.
        int res = R.drawable.chat_pop_lt;

        // The title rect is measured twice, but both reads return the same screen position during
        // this call.
        int yoff;
        //判断需要向上弹出还是向下弹出显示
        if (rect.top < getTitleRect().bottom) {
            yoff = -rect.bottom + getTitleRect().top;
        } else {
            yoff = -rect.height() - DisplayUtil.dip2px(this,54);
        }

        // Centers the popup on v, shifted left by 30 dp.
        int xoff = rect.width() / 2 - DisplayUtil.dip2px(this,30);

        // The copied text is always the task content from mContentTv, also when v is a list item.
        initPopWindow(res, mContentTv.getDesc(), strings.toArray(new String[strings.size()]));
        // showAsDropDown measures from v's bottom-left corner, which is why both offsets above are
        // relative to v's bottom.
        mPopupWindow.showAsDropDown(v, xoff, yoff);
    }

    /**
     * Title view bounds in screen coordinates, built the same way as in showCopyWindow.
     */
    private Rect getTitleRect() {
        Rect rect = new Rect();
        mTitleTv.getDrawingRect(rect);
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect;
    }

    /**
     * Builds a new popup on each call and replaces mPopupWindow. Focusable and outside-touchable
     * with a background drawable let an outside tap or back dismiss it, and the dismiss listener
     * clears the long-press highlight on the content and resets the adapter's copy views.
     */
    private void initPopWindow(int res, String content, String... items) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);

        // The popup wraps its content, so its size follows the number of items.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive back presses and key events.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Runs on every dismissal, whether from an item tap or an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mContentTv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
                if(mGuidanceAdapter != null)
                    mGuidanceAdapter.resetCopyTvColor();
            }
        });

        // Items are laid out horizontally in a RecyclerView inside the popup.
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // WrappingLayoutManager is used so the popup's WRAP_CONTENT size can follow the items.
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);

        // Draws a 1 px white vertical divider along the right edge of every child except the last;
        // it adds no offsets.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // With one item, size - 1 is 0 and no divider is drawn.
                int size = parent.getChildCount();
                // 最后一个 child 右侧不绘制分割线
                for (int i = 0; i < size - 1; i++) {
                    View child = parent.getChildAt(i);
                    // Canvas 绘制分割线
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.parseColor("#ffffff"));
                    c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // The adapter receives the items, the text to copy and the popup itself.
        recycler.setAdapter(new PopRvAdapter(this, items, content, mPopupWindow));
    }

    /**
     * True only for quiz work (answer type "5") viewed by a student or parent; false before data
     * arrives.
     */
    private boolean isStudentQuestionGuidance() {
        if (mWorkGuidanceBean == null){
            return false;
        }
        if (mWorkGuidanceBean.getAnswerType().equals("5") &&
                (mUserType.equals(UserType.STUDENT.toString()) || mUserType.equals(UserType.PARENT.toString()))){
            return true;
        }else {
            return false;
        }
    }
    /**
     * True only for quiz work viewed by a teacher; false before data arrives.
     */
    private boolean isTeacherQuestionView() {
        if (mWorkGuidanceBean == null){
            return false;
        }
        if (mWorkGuidanceBean.getAnswerType().equals("5") &&
                mUserType.equals(UserType.TEACHER.toString())){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Student or parent quiz: the summary grid is shown only after their own answer exists.
     * Teacher quiz: the correct-rate grid. Anything else hides both blocks. In both student quiz
     * cases the in-header student tab bar is hidden as well.
     */
    private void initQuetionHeader(){
        // isSubmit reads mUserAnswerList, so this must run after requestDetailData refills it.
        if(isStudentQuestionGuidance() && !isSubmit()){
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
        }
        else if(isStudentQuestionGuidance() && isSubmit()){
            // A submitted student sees the summary, built from the bean's member record and
            // question list.
            mQuestionStudentLayout.setVisibility(View.VISIBLE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            createHeaderQuestionStudentLayout();
        }
        else if(isTeacherQuestionView()){
            // The teacher grid is rebuilt on every load; createQuestionTeacherLayout clears it
            // first.
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.VISIBLE);
            createQuestionTeacherLayout();
        }
        else {
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the total-and-correct summary line, then lays out numbered question cells in rows of
     * five, colored by each question's result status. Precondition: the bean has a member record
     * and each question has a result.
     */
    private void createHeaderQuestionStudentLayout() {
        mAllQuestionLayout.setVisibility(View.VISIBLE);
        mAllQuestionLayout.removeAllViews();
        // The same list also provides the count for the summary and the row math below.
        List<ExamQuestionBean> mQuestionList = mWorkGuidanceBean.getQuestionList();
        ExamAnalyzeMemberBean memberBean = mWorkGuidanceBean.getMember() ;

        // Three spans: the prefix uses exam_num1, the correct count exam_num2 and the trailing
        // unit exam_num1. With 12 questions and 9 correct, the middle span covers only the "9".
        String prefixText = String.format("全部%d题    正确",mWorkGuidanceBean.getQuestionList().size());
        String rightNumStr = String.valueOf(memberBean.getRightNum());
        String fullText = prefixText + rightNumStr + "题";

        // SpannableString lets each part carry its own text appearance.
        SpannableString styledStr = new SpannableString(fullText);
        styledStr.setSpan(new TextAppearanceSpan(this,R.style.exam_num1),
                0,
                prefixText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledStr.setSpan(new TextAppearanceSpan(this, R.style.exam_num2),
                prefixText.length(), (prefixText+rightNumStr).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledStr.setSpan(new TextAppearanceSpan(this, R.style.exam_num1),
                (prefixText+rightNumStr).length(), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SPANNABLE buffer type keeps the spans attached when the text is set.
        mRightNumTv.setText(styledStr, TextView.BufferType.SPANNABLE);

        // Each cell is a 37 dp square; the same sizes are used by the teacher grid.
        int itemWidth = DisplayUtil.dip2px(this,37);
        int sideWidth = DisplayUtil.dip2px(this,17);
        // The width left after five cells and two 17 dp sides is split over four gaps and halved,
        // because each gap gets one cell's right margin and the next cell's left margin. For a
        // 1080 px screen at 3x: (1080 - 555 - 102) / 4 / 2 = 52 px.
        int margin = (mScreenWidth - itemWidth*5 - sideWidth*2)/4/2;

        int questionNum = mWorkGuidanceBean.getQuestionList().size();
        int lineMaxNum = 5;
        // The row count rounds up, e.g. 12 questions make 3 rows.
        int lineNum = (int) (Math.ceil(questionNum/(float)lineMaxNum));

        // Rows after the first get a 20 dp top margin.
        for (int i = 0; i < lineNum; i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DisplayUtil.dip2px(this, 20);
            }
            lineLayout.setLayoutParams(lp);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            // curLineMaxNum is the exclusive end index of row i. With 12 questions the rows end at
            // 5, 10 and 2*5 + 12%5 = 12; with 10 the last row ends at 10.
            int curLineMaxNum;
            if(lineNum == 1) {//只有一行

                curLineMaxNum = questionNum;
            }
            else if(i != lineNum -1){//不是最后一行
                curLineMaxNum = (i+1)* lineMaxNum;
            }
            else {//是最后一行
                if(questionNum % lineMaxNum == 0){//最后一行5个
                    curLineMaxNum = (i+1)* lineMaxNum;
                }
                else{//最后一行不到5个
                    curLineMaxNum = i*lineMaxNum + questionNum % lineMaxNum;
                }
            }

            // Row i starts at i*5, so indexes run across rows without gaps.
            for (int j = i* lineMaxNum; j < curLineMaxNum; j++) {
                // Status 1 is drawn green; status 2 and any other status use red, see
                // createQuestionStudentItem.
                int status = mQuestionList.get(j).getResult().getStatus();
                lineLayout.addView(createQuestionStudentItem(j,status,mWorkGuidanceBean.getChapterName(),itemWidth,margin));
            }

            mAllQuestionLayout.addView(lineLayout);
        }
    }

    /**
     * index % 5 gives the column: column 0 has no left margin and column 4 no right margin, so the
     * row spans exactly the width the caller computed. The label is the 1-based question number.
     */
    private View createQuestionStudentItem(final int index, int status, final String title,int itemWidth,int margin) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,itemWidth);
        // The column follows the global index, which works because every row except the last is
        // full.
        int i = index%5;
        if(i == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = margin;
        }
        else if( i == 4){
            lp.leftMargin = margin;
            lp.rightMargin = 0;
        }
        else {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        tv.setLayoutParams(lp);
        tv.setText(String.valueOf(index + 1));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);


        // Only status 1 gets the green background; the last two branches both use red.
        if (status == 1) {
            tv.setBackgroundResource(R.drawable.icon_exam_green_selector);
        }else if(status == 2){
            tv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }else{
            tv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }

        // Serializes the whole question list to JSON for the analysis screen and opens it at this
        // question's index.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A TypeToken keeps the generic ArrayList<ExamQuestionBean> type for Gson.
                Gson gson = new Gson();
                Type listType =new TypeToken<ArrayList<ExamQuestionBean>>(){}.getType();
                String questionListStr =  gson.toJson(mWorkGuidanceBean.getQuestionList(),listType);

                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeQuestionActivity.class);
                intent.putExtra("QuestionListStr",questionListStr);
                intent.putExtra("PagerIndex",index);
                intent.putExtra("Title",title);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return tv;
    }

    /**
     * Builds the teacher's per-question correct-rate grid into mCorrectLayout with the same
     * five-per-row layout and margins as the student grid.
     */
    private void createQuestionTeacherLayout(){
        int itemWidth = DisplayUtil.dip2px(this,37);
        int sideWidth = DisplayUtil.dip2px(this,17);
        int margin = (mScreenWidth - itemWidth*5 - sideWidth*2)/4/2;

        String title = mWorkGuidanceBean.getChapterName();
        List<ExamQuestionBean> questionList = mWorkGuidanceBean.getQuestionList();
        int questionNum = questionList.size();
        int lineMaxNum = 5;
        // Same row rounding and row end math as in createHeaderQuestionStudentLayout.
        int lineNum = (int) (Math.ceil(questionNum/(float)lineMaxNum));

        // Clears content left by an earlier load before adding the new rows.
        mCorrectLayout.removeAllContentView();
        for (int i = 0; i < lineNum; i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DisplayUtil.dip2px(this, 20);
            }
            lineLayout.setLayoutParams(lp);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            int curLineMaxNum;
            if(lineNum == 1) {//只有一行

                curLineMaxNum = questionNum;
            }
            else if(i != lineNum -1){//不是最后一行
                curLineMaxNum = (i+1)* lineMaxNum;
            }
            else {//是最后一行
                if(questionNum % lineMaxNum == 0){//最后一行5个
                    curLineMaxNum = (i+1)* lineMaxNum;
                }
                else{//最后一行不到5个
                    curLineMaxNum = i*lineMaxNum + questionNum % lineMaxNum;
                }
            }

            for (int j = i* lineMaxNum; j < curLineMaxNum; j++) {
                // Each question's server average is rescaled before display.
                double avgCorrectRate = questionList.get(j).getAvgCorrectRate();
                    // Rescales the average by roster size over participants, e.g. 0.3 with 40
                    // students and 20 participants becomes 0.6. With no participants the rate is
                    // 0, which avoids division by zero.
                    if (mWorkGuidanceBean.getPartInNum() > 0) {
                        avgCorrectRate = avgCorrectRate * mWorkGuidanceBean.getStudentNum() / mWorkGuidanceBean.getPartInNum();
                    } else {
                        avgCorrectRate = 0;
                    }
                // The scaled value is written back into the question bean, and the item click
                // serializes the list with these scaled values.
                questionList.get(j).setAvgCorrectRate(avgCorrectRate);
                lineLayout.addView(createQuestionTeacherItem(j,avgCorrectRate,questionList,title,itemWidth,margin));
            }
            mCorrectLayout.addContentView(lineLayout);
        }
    }

    /**
     * Builds one correct-rate cell: below 0.5 red, 0.5 and above green, labelled through
     * WorkUtil.decimalToPercent with the "0%" pattern, with the 1-based question number
     * underneath.
     */
    private View createQuestionTeacherItem(final int index, double avgCorrectRate, final List<ExamQuestionBean> questionList, final String title, int itemWidth, int margin) {
        View item = mInflater.inflate(R.layout.exam_detail_teacher_header_correct_item,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int i = index%5;
        if(i == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = margin;
        }
        else if( i == 4){
            lp.leftMargin = margin;
            lp.rightMargin = 0;
        }
        else {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        item.setLayoutParams(lp);

        TextView percentTv = (TextView) item.findViewById(R.id.tv_percent);
        percentTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
        TextView questionIndexTv = (TextView) item.findViewById(R.id.tv_question_index);
        // The threshold is exactly 0.5, so 0.5 itself counts as green.
        if(avgCorrectRate <0.5){
            percentTv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }else{
            percentTv.setBackgroundResource(R.drawable.icon_exam_green_selector);
        }
        // avgCorrectRate is the scaled value from the caller.
        percentTv.setText(WorkUtil.decimalToPercent(avgCorrectRate,"0%"));
        questionIndexTv.setText(String.valueOf(index+1));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                Gson gson = new Gson();
                Type listType =new TypeToken<ArrayList<ExamQuestionBean>>(){}.getType();
                String questionListStr =  gson.toJson(questionList,listType);

                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeQuestionActivity.class);
                intent.putExtra("QuestionListStr",questionListStr);
                intent.putExtra("PagerIndex",index);
                intent.putExtra("Title",title);
                // The participant count goes to the analysis screen as StudentNum.
                intent.putExtra("StudentNum",mWorkGuidanceBean.getPartInNum());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return item;
    }
	
	/**
	 * Whether answers must be submitted: "1" means submission work with a review flow, "0" means
	 * participation only. Most methods reassign it from mWorkGuidanceBean before reading it; the
	 * initial "0" only applies before data arrives.
	 */
	String needAnswer="0";	//是否需要提交答案

	/**
	 * Sets pictures and texts of both empty-state blocks by needAnswer and user type;
	 * setEmptyLayoutVisible later decides which block shows and may replace these texts.
	 */
	private void initEmptyLayout() {
		if(mWorkGuidanceBean!=null) {
			needAnswer = mWorkGuidanceBean.getNeedAnswer();
			
			// Submission work uses the no-commit picture; participation work the guidance picture
			// below.
			if(needAnswer.equals("1")) {
				mEmptyImg1.setImageResource(R.drawable.icon_exam_no_commit_data);
				if (mUserType.equals(UserType.TEACHER.toString())) {
					mEmptyTv1.setText("暂无学生提交练习");
					// Teachers on submission work get text only, without the picture.
					mEmptyImg1.setVisibility(View.GONE);
					mEmptyTv2.setText("所有学生已提交练习");
				}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
					mEmptyTv1.setText("赶紧提交练习吧");
				}
			}else {
				// Participation work keeps the picture visible for all user types.
				mEmptyImg1.setImageResource(R.drawable.icon_guidance_no_commit_data);
				if (mUserType.equals(UserType.TEACHER.toString())) {
					mEmptyTv1.setText("供学生课下预习\n让课堂教学轻松高效");
					mEmptyTv2.setText("所有学生已参与");
				}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
					mEmptyTv1.setText("课下自觉预习\n让课堂学习轻松高效");
				}
			}
		}
	}
	

	/**
	 * Message launches use the detail bean (chapter name as title, push date); normal launches use
	 * the item (content as title, create time). Both format the date with DateUtil.parserWorkDate.
	 */
	private void setHeaderViewData() {
		// Called again by refreshView after each load; on a normal launch it keeps showing the
		// item's data, not the bean's.
		if(mAction != null) {
			if(mAction.equals("ACTION_START_FROM_MESSAGE")) {
				if(mWorkGuidanceBean != null) {
					String textString = mWorkGuidanceBean.getChapterName();
					mHeaderTitleTv.setText(textString);
					mHeaderSubjectTv.setText(mWorkGuidanceBean.getSubject());
					mHeaderTeacherNameTv.setText(mWorkGuidanceBean.getTeacherName());
					
					String planFinishTime = mWorkGuidanceBean.getPushDate();
					mHeaderDateTv.setText(DateUtil.parserWorkDate(planFinishTime));
				}
			}
		}else {
			// Header text comes from the launch item even after a reload.
			if(mNewHomeWorkItem != null) {
				String textString = mNewHomeWorkItem.getContent();
				mHeaderTitleTv.setText(textString);
				mHeaderSubjectTv.setText(mNewHomeWorkItem.getSubject());
				mHeaderTeacherNameTv.setText(mNewHomeWorkItem.getOwnerName());
				
				String planFinishTime = mNewHomeWorkItem.getCreateTime();
				mHeaderDateTv.setText(DateUtil.parserWorkDate(planFinishTime));
			}
		}
	}
	
	
	/**
	 * Sets the materials heading by whether any material exists; initHeaderExtraLayout may
	 * overwrite it right after.
	 */
	private void setExtraNumView() {
		if(mExtraNumTv != null) {
			if(mAllExtraList != null && mAllExtraList.size() > 0) {
				mExtraNumTv.setText("学习素材");
			}else {
				mExtraNumTv.setText("暂无学习素材");
			}
		}
	}
	
	/**
	 * Scans every installed package for a name containing the fixed package literal and stops at
	 * the first match.
	 */
	private boolean hasInstalledFlash() {
		boolean isInstalled = false;
		// getInstalledPackages(0) returns basic package info without extra flags.
		List<PackageInfo> packageInfos = getApplicationContext().getPackageManager().getInstalledPackages(0);  
		for(int i = 0; i < packageInfos.size(); i++){  
            PackageInfo packageInfo = packageInfos.get(i);  
            if(packageInfo.packageName.contains("com.adobe.flashplayer")) {
            	isInstalled = true;
            	break;
            }
		}
		Log.d("T9"," app isInstalled = " + isInstalled);
		return isInstalled;
	}

	/**
	 * Shows a custom tip view whose left button closes the dialog; title, message and divider are
	 * cleared.
	 */
	private void showTipsDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);

		View view = LayoutInflater.from(this).inflate(R.layout.guidance_tips_view,null);
		
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		
		// The custom view replaces the dialog body before it is shown.
		dialogBuilder.setCustomView(view);
		dialogBuilder
		  .withTitle(null)
		  .withMessage(null) 				                 
		  .withDividerColor(null)                                   
		  .show();
		
	}
	
	
	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it.
	 */
	private void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(it);
	}

	/**
	 * Lays materials out in rows of four fixed-size cells, picking each cell's view by file type,
	 * or hides the section when the list is empty. Each call clears the section first.
	 */
	private void initHeaderExtraLayout(List<WorkExtraBean> extraList) {
		if(extraList != null && !extraList.isEmpty()) {
			mExtraLayout.removeAllViews();
			mExtraLayout.setVisibility(View.VISIBLE);
			mExtraNumTv.setText("学习资源");
			
			// The count is captured once for the row math below.
			final int size = extraList.size();
			final int margin = DisplayUtil.dip2px(this, 12);
			final int offset = DisplayUtil.dip2px(this, 1);
			
			// Total horizontal reserve: 1 dp on both sides of three cells plus 12 dp on each
			// screen side.
			final int totalOffset = offset*2*3 + margin*2;
			// Cell width, rounded down; on a 1080 px screen at 3x: floor((1080 - 18 - 72) / 4) =
			// 247 px.
			final int imgwidth = (int) Math.floor((mScreenWidth - totalOffset) / 4.0 );
			
			// One shared LayoutParams is added to every cell, each with 1 dp margins left and
			// right.
			LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(imgwidth, imgwidth);
			childLp.leftMargin = offset;
			childLp.rightMargin = offset;

			// Rows round up, e.g. 6 materials make 2 rows.
			final int line = (int) Math.ceil(size / 4.0);
			for (int j = 0; j < line; j++) {
				
				LinearLayout lineLayout = createChildExtraLayout();
				
				// Every row but the last ends at (j+1)*4; the last ends at size, e.g. with 6
				// materials the second row covers indexes 4 and 5.
				final int maxNum = (j == line - 1) ? size : (j + 1) * 4;
				for (int i = (j * 4); i < maxNum; i++) {
					View view = createChildExtraView(extraList.get(i), extraList, imgwidth, imgwidth);
					// Unsupported types return null and are skipped, so a row can hold fewer than
					// four cells.
					if(view != null) {
						lineLayout.addView(view, childLp);
					}
				}
				// A row whose cells were all skipped is not added at all.
				if (lineLayout.getChildCount() > 0) {

					LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first row has no top margin; later rows get 2 dp.
					if (0 == j) {
						lineLp.topMargin = 0;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					}else {
						lineLp.topMargin = offset *2;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					}
					mExtraLayout.addView(lineLayout, lineLp);
				}
			}
			Log.e("peng", "mExtraLayout.getChildCount()=" + mExtraLayout.getChildCount());
			
		}else {
			mExtraLayout.setVisibility(View.GONE);
			mExtraNumTv.setText("暂无学习资源");
		}

	}
	
	
	/**
	 * Row container with a weight sum of 4, one slot per cell, aligned left.
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		childExtraLayout.setLayoutParams(lp);
		// The cells are added with fixed pixel sizes rather than weights.
		childExtraLayout.setWeightSum(4);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}
	
	
	/**
	 * Checks the type in the order picture, audio, video, office, courseware; the first match
	 * wins, and any other type or a null bean returns null.
	 */
	private View createChildExtraView(WorkExtraBean extraBean, List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
		View view = null;
		if(extraBean != null) {
			// 判断资源类型
			String extraType = extraBean.getResourceExt();
			// The type comes from the material's extension field.
			if (MediaUtils.isSupportPic(extraType)) {
				view = createHeaderExtraPicView(extraBean, extraList, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportAudio(extraType)) {
				view = createHeaderExtraAudioView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportVideo(extraType)) {
				view = createHeaderExtraVideoView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportOffice(extraType)) {
				view = createHeaderExtraOfficeView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportCourseware(extraType)) {
				view = createHeaderExtraCoursewareView(extraBean, itemWidht, itemHeight);
			}
		}
		return view;
	}
	
	
	/**
	 * Shows the thumbnail but tags the cell with the full-size URL. On tap, all picture materials
	 * are gathered and the viewer opens at the one whose URL equals the tag, falling back to index
	 * 0.
	 */
	private View createHeaderExtraPicView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
		View headerExtraPicItem = mInflater.inflate(R.layout.work_detail_extra_image_item, null);
		ImageView iv_logo = (ImageView) headerExtraPicItem.findViewById(R.id.iv_logo);
		
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		// Full-size URL, used both as the tag and for the viewer.
		final String url = extraBean.getFileUrl1();
		String thumbUrl = extraBean.getThumbUrl(); 
		
		// The thumbnail is loaded asynchronously by ImageLoader with the app's shared display
		// options.
		ImageLoader.getInstance().displayImage(thumbUrl, iv_logo, EyuApplication.displayOptions(true, true));

		// The tag lets the click handler find this picture's position among all pictures.
		headerExtraPicItem.setTag(url);
		headerExtraPicItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The URL list is rebuilt on each tap from the current material list.
				ImagePackage imagePackage = new ImagePackage();
				List<String> urls = new ArrayList<String>();
				
				// Non-picture materials are skipped, so the index counts pictures only.
				for(int i = 0; i < extraList.size(); i++) {
					WorkExtraBean workExtraBean = extraList.get(i);
					String extraType = workExtraBean.getResourceExt();
					if (MediaUtils.isSupportPic(extraType)) {
						String url = extraList.get(i).getFileUrl1();
						urls.add(url);
					}
				}
				
				// If two pictures share a URL, the first match is opened.
				int index = 0;
				for(int i = 0; i < urls.size(); i++) {
					Object object = v.getTag();
					if(object != null) {
						String tag = (String) object;
						if(tag.equals(urls.get(i))) {
							index = i;
							break;
						}
					}
				}
				
				// The viewer receives all picture URLs and pages from the computed index.
				imagePackage.setUrls(urls);
				WorkExtraUtil.openPic(WorkGuidanceDetailActivity.this, imagePackage, index);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraPicItem;
	}
	
	
	/**
	 * Audio cell: shows a duration loaded in the background and toggles playback on tap.
	 */
	private View createHeaderExtraAudioView(WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraAudioItem = mInflater.inflate(R.layout.work_detail_extra_audio_item, null);
		headerExtraAudioItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidht, itemHeight));
		final TextView durationTv = (TextView) headerExtraAudioItem.findViewById(R.id.tv_time_length);
		final ImageView iconSoundIV = (ImageView) headerExtraAudioItem.findViewById(R.id.icon_sound);
		final String url = extraBean.getFileUrl1();
		
		// The duration appears once the background thread has read it; until then the layout's
		// default text shows.
		setAudioDuration(durationTv, url);

		headerExtraAudioItem.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// A second tap on the playing cell stops playback; a tap on any other cell
				// switches through playSpokenVoices.
				if(curPlayingAudioView == iconSoundIV) {
					AudioMediaManager.instance().stopPlayer();
					onViewAudioPlarerStop(iconSoundIV);
				}else {
					playSpokenVoices(iconSoundIV, url);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraAudioItem;
	}

	/**
	 * Resets the previously playing icon, then, for a non-empty URL, marks this icon as playing
	 * and starts playback. Errors show a toast; completion or an error restores the icon.
	 */
	private void playSpokenVoices(final ImageView audioView, final String url) {

		// Passes the old icon so its play image is restored before the new one starts.
		onViewAudioPlarerStop(curPlayingAudioView);
		
		// An empty URL only resets the old icon and starts nothing.
		if(!TextUtils.isEmpty(url)) {
			IAudioMediaListener curAudioListener = new IAudioMediaListener() {
				
				@Override
				public void onPrepared() {
					
				}
				
				@Override
				public void onProgressChanged() {
					
				}
				
				@Override
				public void onInfo(int what, int extra) {
					
				}
				
				// Playback failures show a toast and restore the play icon.
				@Override
				public void onError(int what, int extra) {
					ToastUtil.showToast(WorkGuidanceDetailActivity.this, "播放失败");
					onViewAudioPlarerStop(audioView);
				}
				
				// Completion restores the play icon and releases the player's last data.
				@Override
				public void onCompletion() {
					onViewAudioPlarerStop(audioView);
				}
				
				@Override
				public void onBufferingUpdate(int percent) {
					
				}
			};
			// The icon is switched before playback starts, so it shows pause while the audio
			// buffers.
			onViewAudioPlarerStart(audioView);
			
			// The last argument is passed as false; the listener above receives the playback
			// events.
			AudioMediaManager.instance().startAudioPlayer(
					url, curAudioListener, false); 
		}
	}
	
	/**
	 * Acts only while something is marked as playing: it clears the mark, puts the play image on
	 * the given view and releases the player's last data. The image changes on the argument, which
	 * need not be the view that was marked.
	 */
	private void onViewAudioPlarerStop(ImageView audioView) {
		if(curPlayingAudioView != null) {
			curPlayingAudioView = null;
			audioView.setBackgroundResource(
					R.drawable.spoken_hw_detail_audio_icon_play);
			AudioMediaManager.instance().releaseLastData();
		}
	}

	/**
	 * Resets any current playback mark first, so only one icon shows the pause image.
	 */
	private void onViewAudioPlarerStart(ImageView audioView) {
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;
		
		audioView.setBackgroundResource(
				R.drawable.spoken_hw_detail_audio_icon_pause);
	}

	/**
	 * Reads an audio file's duration on a background thread with a throwaway MediaPlayer, stores
	 * it in the TextView's tag and formats it on the UI thread. A failure leaves the tag unset, so
	 * the text keeps its layout default.
	 */
	private void setAudioDuration(final TextView tv, final String url) {

		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				// A new player per call, released in the finally block.
				MediaPlayer md = new MediaPlayer();
				
				try {
					// setDataSource may fetch from the network for a remote URL.
					md.setDataSource(url);
					// prepare() blocks until the source is ready, which is why this runs off the
					// UI thread.
					md.prepare();
					int duration = md.getDuration();
					tv.setTag(duration);
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The player is released whether or not preparation worked.
					if (md != null) {
						try {
							// stop() throws IllegalStateException when the player never reached a
							// started or prepared state, e.g. after a failed prepare, so it is
							// caught before release.
							md.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						md.release();
					}
				}
				
				// TextViews may be changed only on the UI thread, so the formatted text is posted
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The tag holds the duration in milliseconds from the background
							// thread.
							Object object = tv.getTag();
							if(tv != null && object != null) {
								int tag = (Integer) object;
								// Formats milliseconds as minutes and seconds, e.g. 95000 ms shows
								// 01:35.
								SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
								String durStr = sdf.format(new Date(tag));
								if(!TextUtils.isEmpty(durStr)) {
									tv.setText(durStr);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		};
		thread.start();
	}

	/**
	 * Video cell: formats the player cannot handle open in GuidancePreviewActivity, flagged with
	 * whether the file is already downloaded; others stream fileUrl2 when present, otherwise
	 * fileUrl1.
	 */
	private View createHeaderExtraVideoView(final WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_video_item, null);
		
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		ImageView iv_logo_cover = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo_cover); 
		iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		final String url = extraBean.getFileUrl1();
		ImageLoader.getInstance().displayImage(extraBean.getThumbUrl(), iv_logo, EyuApplication.displayOptions(true, true));

		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				// The extension decides between the preview screen and direct playback.
				String ext = extraBean.getResourceExt();
				// The preview route checks for a local copy first.
				if(MediaUtils.isNoSupportVideoPlay(ext)) {
					// The local path is the guidance folder plus the resource id joined directly
					// to the original name, e.g. id 42 and name a.mp4 give a file named 42a.mp4.
					String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator +extraBean.getResourceId()+extraBean.getResourceOldName();
					boolean isExist = FileUtil.checkFileExist(filePath);
					GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
				}else {
					// fileUrl2 is preferred when it is non-empty.
					String fileUrl2 = extraBean.getFileUrl2();
					
					if(!TextUtils.isEmpty(fileUrl2)) {
						WorkExtraUtil.openVideo(WorkGuidanceDetailActivity.this, fileUrl2);
					}else {
						WorkExtraUtil.openVideo(WorkGuidanceDetailActivity.this, url);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}

	/**
	 * Office cell: the name is shown without its last extension when a dot appears after the first
	 * character, e.g. "report.v2.docx" shows "report.v2" while ".hidden" stays whole. The icon is
	 * picked by extension, and tapping opens the preview screen.
	 */
	private View createHeaderExtraOfficeView(final WorkExtraBean extraBean, int itemWidht, int itemHeight) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		
		// An empty name leaves the label at its layout default.
		String fileName = extraBean.getResourceOldName();
		if(!TextUtils.isEmpty(fileName)) {
			// lastIndexOf > 0 keeps names that start with a dot unchanged.
			if(fileName.lastIndexOf(".") > 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
				tv_name.setText(name);
			}else {
				tv_name.setText(fileName);
			}
		}
		
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidht, itemHeight));
		
		// Extensions are compared case-sensitively; any other extension keeps the layout's default
		// icon.
		String extName = extraBean.getResourceExt();
		if("ppt".equals(extName) || "pptx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);
		}else if("doc".equals(extName) || "docx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);
		}else if("xls".equals(extName) || "xlsx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
		}else if ("pdf".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);
		}else if ("txt".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
		}
		
		// Tapping always goes through the preview screen, with the local-copy flag computed as for
		// video.
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator +extraBean.getResourceId()+extraBean.getResourceOldName();
				boolean isExist = FileUtil.checkFileExist(filePath);
				GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	/**
	 * Courseware cell: tapping opens fileUrl2 in the in-app browser with the user's id, name and
	 * platform code appended; parents send the child's id and name. Without fileUrl2 only a toast
	 * shows.
	 */
	private View createHeaderExtraCoursewareView(final WorkExtraBean extraBean, int gridWidthImg,
			int gridHeightImg) {
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);

		String fileName = extraBean.getResourceOldName();
		// WorkExtraUtil derives the display name, used for the label here and for the browser
		// title below.
		String name = WorkExtraUtil.getCoursewareName(fileName);
		tv_name.setText(name);

		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(gridWidthImg, gridHeightImg));
		iv_logo.setImageResource(R.drawable.icon_work_extra_square_courseware);

		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only fileUrl2 is used for courseware.
				String url = extraBean.getFileUrl2();
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(WorkGuidanceDetailActivity.this, "找不到预览地址", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Parents act for the selected child.
				String userId = mUserId;
				String userName = mUserName;
				if (mUserType.equals(UserType.PARENT.toString())) {
					userId = mChildId;
					userName = mChildName;
				}
				// Parameters are joined with "&", so fileUrl2 must already contain a query part;
				// the values are appended as raw text.
				url = url + "&userId=" + userId + "&userName=" + userName + "&platformCode="
						+ mJyUser.getPlatformCode();
				Log.e("peng", "url = " + url);

				String fileName = extraBean.getResourceOldName();
				String name = WorkExtraUtil.getCoursewareName(fileName);

				Intent intent = new Intent(WorkGuidanceDetailActivity.this,
						X5BrowserActivity.class);
				// The browser starts with NEW_TASK and a fixed set of zoom and layout options.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				intent.putExtra("title", name);
				intent.putExtra("isChangelessTitle", true);
				intent.putExtra("showTitle", true);
				intent.putExtra("isSupportZoom", true);
				intent.putExtra("isBuiltInZoomControls", true);
				intent.putExtra("isLoadWithOverviewMode", true);
				intent.putExtra("isCanbeAutoLandscape", true);
				startActivity(intent);
			}
		});

		return headerExtraVideoItem;
	}
	/**
	 * Maps a material to the preview screen's bean: fileUrl4 becomes the preview URL and fileUrl1
	 * the download URL.
	 */
	private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResourceId());
		guidanceExtraBean.setResourceName(bean.getResourceOldName());
		guidanceExtraBean.setResourceSize(bean.getResourceSize());
		guidanceExtraBean.setResourceExt(bean.getResourceExt());
		// fileUrl4 is read only here.
		guidanceExtraBean.setFileUrl(bean.getFileUrl4());
		String downUrl = bean.getFileUrl1();
		guidanceExtraBean.setDownloadUrl(downUrl);
		return guidanceExtraBean;
	}

	/**
	 * Sets up the list with pull-from-top refresh, which calls requestDetailData. The scroll
	 * listener toggles the refresh mode and the floating tab bars. The header is added before
	 * setAdapter, and the last step schedules the first refresh.
	 */
	private void initListView() {

		mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);

		// Labels of the pull-from-start loading layout only.
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");

		// Pull from the top only; the scroll listener changes this as the list moves.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The inner list view holds the header and adapter; mScrollView is the pull-to-refresh
		// wrapper around it.
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int ScrollState) {
			}
		});

		// Each pull calls requestDetailData, which drops the call while a request is in flight.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
				requestDetailData();
			}
		});

		// Runs on every scroll frame, so each check here is cheap.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// Pull-to-refresh only while position 0, the header, is first visible; otherwise
				// manual refresh only, so a pull in the middle of the list does not refresh.
				if (mListView.getFirstVisiblePosition() == 0) {
					mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				}

				// The floating bar shows once the scroll distance reaches the in-header bar's top
				// offset. A top of 0 is treated as not positioned yet and keeps it hidden.
				// getScrollY returns 10000 once the first two positions have scrolled away, so the
				// bar stays shown.
				if (mUserType.equals(UserType.TEACHER.toString())) {
					if (mHeaderTabTeacherBar.getTop() != 0
							&& mHeaderTabTeacherBar.getTop() <= getScrollY()) {
						mTabTeacherBar.setVisibility(View.VISIBLE);
					} else {
						mTabTeacherBar.setVisibility(View.GONE);
					}
				} else {
					if (mHeaderTabStudentBar.getTop() != 0
							&& mHeaderTabStudentBar.getTop() <= getScrollY()) {
						mTabStudentBar.setVisibility(View.VISIBLE);
					} else {
						mTabStudentBar.setVisibility(View.GONE);
					}
				}
			}
		});

		// The adapter must exist before the header and adapter are attached below.
		initAdapter();
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		mListView.addHeaderView(mHeaderLayout);
		mListView.setAdapter(mGuidanceAdapter);
		// No data yet, so this sets adapter type 0.
		setListViewAdapter();

		// Item clicks go to mOnItemClickListener, which ignores the first two positions.
		mListView.setOnItemClickListener(mOnItemClickListener);

		// The first data load starts from this delayed refresh.
		delayRefreshDetailData();
	}
	/**
	 * Parents give the adapter the child's id, everyone else their own, so the adapter can
	 * identify the viewer's own answers. The lists are passed by reference and refilled in place
	 * later.
	 */
	private void initAdapter() {
		if (mUserType.equals(UserType.PARENT.toString())) {
			mGuidanceAdapter = new WorkGuidanceAdapter(this, mChildId, mUserType, mUserAnswerList,
					mReadOverSubmitList, mUnReadOverSubmitList, mGuidanceAdapterListener);
		} else {
			mGuidanceAdapter = new WorkGuidanceAdapter(this, mUserId, mUserType, mUserAnswerList,
					mReadOverSubmitList, mUnReadOverSubmitList, mGuidanceAdapterListener);
		}

		// Load-more is switched off; all answers come in one detail response.
		mGuidanceAdapter.setHasMoreData(false);
	}

	/**
	 * Picks the adapter type from user type, checked tab, quiz status and needAnswer. Teacher tab
	 * 1: quiz 4, participation 3, submission 1. Teacher tab 2: quiz or participation 2, submission
	 * 5. Any other teacher tab: 2 for non-quiz submission work, otherwise unchanged. Student tab
	 * 1: participation 3, submission 1, quiz unchanged. Then the list is refreshed.
	 */
	private void setListViewAdapter() {
		// Before data arrives only type 0 is set, and no refresh is requested.
		if (mWorkGuidanceBean == null) {
			mGuidanceAdapter.setCurType(0);
		} else {
			mGuidanceAdapter.setWorkType(mWorkGuidanceBean.getAnswerType());
			needAnswer = mWorkGuidanceBean.getNeedAnswer();
			// Only the floating bar's checked state is read; the listeners keep the in-header bar
			// in step.
			if (mUserType.equals(UserType.TEACHER.toString())) {
				if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_1) {
					if (isTeacherQuestionView()){
						mGuidanceAdapter.setCurType(4);
					}else {
						if (needAnswer.equals("0")) {
							mGuidanceAdapter.setCurType(3);
						} else {
							mGuidanceAdapter.setCurType(1);
						}
					}
				} else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_2) {
					// Quiz and participation work both use type 2 on the second tab.
					if (isTeacherQuestionView()){
						mGuidanceAdapter.setCurType(2);
					}else{
						if(needAnswer.equals("0")){
							mGuidanceAdapter.setCurType(2);
						} else {
							mGuidanceAdapter.setCurType(5);
						}
					}
				} else {
					// Teacher tab 3 exists only for submission work, see setTabVisible.
					if (!isTeacherQuestionView() && !needAnswer.equals("0")) {
						mGuidanceAdapter.setCurType(2);
					}
				}
			} else {
				// setTabEnble leaves student tab 1 unchecked, so students and parents keep the
				// previous type until that tab gets checked.
				if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
						.getCheckedRadioButtonId() == R.id.rb_tab_1) {
					if (!isStudentQuestionGuidance()) {
						if (needAnswer.equals("0")){
							mGuidanceAdapter.setCurType(3);
						}else{
							mGuidanceAdapter.setCurType(1);
						}
					}
				}
			}
			mGuidanceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Approximate scroll distance for the floating bars. While position 0 or 1 is first visible it
	 * is minus the first child's top, e.g. a top of -350 gives 350. Beyond that it returns 10000,
	 * larger than any header offset, so the floating bar stays visible.
	 */
	private int getScrollY() {
		int scrollY = 0;
		View c = mListView.getChildAt(0);
		if (c != null) {
			// Positions past 1 mean the header is fully off screen.
			if (mListView.getFirstVisiblePosition() > 1) {
				scrollY = 10000;
			} else {
				int top = c.getTop();
				scrollY = -top;
			}
		}
		return scrollY;
	}

	/**
	 * For students and parents, tab 1 in both student bars is unchecked and disabled, so it can
	 * never be picked by touch; teachers are unaffected.
	 */
	private void setTabEnble() {
		if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
			((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
			((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
			((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
		}
	}
	/**
	 * Keeps the two student bars in step. The header bar's listener only mirrors the check to the
	 * floating bar; the floating bar's listener mirrors it back and then refreshes the adapter,
	 * the bottom bar and the empty state.
	 */
	private void setTabStudentChangeListener() {
		((RadioGroup) mHeaderTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// A tap on the header bar ends up in the floating bar's listener, so the
					// refresh runs whichever bar was tapped.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tab 2 is the students' not-submitted view; tab 1 clears the flag.
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_unconfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_1);
							// Checking an already checked button fires no change, which stops the
							// two listeners from calling each other forever.
							if (!rb_tab_unconfirm.isChecked()) {
								rb_tab_unconfirm.setChecked(true);
							}
							break;
						case R.id.rb_tab_2:
							isUnCommitView = true;
							RadioButton rb_tab_confirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_2);
							if (!rb_tab_confirm.isChecked()) {
								rb_tab_confirm.setChecked(true);
							}
							break;
						default:
							break;
						}
					}
				});

		((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// The refresh below runs only here, once per change.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_unconfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_1);
							// setChecked on a button that is already checked does nothing, so
							// mirroring back to the header bar ends the round.
							rb_tab_unconfirm.setChecked(true);
							break;
						case R.id.rb_tab_2:
							isUnCommitView = true;
							RadioButton rb_tab_confirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_2);
							rb_tab_confirm.setChecked(true);
							break;
						default:
							break;
						}
						// Order: adapter type first, then the bar and the empty state, which read
						// isUnCommitView and the checked tab.
						setListViewAdapter();
						setBottomViewVisible();
						setEmptyLayoutVisible();
					}
				});
	}

	/**
	 * Same mirroring scheme for the teacher bars, with three tabs of which only tab 3 sets
	 * isUnCommitView.
	 */
	private void setTabTeacherChangeListener() {
		((RadioGroup) mHeaderTabTeacherBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Tabs 1 and 2 both clear the not-submitted flag; only their list type
						// differs.
						case R.id.rb_tab_1: // 未确定
							isUnCommitView = false;
							RadioButton rb_tab_1 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_1);
							if (!rb_tab_1.isChecked()) {
								rb_tab_1.setChecked(true);
							}
							break;
						case R.id.rb_tab_2: // 已确定
							isUnCommitView = false;
							RadioButton rb_tab_2 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_2);
							if (!rb_tab_2.isChecked()) {
								rb_tab_2.setChecked(true);
							}
							break;
						case R.id.rb_tab_3: // 未提交
							// Tab 3 is the not-submitted view, which keeps the teacher's bottom
							// bar visible.
							isUnCommitView = true;
							RadioButton rb_tab_3 = (RadioButton) mTabTeacherBar
									.findViewById(R.id.rb_tab_3);
							if (!rb_tab_3.isChecked()) {
								rb_tab_3.setChecked(true);
							}
							break;
						default:
							break;
						}
					}
				});

		((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Only this floating-bar listener refreshes the adapter, bottom bar and empty
					// state.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tab_1:
							isUnCommitView = false;
							RadioButton rb_tab_1 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_1);
							// Mirroring to an already checked button is a no-op, which stops the
							// loop.
							rb_tab_1.setChecked(true);
							break;
						case R.id.rb_tab_2:
							isUnCommitView = false;
							RadioButton rb_tab_2 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_2);
							rb_tab_2.setChecked(true);
							break;
						case R.id.rb_tab_3:
							isUnCommitView = true;
							RadioButton rb_tab_3 = (RadioButton) mHeaderTabTeacherBar
									.findViewById(R.id.rb_tab_3);
							rb_tab_3.setChecked(true);
							break;
						default:
							break;
						}
						// Same refresh order as for the student bars.
						setListViewAdapter();
						setBottomViewVisible();
						setEmptyLayoutVisible();
					}
				});
	}

	/**
	 * Puts the list into its refreshing state after 500 ms; the refresh listener then calls
	 * requestDetailData. Reloads after exam commits use this too.
	 */
	private void delayRefreshDetailData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// setRefreshing shows the indicator; requestFailed or a successful load ends it.
				mScrollView.setRefreshing();
			}
		}, 500);
	}

    /**
     * Bottom sheet with the four grade cells. The current grade is preselected from the answer's
     * score, but OK stays disabled until a cell is tapped, even to keep the same grade. OK maps
     * the selection through mScoreStrArray and sends it.
     */
    private void showScoreDialog(final NewWorkGuidanceAnswerBean bean) {
        // Reset first so a choice from an earlier dialog is not reused.
        mSelectScoreIndex = -1;
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_score_dialog, null);
        // The large minimum width stretches the content across the dialog's full width.
        layout.setMinimumWidth(10000);

        final TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView okTv = (TextView) layout.findViewById(R.id.tv_ok);
        // Disabled until a grid tap, see the item listener below.
        okTv.setEnabled(false);
        titleTv.setText(String.format("批阅%s的练习", bean.getUserName()));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Dismisses first, then sends only a valid index, so -1 sends nothing.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // The bounds check keeps the index inside the four grades.
                if (mSelectScoreIndex >= 0 && mSelectScoreIndex < mScoreStrArray.length) {
                    sendScore(bean, mScoreStrArray[mSelectScoreIndex]);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        int[] imageDrawable = new int[]{
                R.drawable.icon_work_score_a,
                R.drawable.icon_work_score_b,
                R.drawable.icon_work_score_c,
                R.drawable.icon_work_score_d};
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("iv", imageDrawable[i]);
            list.add(map);
        }

        // Any score other than A to D, including null, means no preselection.
        if ("A".equals(bean.getScore())) {
            mSelectScoreIndex = 0;
        } else if ("B".equals(bean.getScore())) {
            mSelectScoreIndex = 1;
        } else if ("C".equals(bean.getScore())) {
            mSelectScoreIndex = 2;
        } else if ("D".equals(bean.getScore())) {
            mSelectScoreIndex = 3;
        } else {
            mSelectScoreIndex = -1;
        }

        final GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        // ScoreAdapter reads mSelectScoreIndex while binding, so the preselection shows as soon as
        // the grid binds.
        final ScoreAdapter adapter = new ScoreAdapter(this);

        gridView.setAdapter(adapter);
        // A tap updates the selection, enables OK and rebinds the grid to move the highlight.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to mScoreStrArray, e.g. position 2 sends "C".
                mSelectScoreIndex = position;
                okTv.setEnabled(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The dialog is pinned to the bottom and shown with the ActionSheet style.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        // Touching outside cancels without sending.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Sends a grade for one answer. On success ("000000") the grade is stored on the bean, the
     * review groups and tab counts are rebuilt and the list is refreshed. A failure shows a toast.
     */
    private void sendScore(final NewWorkGuidanceAnswerBean bean, final String score) {
        // The progress dialog is closed in both callbacks.
        showDialog("请稍候");
        WorkGuidanceManager manager = new WorkGuidanceManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                Toast.makeText(WorkGuidanceDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(WorkResponse result) {
                // dismissdialog is skipped once the screen is finishing.
                if (!isFinishing()) {
                    dismissdialog();
                }

                // A null result or an empty code counts as failure.
                if (result == null || TextUtils.isEmpty(result.getResult())
                        || !result.getResult().equals("000000")) {
                    Toast.makeText(WorkGuidanceDetailActivity.this,
                            "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // only a numeric result code can be reported
                    if (result != null && !TextUtils.isEmpty(result.getResult())
                            && TextUtils.isDigitsOnly(result.getResult())) {
                        String url = HttpActions.GUIDANCE_ADD_COMMENT;
                        String params = "answerId=" + bean.getId() + ",";
                        params += "score=" + score + ",";
                        params += "mUserId=" + mUserId + ",";
                        params += "mUserName=" + mUserName;
                        // isDigitsOnly guards parseInt, but a digit string longer than int range
                        // still throws, which is why NumberFormatException is caught.
                        try {
                            BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, params,
                                    "hw-error-" + result.getResult(), result.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Stored locally only after the server accepted the grade.
                    bean.setScore(score);
                    // A non-empty score moves the student into the reviewed group, since
                    // filterSubmitData counts a score as reviewed.
                    filterSubmitData(mUserAnswerList);
                    refreshNumView();
                    if (mGuidanceAdapter != null) {
                        mGuidanceAdapter.notifyDataSetChanged();
                    }
                    // Updates the teacher's work message entry with the current time.
                    MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                }
            }
        });
        // The answer id and grade letter are sent with the teacher's id and name.
        manager.batchCommentScore(mUserId, mUserName,
                bean.getId(), score);
    }


    /**
     * At most 20 files per answer: at 20 or more only a toast shows. Otherwise the picker follows
     * the answer type ("2" pictures, "3" audio, "4" video, "1" a choice sheet), and parents upload
     * for the selected child.
     */
    private void uploadExtra(int curCount) {
        // curCount comes from the adapter and counts the files already attached.
        if (curCount >= 20) {
            Toast.makeText(this, "最多只能提交20个附件", Toast.LENGTH_SHORT).show();
        } else {

            // Parents upload under the child's id and name.
            String userId = mUserId;
            String userName = mUserName;
            if (mUserType.equals(UserType.PARENT.toString())) {
                userId = mChildId;
                userName = mChildName;
            }
            // Precondition: the detail has loaded, since the bean is read without a null check.
            String answerType = mWorkGuidanceBean.getAnswerType();
            //AnswerType文件类型 1:不限 2:图片 3:音频 4:视频
            if (answerType.equals("2")) {
                // Any other answer type opens nothing.
                openCustomGallery(userId, userName, curCount);
            } else if (answerType.equals("3")) {
                AudioRecordActivity.launchToStudentCommitGuidanceAgain
                        (this, userId, userName, mWorkGuidanceBean.getId());
            } else if (answerType.equals("4")) {
                openLoaclVideo(userId, userName);
            } else if (answerType.equals("1")) {
                showSheetDialog(userId, userName, curCount);
            }
        }

    }

    /**
     * Choice sheet for answer type "1": button 1 pictures, 2 audio recording, 3 video; any other
     * value does nothing.
     */
    private void showSheetDialog(final String userId, final String userName, final int curCount) {

        ActionSheet.showSheetByWork(WorkGuidanceDetailActivity.this, new ActionSheet.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {

                // Button numbers match the order of the sheet built by
                // ActionSheet.showSheetByWork.
                if (whichButton == 1) {
                    openCustomGallery(userId, userName, curCount);
                } else if (whichButton == 2) {
                    AudioRecordActivity.launchToStudentCommitGuidanceAgain
                            (WorkGuidanceDetailActivity.this, userId, userName, mWorkGuidanceBean.getId());
                } else if (whichButton == 3) {
                    openLoaclVideo(userId, userName);
                }

            }

        }, null);
    }

    /**
     * Opens the multi-picture picker by an implicit action, limited to the remaining room, e.g. 7
     * attached allows 13 more.
     */
    private void openCustomGallery(final String userId, final String userName, final int curCount) {

        // The same action string is matched in onEventMainThread(Intent) for photos taken with the
        // camera.
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        // 20 - curCount is at least 1, because uploadExtra stops at 20.
        i.putExtra("limit", 20 - curCount);
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        i.putExtra("pid", mWorkGuidanceBean.getId());
        startActivity(i);

    }

    /**
     * Opens the video picker by an implicit action for the same student and guidance.
     */
    private void openLoaclVideo(final String userId, final String userName) {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        i.putExtra("UserId", userId);
        i.putExtra("UserName", userName);
        // This key is spelled "Pid" while openCustomGallery uses "pid"; each must match what its
        // receiver reads.
        i.putExtra("Pid", mWorkGuidanceBean.getId());
        startActivity(i);
    }

    /**
     * Pictures open a viewer across every student's pictures; audio and video play directly, with
     * video preferring fileUrl2; anything else goes to the preview screen with a local-copy flag.
     */
    private void openExtra(List<NewWorkGuidanceUserAnswerBean> userList, WorkExtraBean extraBean) {
        if (extraBean != null) {
            // The extension picks the opening route.
            String extraType = extraBean.getResourceExt();
            String fileUrl = extraBean.getFileUrl1();

            //判断是否是图片
            if (MediaUtils.isSupportPic(extraType)) {
                // Teacher: builds one StudentImageAnswerInfo per student. The tapped picture is
                // located by matching the material's answer id against each entry's first answer
                // id, which gives the paper index, then by URL among that student's pictures,
                // which gives the image index. Both default to 0.
                if (mUserType.equals(UserType.TEACHER.toString())) {
                    int paperindex = 0;
                    int imageindex = 0;
                    ArrayList<StudentImageAnswerInfo> studentImageAnswerList = new ArrayList<>();
                    // Students without picture answers return null and are skipped, so paper
                    // indexes count only students with pictures.
                    for (int i = 0; i < userList.size(); i++) {
                        StudentImageAnswerInfo imageAnswerInfo = userList.get(i)
                                .getImageAnswerInfo(mPhid, mWorkGuidanceBean.getChapterName(), mClassId);
                        if (imageAnswerInfo != null) {
                            studentImageAnswerList.add(imageAnswerInfo);
                            // transAnswerList set every file's answer id to the student's last
                            // answer id, so one comparison covers all of that student's answers.
                            if (extraBean.getAnswerId().equals(imageAnswerInfo.getFirstAid())) {
                                paperindex = studentImageAnswerList.size() - 1;

                                // The first URL match wins within that student's pictures.
                                for (int ii = 0; ii < imageAnswerInfo.getPictureInfos().size(); ii++) {
                                    if (fileUrl.equals(((ImageFileInfo) imageAnswerInfo.getPictureInfos().get(ii)).getFileUrl())) {
                                        imageindex = ii;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    // The last three arguments are fixed for this screen.
                    WorkExtraUtil.openWorkPicMark2(WorkGuidanceDetailActivity.this,
                            studentImageAnswerList, paperindex, imageindex, false, false, 0);
                } else {
                    // Non-teachers: flattens every picture of every user into one list. index is
                    // the tapped picture's global position; each entry also carries its user's
                    // total picture count and its position within that user. For users with 2 and
                    // 3 pictures, tapping the second user's first picture gives index 2, count 3
                    // and user index 0.
                    int index = 0;
                    int tempIndex = 0;
                    List<WorkImageInfo> list = new ArrayList<>();
                    for (int i = 0; i < userList.size(); i++) {
                        // Users arrive in list order, own entry first for students and parents.
                        List<NewWorkGuidanceAnswerBean> answerList = userList.get(i).getAnswerList();
                        int userImageIndex = 0;

                        int extraCount = 0;
                        // Precondition: each user has at least one answer; the last answer's text
                        // labels all of that user's pictures.
                        String content = answerList.get(answerList.size() - 1).getAnswerContent();

                        // The first pass only counts pictures, so every entry can carry the user's
                        // total.
                        for (int j = 0; j < answerList.size(); j++) {
                            NewWorkGuidanceAnswerBean answerBean = answerList.get(j);
                            List<WorkExtraBean> extraList = answerBean.getFileList();
                            int subCount = 0;
                            for (WorkExtraBean tempExtraBean : extraList) {
                                String tempExtraType = tempExtraBean.getResourceExt();

                                if (MediaUtils.isSupportPic(tempExtraType)) {
                                    subCount += 1;
                                }
                            }
                            extraCount += subCount;
                        }

                        // The second pass builds the entries in answer order, then file order.
                        for (int j = 0; j < answerList.size(); j++) {
                            NewWorkGuidanceAnswerBean answerBean = answerList.get(j);
                            String userName = answerBean.getUserName();
                            List<WorkExtraBean> tempFileList = answerBean.getFileList();

                            for (int k = 0; k < tempFileList.size(); k++) {
                                WorkExtraBean tempExtraBean = tempFileList.get(k);
                                String tempExtraType = tempExtraBean.getResourceExt();

                                if (MediaUtils.isSupportPic(tempExtraType)) {

                                    String tempUrl = tempExtraBean.getFileUrl1();

                                    WorkImageInfo imageInfo = new WorkImageInfo();
                                    imageInfo.setImageUrl(tempUrl);
                                    imageInfo.setPaintUrl(tempExtraBean.getPaintDownloadUrl());
                                    imageInfo.setRotateDegree(tempExtraBean.getDegree());
                                    imageInfo.setUserName(userName);
                                    imageInfo.setContent(content);
                                    // Same total for every picture of this user.
                                    imageInfo.setCount(extraCount);
                                    imageInfo.setIndex(userImageIndex);
                                    list.add(imageInfo);

                                    // No break, so if a URL repeats the last occurrence wins.
                                    if (fileUrl.equals(tempUrl)) {
                                        index = tempIndex;
                                    }
                                    tempIndex += 1;
                                    userImageIndex += 1;

                                }
                            }
                        }
                    }
                    // The viewer opens at the tapped picture's global index.
                    WorkExtraUtil.openWorkPic(this, list, index);
                }
            } else if (MediaUtils.isSupportAudio(extraType)) {
                WorkExtraUtil.openAudio(this, fileUrl);
            } else if (MediaUtils.isSupportVideo(extraType)) {
                // Video prefers fileUrl2 when it is non-empty.
                String fileUrl2 = extraBean.getFileUrl2();
                if (!TextUtils.isEmpty(fileUrl2)) {
                    WorkExtraUtil.openVideo(this, fileUrl2);
                } else {
                    WorkExtraUtil.openVideo(this, fileUrl);
                }
            } else {
                // Any other type goes to the preview screen, with the same local path rule as the
                // header materials.
                String filePath = FileUtil.getWorkGuidanceFilePath()
                        + File.separator + extraBean.getResourceId() + extraBean.getResourceOldName();
                boolean isExist = FileUtil.checkFileExist(filePath);
                GuidancePreviewActivity.launch(WorkGuidanceDetailActivity.this, convertGuidanceBean(extraBean), isExist, true);
            }
        }
    }

    /**
     * Moves the first entry whose user id equals myselfId to the front and returns the same list
     * object, so the bean's list is reordered as well. The other entries keep their order; with no
     * match the list is unchanged.
     */
    private List<NewWorkGuidanceUserAnswerBean> orderAnswerList(List<NewWorkGuidanceUserAnswerBean> list, String myselfId) {
        for (int i = 0; i < list.size(); i++) {
            NewWorkGuidanceUserAnswerBean bean = list.get(i);
            String userId = bean.getUserId();
            if (userId.equals(myselfId)) {
                // Removing then inserting inside the loop is safe only because the loop breaks
                // right after.
                list.remove(i);
                list.add(0, bean);
                break;
            }
        }
        return list;
    }


    /**
     * 获取未参与学生集合
     */
    private List<NewWorkGuidanceStudentBean> getUnJoinStudentList() {
        // Roster students who have no non-empty answer entry in the bean's answer list; empty
        // before data arrives.
        List<NewWorkGuidanceStudentBean> unJoinList = new ArrayList<>();
        if (null != mWorkGuidanceBean) {
            List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();

            // Reads the bean's raw list, not mUserAnswerList, so the result does not depend on the
            // viewer's user type.
            List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
            List<String> joinList = new ArrayList<>();
            // Entries with an empty answer list do not count as joined.
            if (userAnserList != null && !userAnserList.isEmpty()) {
                for (NewWorkGuidanceUserAnswerBean answerBean : userAnserList) {
                    List<NewWorkGuidanceAnswerBean> answerList = answerBean.getAnswerList();
                    if (answerList == null || answerList.isEmpty()) {
                        //空数据不添加到列表中
                        continue;
                    }
                    joinList.add(answerBean.getUserId());
                }
            }

            // studentList null yields an empty result.
            if (studentList != null && mWorkGuidanceBean != null) {
                for (int i = 0; i < studentList.size(); i++) {
                    NewWorkGuidanceStudentBean bean = studentList.get(i);
                    String studentId = bean.getStudentId();
                    if (!joinList.contains(studentId)) {
                        unJoinList.add(bean);
                    }
                }
            }
        }

        return unJoinList;
    }

    /**
     * 刷新未参与学生列表/已参与学生列表 状态
     */
    private void refreshStudentList() {
        // Splits the roster into not-joined and joined items, refills mUncommitkItems and
        // mJoinItems in place and passes them to the adapter. Participation work uses the server's
        // join list; submission work needs a non-empty answer list in mUserAnswerList.
        List<HomeWorUncommitkItem> unCommitList = new ArrayList<>();
        List<HomeWorUncommitkItem> joinList = new ArrayList<>();

        if (null != mWorkGuidanceBean) {
            List<NewWorkGuidanceStudentBean> studentList = mWorkGuidanceBean.getStudentList();
            // Precondition for participation work: the server's join list is non-null.
            List<String> userJoinList = mWorkGuidanceBean.getJoinList();
            needAnswer = mWorkGuidanceBean.getNeedAnswer();

            // needAnswer is refreshed here, and refreshNumView reads it right after.
            if (needAnswer.equals("0")) {
                if (studentList != null) {
                    for (int i = 0; i < studentList.size(); i++) {
                        NewWorkGuidanceStudentBean bean = studentList.get(i);
                        String studentId = bean.getStudentId();

                        HomeWorUncommitkItem studentBean = new HomeWorUncommitkItem();
                        studentBean.setSid(studentId);
                        studentBean.setsName(bean.getUserName());

                        // The id lookup in a List is linear per student, which is fine for
                        // class-sized rosters.
                        if (!userJoinList.contains(studentId)) {
                            unCommitList.add(studentBean);
                        } else {
                            joinList.add(studentBean);
                        }
                    }
                }
            } else {
                // mUserAnswerList is empty for a student or parent who has not submitted, so for
                // them every student is counted as not submitted.
                List<String> tempJoinList = new ArrayList<>();
                for (NewWorkGuidanceUserAnswerBean answerBean : mUserAnswerList) {
                    List<NewWorkGuidanceAnswerBean> answerList = answerBean.getAnswerList();
                    if (answerList == null || answerList.isEmpty()) {
                        //空数据不添加到列表中
                        continue;
                    }
                    tempJoinList.add(answerBean.getUserId());
                }

                // Precondition for submission work: the roster list is non-null.
                for (int i = 0; i < studentList.size(); i++) {
                    NewWorkGuidanceStudentBean bean = studentList.get(i);
                    String studentId = bean.getStudentId();
                    HomeWorUncommitkItem studentBean = new HomeWorUncommitkItem();
                    studentBean.setSid(studentId);
                    studentBean.setsName(bean.getUserName());

                    if (!tempJoinList.contains(studentId)) {
                        unCommitList.add(studentBean);
                    } else {
                        joinList.add(studentBean);
                    }
                }
            }
        }

        // Refilled in place, because the adapter and updateReceiveIds hold or read these same
        // lists.
        mUncommitkItems.clear();
        mUncommitkItems.addAll(unCommitList);
        // Reminders go to the ids in this list, see updateReceiveIds.
        mGuidanceAdapter.setUnSubmitList(mUncommitkItems);

        mJoinItems.clear();
        mJoinItems.addAll(joinList);
        mGuidanceAdapter.setJoinList(mJoinItems);
    }

    /**
     * 将已提交的数据分离到已评阅与未评阅列表中
     */
    private void filterSubmitData(List<NewWorkGuidanceUserAnswerBean> list) {
        // Groups students by their last answer: no score and no comments means unreviewed,
        // otherwise reviewed. Students with no answers are in neither group. For example, score
        // "B" without comments, or an empty score with one comment, both count as reviewed.
        mReadOverSubmitList.clear();
        mUnReadOverSubmitList.clear();

        for (NewWorkGuidanceUserAnswerBean studentBean : list) {
            List<NewWorkGuidanceAnswerBean> answerList = studentBean.getAnswerList();
            if (answerList == null || answerList.isEmpty()) {
                //空数据不添加到列表中
                continue;
            }

            // Only the last answer decides, and after transAnswerList every answer of a student
            // shares its score and comments.
            NewWorkGuidanceAnswerBean answerBean = answerList.get(answerList.size() - 1);
            String score = answerBean.getScore();
            List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
            // Precondition: the comment list is non-null whenever the score is empty, because
            // isEmpty is called on it.
            if (TextUtils.isEmpty(score) && commentList.isEmpty()) {
                mUnReadOverSubmitList.add(studentBean);
            } else {
                mReadOverSubmitList.add(studentBean);
            }
        }
    }

    /**
     * 判断当前学生（家长则为其对应的学生）是否已提交作业
     *
     * @param userAnserList 已提交列表
     */
    private boolean isStudentSubmit(List<NewWorkGuidanceUserAnswerBean> userAnserList) {
        // Same check as isSubmit, but over a list passed in, so requestDetailData can use it on
        // the raw response. Precondition: the list is non-null.
        boolean hasSubmit = false;
        String userId;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
        } else {
            userId = mUserId;
        }

        // Parents match the child's id, everyone else their own.
        for (int i = 0; i < userAnserList.size(); i++) {
            if (userAnserList.get(i).getUserId().equals(userId)) {
                hasSubmit = true;
                break;
            }
        }

        return hasSubmit;
    }
    
    /**
     * Loads the detail, one request at a time. On success the order is: normalize answers, check
     * the id, maybe post a submit event, rebuild materials, refill mUserAnswerList by user type,
     * then tabs, empty-state texts, quiz header, empty visibility, quiz members, adapter type and
     * header content. The lists must be filled before the steps that read them.
     */
    private void requestDetailData() {
        // A second call while one is running returns at once.
        if (!isRequesting) {
            isRequesting = true;
        } else {
            return;
        }
        // A new manager per request; its callbacks arrive through the listener set below.
        WorkGuidanceDetaillManager manager = new WorkGuidanceDetaillManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewWorkGuidanceDetailBean>() {
            
            @Override
            public void OnStart() {
                Log.e("peng", "OnStart");
            }
            
            @Override
            public void OnError(String error) {
                Log.e("peng", "OnError" + ", error=" + error);
                // The progress dialog is closed even though this request does not open one.
                if (!isFinishing()) {
                    dismissdialog();
                }
                requestFailed(error);
            }
            
            @Override
            public void OnEnd(NewWorkGuidanceDetailBean result) {
                Log.e("peng", "OnEnd" + ", result=" + result);
                if (!isFinishing()) {
                    dismissdialog();
                }
                // A null result or a null code goes to the generic failure message.
                if (result != null && result.getResult() != null) {
                    if (result.getResult().equals("000000")) {
                        // The bean is replaced wholesale, so header views built from the old bean
                        // are rebuilt below.
                        mWorkGuidanceBean = result.getData();
                        // Runs before anything else reads the answers.
                        transAnswerList();
                        // An empty id means the guidance no longer exists: a toast shows, the
                        // guard is released and nothing is rebuilt.
                        if (TextUtils.isEmpty(mWorkGuidanceBean.getId())) {
                            Toast.makeText(WorkGuidanceDetailActivity.this, "您要查询的导学已经不存在", Toast.LENGTH_SHORT).show();
                            isRequesting = false;
                            return;
                        }
                        // For participation work opened from a list by a student or parent whose
                        // item still has hasSubmit 1, a submit event (isAdd 1, hasSubmit 2) is
                        // posted to other screens on this successful load.
                        if (mNewHomeWorkItem != null && mNewHomeWorkItem.getNeedAnswer().equals("0") && (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) && mNewHomeWorkItem.getHasSubmit() == 1) {
                            sendSubmitSuccessMsg(1, 2);
                        }
                        // Materials are rebuilt only when the response carries a list.
                        List<WorkExtraBean> resourceList = mWorkGuidanceBean.getResourceList();
                        // A null list keeps the previous materials; an empty one hides the
                        // section.
                        if (resourceList != null) {
                            mAllExtraList = resourceList;
                            setExtraNumView();
                            if (!mAllExtraList.isEmpty()) {
                                mExtraLayout.setVisibility(View.VISIBLE);
                                initHeaderExtraLayout(mAllExtraList);
                            } else {
                                mExtraLayout.setVisibility(View.GONE);
                            }
                        }
                        // The raw list from the response; it may be reordered in place below.
                        List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
                        mUserAnswerList.clear();
                        // Checked on the raw list because mUserAnswerList was just cleared.
                        boolean hasSubmit = isStudentSubmit(userAnserList);
                        // Students and parents get the whole class list, own entry first, but only
                        // after their own submission; before that the list stays empty. Teachers
                        // and other types get the list as sent and the review groups are rebuilt.
                        // A response with no answers leaves the list empty.
                        if (userAnserList != null && !userAnserList.isEmpty()) {
                            if (mUserType.equals(UserType.PARENT.toString())) {
                                if (hasSubmit) {
                                    mUserAnswerList.addAll(orderAnswerList(userAnserList, mChildId));
                                }
                            } else if (mUserType.equals(UserType.STUDENT.toString())) {
                                if (hasSubmit) {
                                    mUserAnswerList.addAll(orderAnswerList(userAnserList, mUserId));
                                }
                            } else {
                                mUserAnswerList.addAll(userAnserList);
                                // Only this branch rebuilds the review groups, which only the
                                // teacher tabs use.
                                filterSubmitData(mUserAnswerList);
                            }
                        }
                        // Tab visibility comes first, so the later count and adapter steps work on
                        // the right tabs.
                        setTabVisible();
                        initEmptyLayout();
                        initQuetionHeader();
                        setEmptyLayoutVisible();
                        refreshQuestionAnswerMembers();
                        // Adapter type depends on the checked tab and the freshly loaded bean.
                        setListViewAdapter();
                        refreshView();
                        mScrollView.onRefreshComplete();
                        // Released only after all steps above have finished.
                        isRequesting = false;
                    } else if (result.getResult().equals("000001")) {
                        requestFailed("请求失败");
                    } else if (result.getResult().equals("000003")) {
                        requestFailed("无此练习");
                    } else if (result.getResult().equals("000004")) {
                        requestFailed("该练习已删除");
                    } else {
                        requestFailed("请求失败");
                    }
                } else {
                    // A null result or code also ends the refresh and releases the guard through
                    // requestFailed.
                    requestFailed("请求数据异常");
                }
            }
        });
        // Parents send their own id with the child's name and id; everyone else sends their own
        // name and no child id.
        if (mUserType.equals(UserType.PARENT.toString())) {
            manager.request(mUserId, mChildName, mUserType, mPhid, mChildId);
        } else {
            manager.request(mUserId, mUserName, mUserType, mPhid, null);
        }
    }
    
    // For users with several answers, every answer takes over the id, comments, praise,
    // score and content of the last one, and its files point to the last answer's id.
    private void transAnswerList() {
        // Precondition: the answer list and every answer's file list are non-null. The beans are
        // changed in place, so afterwards a student's earlier answers share the last answer's
        // comment and praise list objects, and an edit made through any one of them shows on all.
        List<NewWorkGuidanceUserAnswerBean> userAnserList = mWorkGuidanceBean.getUserAnswerList();
        for (int i = 0; i < userAnserList.size(); i++) {
            NewWorkGuidanceUserAnswerBean workGuidanceUserAnswerBean = userAnserList.get(i);
            // Students with a single answer are left unchanged.
            if (workGuidanceUserAnswerBean.getAnswerList().size() > 1) {
                List<NewWorkGuidanceAnswerBean> answerList = new ArrayList<NewWorkGuidanceAnswerBean>();
                // The last answer is the source for every field copied below.
                NewWorkGuidanceAnswerBean lastWorkGuidanceAnswerBean = workGuidanceUserAnswerBean.getAnswerList().get(workGuidanceUserAnswerBean.getAnswerList().size() - 1);
                for (int j = 0; j < workGuidanceUserAnswerBean.getAnswerList().size(); j++) {
                    NewWorkGuidanceAnswerBean newWorkGuidanceAnswerBean = workGuidanceUserAnswerBean.getAnswerList().get(j);
                    // After this every answer of the student has the same id, so comment, praise
                    // and grade requests from any row target the last answer.
                    newWorkGuidanceAnswerBean.setId(lastWorkGuidanceAnswerBean.getId());
                    newWorkGuidanceAnswerBean.setCommentList(lastWorkGuidanceAnswerBean.getCommentList());
                    newWorkGuidanceAnswerBean.setIsPraise(lastWorkGuidanceAnswerBean.getIsPraise());
                    newWorkGuidanceAnswerBean.setPraiseList(lastWorkGuidanceAnswerBean.getPraiseList());
                    newWorkGuidanceAnswerBean.setScore(lastWorkGuidanceAnswerBean.getScore());
                    newWorkGuidanceAnswerBean.setAnswerContent(lastWorkGuidanceAnswerBean.getAnswerContent());
                    // A new list per answer, holding the same file beans, each pointed at the last
                    // answer's id.
                    List<WorkExtraBean> fileList = new ArrayList<WorkExtraBean>();
                    for (int k = 0; k < newWorkGuidanceAnswerBean.getFileList().size(); k++) {
                        WorkExtraBean newWorkExtraBean = newWorkGuidanceAnswerBean.getFileList().get(k);
                        newWorkExtraBean.setAnswerId(lastWorkGuidanceAnswerBean.getId());
                        fileList.add(newWorkExtraBean);
                    }
                    // Each answer keeps its own files; only their answer ids change.
                    newWorkGuidanceAnswerBean.setFileList(fileList);
                    answerList.add(newWorkGuidanceAnswerBean);
                }
                workGuidanceUserAnswerBean.setAnswerList(answerList);
                userAnserList.set(i, workGuidanceUserAnswerBean);
            }
        }
        // The modified list is set back on the bean.
        mWorkGuidanceBean.setUserAnswerList(userAnserList);
    }
    
    /**
     * Ends the refresh indicator and releases the request guard; a toast shows only when the
     * screen is still alive and the text is non-empty.
     */
    private void requestFailed(String desc) {
        // Called from every failure path, so the indicator cannot stay spinning after a failure.
        mScrollView.onRefreshComplete();
        isRequesting = false;
        if (!isFinishing() && !TextUtils.isEmpty(desc)) {
            Toast.makeText(WorkGuidanceDetailActivity.this, desc, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Keeps only members with status 1 and hands the rebuilt list to the adapter; a missing member
     * list leaves it empty.
     */
    private void refreshQuestionAnswerMembers() {
        mQuestionAnswerMemberList.clear();
        List<WorkGuidanceQuestionMemberBean> memberList = mWorkGuidanceBean.getQuestionMemberList();
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                WorkGuidanceQuestionMemberBean bean = memberList.get(i);
                // Status 1 is the only status kept.
                if (bean.getStatus() == 1) {
                    mQuestionAnswerMemberList.add(bean);
                }
            }
        }
        // The same list object is passed on every load.
        mGuidanceAdapter.setQuestionList(mQuestionAnswerMemberList);
    }
    
    /**
     * Refreshes the background, bottom bar and header fields, then shows the content either in the
     * WebView, when it looks like HTML, or in the collapsible text view, and ends by refreshing
     * tab counts. Precondition: mWorkGuidanceBean is set.
     */
    private void refreshView() {
        setListViewBgColor();
        setBottomViewVisible();
        setHeaderViewData();
        // contentIsHtml is a simple text test; see its comment.
        if (contentIsHtml(mWorkGuidanceBean.getContent())) {
            mWebviewLayout.setVisibility(View.VISIBLE);
            mHeaderDescWebTv.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.GONE);
            // Settings are applied again on every load.
            mHeaderDescWeb.getSettings().setDefaultTextEncodingName("UTF-8");
            mHeaderDescWeb.getSettings().setJavaScriptEnabled(true);
            mHeaderDescWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mHeaderDescWeb.setWebViewClient(new WebViewClient());
            mHeaderDescWeb.setWebChromeClient(new WebChromeClient());
            // The content is loaded as an HTML string with a null base URL.
            mHeaderDescWeb.loadDataWithBaseURL(null, mWorkGuidanceBean.getContent(), "text/html", "charset=UTF-8",null);
        } else {
            mWebviewLayout.setVisibility(View.GONE);
            mContentTv.setVisibility(View.VISIBLE);
            // Line counts and toggle texts are configured before setDesc applies the text.
            mContentTv.setDefaultLineCount(8);
            mContentTv.setShowMaxLineCount(9);
            mContentTv.setShrinkupText("收起");
            mContentTv.setShrinkupColor(0xFF353535);
            mContentTv.setSpreadText("展开全文...");
            mContentTv.setSpreadColor(0xFF81BE6B);
            // setDesc sets the text that the copy popup later copies.
            mContentTv.setDesc(mWorkGuidanceBean.getContent());
            mContentTv.setOnCollapsibleListener(new CollapsibleTextView.OnCollapsibleListener() {
                
                @Override
                public void onShrinkupChaged() {
                    Log.i("peng", "text--->onShrinkupChaged");
                    // Collapsing puts the list back into pull-from-start mode.
                    mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                
                @Override
                public void onSpreadChanged() {
                    Log.e("peng", "text--->onSpreadChanged");
                }
            });
            // A long press highlights the text and opens the copy popup; the popup's dismiss
            // listener removes the highlight.
            mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    // Light highlight color that stays until the popup is dismissed.
                    mContentTv.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
                    showCopyWindow(v);
                    return true;
                }
            });
        }
        // refreshNumView also rebuilds the roster split, so it must come after mUserAnswerList is
        // final.
        refreshNumView();
    }
    
    /**
     * Text test: non-empty and containing both "<" and "</". For example, "a < b" counts as plain
     * text and "<p>x</p>" as HTML.
     */
    private boolean contentIsHtml(String string) {
        return !TextUtils.isEmpty(string) && string.contains("<") && string.contains("</");
    }
    
    /**
     * Sets the list background once loaded data has an answer type; a null type leaves the
     * background as it is.
     */
    private void setListViewBgColor() {
        if (mWorkGuidanceBean != null) {
            String answerType = mWorkGuidanceBean.getAnswerType();
            if (answerType != null) {
                if (answerType.equals("1")) {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                } else if (answerType.equals("2") || answerType.equals("3") || answerType.equals("4")) {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                } else {
                    mScrollView.setBackgroundColor(0xFFF6F6FA);
                }
            }
        }
    }
    /**
     * Teacher: quiz and participation work show two tabs, submission work three. A hidden third
     * tab uses INVISIBLE, so it keeps its space in the bar. Student or parent quiz: both student
     * bars are hidden. Other student views show only tab 1, which setTabEnble has disabled.
     */
    private void setTabVisible() {
        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mHeaderTabTeacherBar.setVisibility(View.VISIBLE);
            // Quiz work reuses tabs 1 and 2 for submitted and not submitted.
            if (isTeacherQuestionView()) {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                // Hidden the same way in both copies, so the two bars keep the same layout.
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            } else if (needAnswer.equals("1")) {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
            } else {
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            }
        } else if (isStudentQuestionGuidance()) {
            // Students and parents on quiz work see the summary grid instead of tabs.
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mTabStudentBar.setVisibility(View.GONE);
        } else {
            // The floating bar is made visible here; the scroll listener then hides or shows it as
            // the list moves.
            mHeaderTabStudentBar.setVisibility(View.VISIBLE);
            mTabStudentBar.setVisibility(View.VISIBLE);
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            // Only tab 1 remains visible, showing the participant or submitter count.
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
            mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
            mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Rebuilds the roster split, then writes the counts into both copies of each tab bar. Example:
     * submission work with 5 unreviewed, 12 reviewed and 8 missing shows 未批阅5人, 已批阅12人 and 未提交8人.
     */
    private void refreshNumView() {
        // The not-submitted and joined lists must be current before their sizes are used.
        refreshStudentList();

        // Precondition: the bean is set; needAnswer is read from it.
        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        if (mUserType.equals(UserType.TEACHER.toString())) {
            // Teacher quiz counts submitted answers and not-submitted students; only two tabs are
            // labelled.
            if (isTeacherQuestionView()) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mUserAnswerList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mUserAnswerList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
            } else if (needAnswer.equals("1")) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
            } else {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未参与" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("未参与" + mUncommitkItems.size() + "人");
            }
        } else {
            // Students and parents: submission work counts the bean's raw answer list,
            // participation work counts joined students.
            if (needAnswer.equals("1")) {
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mWorkGuidanceBean.getUserAnswerList().size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mWorkGuidanceBean.getUserAnswerList().size() + "人");
            } else {
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已参与" + mJoinItems.size() + "人");
            }
        }
    }

    /**
     * Confirms before sending a reminder; the wording depends on submission or participation work.
     * Precondition: the detail has loaded.
     */
    private void showSendMessageDialog() {

        // needAnswer is refreshed before the title is chosen.
        needAnswer = mWorkGuidanceBean.getNeedAnswer();
        String title = "";
        if (needAnswer.equals("1")) {
            title = "确定对未提交练习的学生发送练习提醒？";
        } else {
            title = "确定对未参与练习的学生发送练习提醒？";
        }


        // The shared dialog builder is obtained through getInstance and configured for this
        // dialog.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(WorkGuidanceDetailActivity.this);
        // The right button dismisses the dialog and sends the reminder.
        dialogBuilder.withTitle(title).withMessage(null)
                .withDividerColor(null).withButtonLeftText("取消")
                .withButtonRightText("催练习")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Sending happens after the dialog has been closed.
                        sendMessage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();

    }


    /**
     * Builds the reminder payload and sends it to every not-submitted student id. The payload
     * carries the task text taken from the item or, on a message launch, the chapter name, plus a
     * shortened copy, the class and the work id. The notify entry stays disabled while the request
     * runs.
     */
    private void sendMessage() {
        JSONObject msg = new JSONObject();
        try {
            // A message launch has no item, so the bean's chapter name and subject are used.
            String content = mNewHomeWorkItem != null ? mNewHomeWorkItem.getContent() : mWorkGuidanceBean.getChapterName();
            // The task text is wrapped in quotes in front of the fixed reminder phrase.
            String msgdesc = "\"" + content + "\"任务要记得及时完成哦";
            // Category id and name are fixed for this reminder type.
            msg.put("catagoryid", 6);  //消息类型
            msg.put("subtype", "t0");
            msg.put("msgdesc", msgdesc);
            msg.put("headiconid", EyuPreference.I().getPersonId());
            msg.put("headiconurl", "headiconurl");
            // The work id is the phid of this screen.
            msg.put("workid", mPhid);
            msg.put("catagoryname", "提醒练习");
            String workiconurl = "aaa";
            msg.put("workiconurl", workiconurl);
            msg.put("cid", mClassId);
            msg.put("coursename", mNewHomeWorkItem != null ? mNewHomeWorkItem.getSubject() : mWorkGuidanceBean.getSubject());
            // The shortened copy follows interceptionText's rules.
            String jobcontforshort = interceptionText(content);
            msg.put("jobcontforshort", jobcontforshort);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs even if a put above threw, with whatever keys were set before.
        HomeWorkSendRemindManager manager = new HomeWorkSendRemindManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                // Disabled on start and re-enabled in both end callbacks, which blocks double
                // sends.
                mNotifyLayout.setEnabled(false);
                if (!isFinishing()) {
                    showDialog("正在发送");
                }

            }

            @Override
            public void OnError(String error) {
                mNotifyLayout.setEnabled(true);
                if (!isFinishing()) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }

            @Override
            public void OnEnd(String result) {
                mNotifyLayout.setEnabled(true);
                if (!isFinishing()) {
                    dismissdialog();
                    // Only exactly "200" shows the success toast; any other result just closes the
                    // progress dialog.
                    if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                        Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
        // Receivers are the comma-joined ids of the not-submitted students; an empty string when
        // nobody is missing.
        manager.sendRemind(updateReceiveIds(), msg.toString(), this);

        // Logs an analytics event for the reminder.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_send_remind_guidance");
        UmengEvent.addEvent(this, "action_job", map);

    }

    /**
     * Joins the not-submitted ids with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c";
     * an empty list gives "".
     */
    private String updateReceiveIds() {
        String ids = "";
        if (mUncommitkItems != null) {
            int size = mUncommitkItems.size();
            if (size > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    HomeWorUncommitkItem homeWorUncommitkItem = mUncommitkItems.get(i);
                    String sid = homeWorUncommitkItem.getSid();
                    buffer.append(sid);
                    // The comma is skipped after the last id.
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
                ids = buffer.toString();
            }
        }
        return ids;
    }

    /**
     * Short version of the task text: empty text becomes a single space; text longer than 40
     * characters is cut to its first 39; 40 or fewer stays whole. For example, 50 characters give
     * 39.
     */
    private String interceptionText(String text) {
        String jobcontforshort = text;
        // A space rather than an empty string is used for empty input.
        if (TextUtils.isEmpty(text)) {
            jobcontforshort = " ";
        } else {
            // Exactly 40 characters are kept unchanged.
            if (text.length() > 40) {
                jobcontforshort = text.substring(0, 39);
            }
        }
        return jobcontforshort;
    }

    /**
     * Back first closes an open comment input, saving the draft; only when the input is hidden or
     * missing does it run onBack.
     */
    @Override
    public void onBackPressed() {
        // The overlay is null only if the views were never built.
        if (mBottomCommentLayout != null) {
            if (mBottomCommentLayout.getVisibility() == View.VISIBLE) {
                hideInputMethod();
            } else {
                onBack();
            }
        } else {
            onBack();
        }
    }

    /**
     * Overlay tap: close the input. Send: teacher comments over 140 characters show a toast and
     * keep the input open; otherwise the comment is sent and the input closed. In non-teacher mode
     * send only closes the input and saves the text as a draft.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Overlay tap closes the input and saves the draft.
            case R.id.layout_bottom_comment:
                hideInputMethod();
                break;
            // Send button of the comment input.
            case R.id.btn_comment_send:
                String commentString = "";
                // Only teacher comments are sent from here; anyone else only closes.
                if (isTeacherComment) {
                    commentString = mCommentEdit.getText().toString();
                    // Text longer than 140 characters is refused with a toast.
                    if (commentString != null && commentString.length() > 140) {
                        Toast.makeText(this, "评论内容不能超过140字", Toast.LENGTH_SHORT).show();
                        // The early return skips the tracking call at the end, so it is made here.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // No voice files come from the plain input.
                    sendComment(commentString, null);
                }
                // Runs right after sendComment starts, before the server replies.
                hideInputMethod();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * After the server deleted a student's answer: removes the entry and the join id, rebuilds
     * groups, posts a submit event (isAdd 2, hasSubmit 1), then refreshes counts, bar, empty state
     * and list.
     */
    private void deleteAnswerBean(String userId) {
        // Nothing to do when the list is already empty.
        if (!mUserAnswerList.isEmpty()) {
            for (NewWorkGuidanceUserAnswerBean userAnserBean : mUserAnswerList) {
                // Only the first entry with this id is removed.
                if (userAnserBean.getUserId().equals(userId)) {
                    // Removing inside the for-each loop is safe only because the loop breaks right
                    // after.
                    mUserAnswerList.remove(userAnserBean);
                    // deleteJoinList below repeats this removal and then finds nothing to remove
                    // for this id.
                    mWorkGuidanceBean.getJoinList().remove(userAnserBean.getUserId());
                    filterSubmitData(mUserAnswerList);
                    // Tells other screens the answer is gone.
                    sendSubmitSuccessMsg(2, 1);
                    refreshNumView();
                    setBottomViewVisible();
                    // Runs after refreshNumView, so the counts were computed before this repeated
                    // removal.
                    deleteJoinList(userAnserBean.getUserId());
                    setEmptyLayoutVisible();
                    if (mGuidanceAdapter != null) {
                        mGuidanceAdapter.notifyDataSetChanged();
                    }
                    // The break ends the loop right after the list was changed.
                    break;
                }
            }
        }
    }

    /**
     * Removes the first occurrence of the id from the bean's join list, if present.
     */
    private void deleteJoinList(String userId) {
        if (mWorkGuidanceBean != null) {
            List<String> list = mWorkGuidanceBean.getJoinList();
            if (list.contains(userId)) {
                list.remove(userId);
            }
        }
    }

    /**
     * Deletes one student's answer on the server; local state changes only on a "000000" result.
     * Errors and other codes only close the progress dialog.
     */
    private void deleteAnswer(final NewWorkGuidanceAnswerBean bean) {
        showDialog("请稍候");
        WorkGuidanceDetailDeleteAnswerManager manager = new WorkGuidanceDetailDeleteAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                // A null result changes nothing.
                if (result != null) {
                    Log.e("dev", "deleteAnswer, result = " + result.getResult());
                    // Precondition: the result code is non-null when a result exists.
                    if (result.getResult().equals("000000")) {
                        deleteAnswerBean(bean.getUserId());
                    }
                }
            }
        });
        // Deletes by student id and guidance id, not by answer id.
        manager.deleteAnswer(bean.getUserId(), mWorkGuidanceBean.getId());
    }


    /**
     * Sends a new comment, or an edit when the answer already has a first comment, with voice
     * files as JSON and the answer's current grade. On success the comment is added or updated
     * locally, the draft is dropped and groups and counts are refreshed. Precondition:
     * mCurGuidanceAnswerBean is set.
     */
    private void sendComment(final String evaluationContent, final ArrayList<PostilRecorderFileInfo> recorderFileList) {
        showDialog("正在发送");
        // Captured before the request so the failure report uses the ids from the time of sending.
        final String answerId = mCurGuidanceAnswerBean.getId();
        // Null means create; otherwise this comment's id turns the request into an edit.
        final NewWorkGuidanceCommentBean commentBean = mCurGuidanceAnswerBean.getFirstCommentBean();
        WorkGuidanceDetailAddCommentManager manager = new WorkGuidanceDetailAddCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "homeWorkDetailComment, error = " + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("dev", "sendComment, result = " + result.getResult());
                    // Only "000000" counts as success.
                    if (result.getResult().equals("000000")) {
                        // The response data is used as the id of a newly created comment.
                        addCommentView(mCurGuidanceAnswerBean, result.getData(), evaluationContent, recorderFileList);
                        // The draft for this student is dropped and the field cleared.
                        removeCommentCacheByStudentId(mCurGuidanceAnswerBean.getUserId());
                        // A new comment moves the student into the reviewed group.
                        filterSubmitData(mUserAnswerList);
                        refreshNumView();
                        // Updates the teacher's work message entry with the current time.
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                null);
                    } else {
                        // A failure with a description is reported through addHttpErrAction. That
                        // path parses the result code as an integer, so a non-numeric code is not
                        // reported.
                        if (!TextUtils.isEmpty(result.getDesc())) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            String url = HttpActions.GUIDANCE_ADD_COMMENT;
                            StringBuilder paramsStringBuilder = new StringBuilder();
                            paramsStringBuilder.append("answerId=" + answerId + ",");
                            if (commentBean != null) {
                                paramsStringBuilder.append("evaluationId=" + commentBean.getId() + ",");
                            }
                            paramsStringBuilder.append("commentContent=" + evaluationContent + ",");
                            paramsStringBuilder.append("mUserId=" + mUserId + ",");
                            paramsStringBuilder.append("mUserName=" + mUserName);
                            try {
                                BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, paramsStringBuilder.toString(),
                                        "hw-error-" + result.getResult(), result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });

        // Files whose getGuidanceJson returns null are left out.
        JSONArray recorderFileArray = new JSONArray();
        if (recorderFileList != null) {
            for (PostilRecorderFileInfo recorderFile : recorderFileList) {
                // Each recording is sent as its JSON form.
                JSONObject json = recorderFile.getGuidanceJson();
                if (json != null) {
                    recorderFileArray.put(json);
                }
            }
        }

        // Null for a new comment, otherwise the first comment's id.
        String commentId = null;
        if(commentBean!=null) {
            commentId = commentBean.getId();
        }

        // The current grade is sent along, so it is kept on the server.
        manager.send(answerId, commentId, evaluationContent, mUserId, mUserName, recorderFileArray,mCurGuidanceAnswerBean
        .getScore());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_comment_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Deletes the answer's first comment and, on success, removes it locally and refreshes groups
     * and counts. Precondition: the answer has at least one comment.
     */
    private void sendDeleteComment(final NewWorkGuidanceAnswerBean bean) {
        showDialog("正在删除");
        WorkGuidanceDetailDeleteCommentManager manager = new WorkGuidanceDetailDeleteCommentManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "homeWorkDetailComment, error = " + error);
                if (!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    Log.e("dev", "sendComment, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                        // The id is read again on success, so it is whatever is at index 0 at that
                        // moment.
                        String deleteCommentId = ((NewWorkGuidanceCommentBean) bean.getCommentList().get(0)).getId();
                        deleteCommentView(bean, deleteCommentId);
                        filterSubmitData(mUserAnswerList);
                        refreshNumView();
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                null);
                    }
                }
            }
        });

        // Always targets the comment at index 0.
        manager.send(((NewWorkGuidanceCommentBean) bean.getCommentList().get(0)).getId());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_comment_delete_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Optimistic praise: the praise is added at once and the icon animates. View tags coordinate
     * the animation and the request: tag_praise_click blocks repeat taps, tag_praise_network is
     * true while the request runs, tag_praise_anim while animating, and tag_praise_success holds
     * the outcome. Whichever of animation end and request end comes last applies the final UI,
     * rolling back on failure.
     */
    private void sendPraise(final ImageView iv, final TextView tv, final LinearLayout layout, final NewWorkGuidanceAnswerBean bean) {
        // A praised answer cannot be praised again.
        if (bean.getIsPraise().equals("1")) {
            // 点过赞了，不能再点赞
            return;
        }

        // A tap during a running praise cycle is ignored.
        if (iv.getTag(R.id.tag_praise_click) != null) {
            if((Boolean) iv.getTag(R.id.tag_praise_click)){
                // 频繁点击，不响应
                return;
            }
        }
        // 先点赞
        addPraise(bean);
        // Set before the request so a fast second tap is blocked.
        iv.setTag(R.id.tag_praise_click, true);
        // 后发请求
        WorkGuidanceDetailAddPraiseManager manager = new WorkGuidanceDetailAddPraiseManager();
        // A new manager per tap; its callbacks finish the cycle.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                // Marks the request as running and starts the check-icon animation.
                iv.setTag(R.id.tag_praise_network, true);//开始请求
                iv.setImageResource(R.drawable.icon_work_detail_item_check);
                Animation anim = AnimationUtils.loadAnimation(WorkGuidanceDetailActivity.this, R.anim.anim_small);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Nothing is applied once the screen is finishing.
                        if (!isFinishing()) {
                            iv.setTag(R.id.tag_praise_anim, false);//动画结束
                            // If the request is still running, this does nothing and the network
                            // callback finishes the cycle.
                            if (iv.getTag(R.id.tag_praise_network) != null) {
                                if (!(Boolean) iv.getTag(R.id.tag_praise_network)) {
                                    // An unset success tag, e.g. after a null result, skips both
                                    // UI paths and only refreshes the list and releases the click.
                                    if (iv.getTag(R.id.tag_praise_success) != null) {
                                        if ((Boolean) iv.getTag(R.id.tag_praise_success)) {
                                            updateAddPraiseSuccessUI(tv, layout, bean);
                                        } else {
                                            delPraise(bean);//取消点赞状态
                                            updateAddPraiseFailedUI(tv, layout, bean);
                                        }
                                    }
                                    if (mGuidanceAdapter != null) {
                                        mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                                    }
                                    // Releases the click only after both the animation and the
                                    // request have ended.
                                    iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv.startAnimation(anim);
                // Set after startAnimation, so it is true while the animation runs.
                iv.setTag(R.id.tag_praise_anim, true);//动画开始
            }

            @Override
            public void OnError(String error) {
                Log.e("dev", "sendPraise, error = " + error);
                // After finish nothing is changed and the click stays blocked.
                if (!isFinishing()) {
                    iv.setTag(R.id.tag_praise_network, false);//网络请求结束
                    iv.setTag(R.id.tag_praise_success, false);//网络请求失败
                    // If the animation already ended, this callback rolls back; otherwise
                    // onAnimationEnd does, reading the success tag set to false above.
                    if (iv.getTag(R.id.tag_praise_anim) != null) {
                        if (!(Boolean) iv.getTag(R.id.tag_praise_anim)) {
                            delPraise(bean);//取消点赞状态
                            updateAddPraiseFailedUI(tv, layout, bean);
                            if (mGuidanceAdapter != null) {
                                mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                            }
                            iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                        }
                    }
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                // The request has returned from here on.
                if (!isFinishing()) {
                    iv.setTag(R.id.tag_praise_network, false);//网络请求结束
                    if (result != null) {
                        Log.e("dev", "sendPraise, result = " + result.getResult());
                        // A non-success code rolls back right here instead of through
                        // tag_praise_success.
                        if (result.getResult().equals("000000")) {
                            iv.setTag(R.id.tag_praise_success, true);//网络请求成功
                            // The answer's owner is notified; sendPraiseMessage does nothing for
                            // users who are not teachers.
                            sendPraiseMessage(bean.getUserId(), mPhid, 92, "点赞提醒");
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L,
                                    null);
                        } else {
                            // Removes the praise added optimistically and restores the count.
                            delPraise(bean);//取消点赞状态
                            updateAddPraiseFailedUI(tv, layout, bean);
                        }
                    }
                    // If the animation is still running, onAnimationEnd refreshes the list and
                    // releases the click.
                    if (iv.getTag(R.id.tag_praise_anim) != null) {
                        if (!(Boolean) iv.getTag(R.id.tag_praise_anim)) {
                            if (mGuidanceAdapter != null) {
                                mGuidanceAdapter.notifyDataSetChanged();//动画结束且网络请求结束
                            }
                            iv.setTag(R.id.tag_praise_click, false);//一次点击结束
                        }
                    }
                }
            }
        });
        // Sends the answer id with this user's id and name.
        manager.send(bean.getId(), mUserId, mUserName);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_praise_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Teachers only: sends a praise notice to the single id toid through the reminder endpoint,
     * with the task text as description; the result is ignored.
     */
    private void sendPraiseMessage(String toid, String workid, int catagoryType, String catagoryname) {
        // Other user types send nothing.
        if(mUserType.equals(UserType.TEACHER.toString())){
            JSONObject msgJsonObject = new JSONObject();
            try {
                msgJsonObject.put("catagoryid" , catagoryType);
                msgJsonObject.put("subtype" , "t0");
                // A message launch has no item, so the bean's chapter name is used.
                msgJsonObject.put("msgdesc" , mNewHomeWorkItem != null ? mNewHomeWorkItem.getContent() : mWorkGuidanceBean.getChapterName());
                msgJsonObject.put("headiconid" , EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl" , "headiconurl");
                msgJsonObject.put("workid" , workid);
                msgJsonObject.put("catagoryname" , catagoryname);
                msgJsonObject.put("workiconurl" , "aaa");
                msgJsonObject.put("cid" , mClassId);
                msgJsonObject.put("coursename" , " ");
                msgJsonObject.put("jobcontforshort" , "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
            remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnEnd(String result) {
                    if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                    }
                }

                @Override
                public void OnError(String error) {
                }
            });

            // Sent without a progress dialog; the listener ignores all outcomes.
            remindManager.sendRemind(toid, msgJsonObject.toString(), this);
        }
    }

    /**
     * Optimistic unpraise, the mirror of sendPraise with the same tags. The praise is removed at
     * once, success is applied only when the animation has ended, and any failure adds the praise
     * back.
     */
    private void sendDelPraise(final ImageView iv, final TextView tv, final LinearLayout layout, final NewWorkGuidanceAnswerBean bean) {
        if(bean.getIsPraise().equals("0")){ //未点赞
            return;
        }

        // An unset or false click tag means no cycle is running; otherwise the tap is ignored.
        if(iv.getTag(R.id.tag_praise_click) == null || !(boolean)iv.getTag(R.id.tag_praise_click)){ //默认点击动画执行完毕之前都是未点击状态
            delPraise(bean);
            iv.setTag(R.id.tag_praise_click, true); //标识已经点击，直至动画执行完毕，请求失败时需要重置为未被点击状态
        } else {
            return;
        }

        // The same manager class as praising, calling its unpraise request.
        WorkGuidanceDetailAddPraiseManager manager = new WorkGuidanceDetailAddPraiseManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() { //给用户点击反应
                // Marks the request as running and starts the uncheck-icon animation.
                iv.setTag(R.id.tag_praise_network, true); //动画执行完毕之前都是请求网络状态
                iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);

                Animation animation = AnimationUtils.loadAnimation(WorkGuidanceDetailActivity.this, R.anim.anim_small);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) { //动画执行完毕后需要更新UI
                        // Nothing is applied once the screen is finishing.
                        if(isFinishing()){//判断环境
                            return;
                        }

                        iv.setTag(R.id.tag_praise_anim, false); //动画执行完毕的标识
                        // While the request is still running, OnEnd or OnError finishes the cycle.
                        if(iv.getTag(R.id.tag_praise_network) == null || (boolean)iv.getTag(R.id.tag_praise_network)){ //若网络没有返回
                            return;
                        }

                        // An unset success tag skips both UI paths.
                        if(iv.getTag(R.id.tag_praise_success) != null) {
                            if((boolean)iv.getTag(R.id.tag_praise_success)){ //请求成功
                                updateDelPraiseSuccessUI(tv, layout, bean);
                            }else{ //请求失败
                                addPraise(bean);
                                updateDelPraiseFailedUI(tv, layout, bean);
                            }
                        }

                        // Refreshes the list once both the animation and the request are done.
                        if (mGuidanceAdapter != null) {
                            mGuidanceAdapter.notifyDataSetChanged();
                        }

                        //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                        iv.setTag(R.id.tag_praise_click, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv.startAnimation(animation);
                iv.setTag(R.id.tag_praise_anim, true); //动画没有执行完毕时，都是该状态
            }

            @Override
            public void OnEnd(WorkResponse result) { //网络请求完毕
                if(isFinishing()) { //判断环境
                    return;
                }

                // The request has returned from here on.
                iv.setTag(R.id.tag_praise_network, false); //网络已经返回
                if (result != null) {
                    Log.e("alex", "sendDelPraise, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                        iv.setTag(R.id.tag_praise_success, true); //成功

                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                    } else { //返回失败，需要把数据恢复回去
                        addPraise(bean);
                        updateDelPraiseFailedUI(tv, layout, bean);
                    }
                }

                // If the animation is still running, its end callback finishes the cycle.
                if(iv.getTag(R.id.tag_praise_anim) == null || (boolean)iv.getTag(R.id.tag_praise_anim)) { //若动画没有执行完毕
                    return;
                }

                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }

                //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                iv.setTag(R.id.tag_praise_click, false);
            }

            @Override
            public void OnError(String error) { //网络请求完毕
                Log.e("alex", "sendDelPraise, error = " + error);

                // After finish nothing is changed.
                if(isFinishing()) { //判断环境
                    return;
                }

                iv.setTag(R.id.tag_praise_network, false); //网络已经返回
                iv.setTag(R.id.tag_praise_success, false); //失败

                // If the animation has ended, this callback rolls back; otherwise onAnimationEnd
                // does.
                if(iv.getTag(R.id.tag_praise_anim) == null || (boolean)iv.getTag(R.id.tag_praise_anim)) { //若动画没有执行完毕
                    return;
                }

                // Puts the praise back and restores the count.
                addPraise(bean);
                updateDelPraiseFailedUI(tv, layout, bean);

                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }

                //恢复未点击的动画状态，主要针对请求失败时需要再次点击
                iv.setTag(R.id.tag_praise_click, false);
            }
        });

        // Sends the answer id and this user's id.
        manager.sendDelPraise(bean.getId(), mUserId);

        HashMap<String , String> map = new HashMap<String, String>();
        map.put("type" , "work_praise_delete_guidance");
        UmengEvent.addEvent(this, "action_job", map);
    }

    /**
     * Without a first comment, builds one from the response id and this user and inserts it at
     * index 0, so getFirstCommentBean finds it next time. Otherwise it updates the text and voice
     * files of the existing comment in place.
     */
    private void addCommentView(NewWorkGuidanceAnswerBean answerBean, String commentId, String comentContent, ArrayList<PostilRecorderFileInfo> recorderFileList) {
        // Because transAnswerList shares comment lists between a student's answers, a change here
        // shows on all of them.
        NewWorkGuidanceCommentBean curCommentBean = answerBean.getFirstCommentBean();
        if (curCommentBean == null) {
            List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
            NewWorkGuidanceCommentBean commentBean = new NewWorkGuidanceCommentBean();
            commentBean.setId(commentId);
            commentBean.setAnswerid(answerBean.getId());
            commentBean.setCommentcontent(comentContent);
            commentBean.setUserid(mUserId);
            commentBean.setUsername(mUserName);
            if(recorderFileList != null) {
                commentBean.setVoiceFiles(recorderFileList);
            }
            // Index 0 keeps the new comment first, where sendComment and sendDeleteComment look.
            commentList.add(0, commentBean);
        } else {
            // The voice list is replaced even when null, which clears earlier recordings.
            curCommentBean.setVoiceFiles(recorderFileList);
            curCommentBean.setCommentcontent(comentContent);
        }

        if (mGuidanceAdapter != null) {
            mGuidanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first comment with the given id and refreshes the list.
     */
    private void deleteCommentView(NewWorkGuidanceAnswerBean answerBean, String deleteCommentId) {
        List<NewWorkGuidanceCommentBean> commentList = answerBean.getCommentList();
        // The loop breaks right after removing, so the iterator is not advanced after the change.
        for (NewWorkGuidanceCommentBean commentBean : commentList) {
            String commentId = commentBean.getId();
            if (commentId.equals(deleteCommentId)) {
                commentList.remove(commentBean);
                break;
            }
        }

        if (mGuidanceAdapter != null) {
            mGuidanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a praise that holds only this user's name and sets the flag to "1".
     */
    private void addPraise(NewWorkGuidanceAnswerBean answerBean) {
        List<NewWorkGuidancePraiseBean> praiseList = answerBean.getPraiseList();
        NewWorkGuidancePraiseBean praiseBean = new NewWorkGuidancePraiseBean();
        praiseBean.setUserName(mUserName);
        praiseList.add(praiseBean);
        answerBean.setIsPraise("1");
    }

    /**
     * Removes the first praise whose name equals this user's name and sets the flag to "0"; with
     * no match only the flag changes.
     */
    private void delPraise(NewWorkGuidanceAnswerBean answerBean) {
        List<NewWorkGuidancePraiseBean> praiseList = answerBean.getPraiseList();
        for (NewWorkGuidancePraiseBean praiseBean : praiseList) {
            // mUserName was read from mJyUser.getName() in initParams, so entries added by
            // addPraise match here.
            if (praiseBean.getUserName().equals(mJyUser.getName())) {
                praiseList.remove(praiseBean);
                break;
            }
        }
        answerBean.setIsPraise("0");
    }

    /**
     * Adds one to the count text, treating empty as zero: "" becomes "1" and "4" becomes "5".
     * Precondition: the text is digits or empty. The praise layout is then rebuilt.
     */
    private void updateAddPraiseSuccessUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean){
        if(tv != null) {
            String numStr = tv.getText().toString();
            // Empty text means no praises yet.
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                tv.setText(String.valueOf(num + 1));
            }else{
                tv.setText("1");
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * Takes one from the count after a failed praise: "1" becomes empty rather than "0", and "3"
     * becomes "2". Zero or less is left alone.
     */
    private void updateAddPraiseFailedUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean){
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                // One becomes empty, so the count hides rather than showing 0.
                if (num == 1) {
                    tv.setText("");
                } else if(num > 1) {
                    tv.setText(String.valueOf(num -1));
                }
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * Same decrement as the failure case, but the praise layout is cleared before it is rebuilt.
     */
    private void updateDelPraiseSuccessUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                if (num == 1) {
                    tv.setText("");
                } else if(num > 1){
                    tv.setText(String.valueOf(num -1));
                }
            }
        }

        if(mGuidanceAdapter != null) {
            // Cleared first, so the removed praise does not stay drawn.
            layout.removeAllViews();
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * Restores one to the count after a failed unpraise: "" becomes "1" and "2" becomes "3".
     */
    private void updateDelPraiseFailedUI(TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
        if(tv != null) {
            String numStr = tv.getText().toString();
            if(!TextUtils.isEmpty(numStr)){
                int num = Integer.valueOf(numStr);
                tv.setText(String.valueOf(num +1));
            }else{
                tv.setText("1");
            }
        }

        if(mGuidanceAdapter != null) {
            mGuidanceAdapter.addPraiseLayout(layout, bean.getPraiseList());
            mGuidanceAdapter.setCommentLayoutVisible(layout);
        }
    }

    /**
     * 作业提交成功时，通过EventBus广播当前提交成功状态
     */
    private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
        // isAdd 1 with hasSubmit 2 follows a submission; isAdd 2 with hasSubmit 1 follows a
        // deleted answer. This activity also receives the posted Bundle in onEventMainThread, but
        // reacts only to other keys. Precondition: mWorkGuidanceBean is set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("submitSuccess", true);
        bundle.putString("hwId", mWorkGuidanceBean.getId());
        bundle.putString("classId", mClassId);
        bundle.putInt("hasSubmit", hasSubmit);
        bundle.putInt("isAdd", isAdd);
        // Posted on the default bus to every registered Bundle subscriber.
        EventBus.getDefault().post(bundle);
    }

    /**
     * Handles Bundle events on the main thread: a guidance commit reloads and re-broadcasts, an
     * exam commit schedules a delayed reload, and a praise or comment change replaces the answers
     * with the list sent in the bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // Missing keys default to false, so Bundles posted by sendSubmitSuccessMsg pass
            // through without effect.
            boolean commitSuccess = bundle.getBoolean("CommitGuidanceSuccess", false);
            boolean examCommitSuccess = bundle.getBoolean("CommitGuidanceExamSuccess", false);
            if (commitSuccess) {
                // The reload is skipped if one is already running; the broadcast below still
                // happens.
                requestDetailData();
                // Reads mWorkGuidanceBean, so a commit event must not arrive before the first
                // load.
                sendSubmitSuccessMsg(1, 2);
            }

            // Exam commits reload through the refresh indicator after 500 ms.
            if (examCommitSuccess) {
                delayRefreshDetailData();
            }

            boolean workPraiseOrCommentChanged = bundle.getBoolean("WorkPraiseOrCommentChanged", false);
            if (workPraiseOrCommentChanged) {
                // Refilled in place so the adapter keeps the same list object.
                mUserAnswerList.clear();
                mUserAnswerList.addAll((List<NewWorkGuidanceUserAnswerBean>) bundle.getSerializable("WorkUserList"));
                if (mGuidanceAdapter != null) {
                    mGuidanceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles a camera result from the picture picker: for the upload action with the camera flag
     * set, the captured image opens in the upload preview for the student, or the child for a
     * parent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag",false);
            // The action string must match the one started in openCustomGallery.
            if(!TextUtils.isEmpty(action) && action.equals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai") && useCameraFlag){
                String path = intent.getStringExtra("image_path");
                // Parents upload as the child.
                if (mUserType.equals(UserType.PARENT.toString())) {
                    ImagePreviewActivity.launchToStudentCommitGuidanceAgain(this, path, mChildId, mChildName, mWorkGuidanceBean.getId());
                } else {
                    ImagePreviewActivity.launchToStudentCommitGuidanceAgain(this, path, mUserId, mUserName, mWorkGuidanceBean.getId());
                }
            }
        }
    }

    /**
     * Request code 100 is the recording permission, going by the texts shown here. When the
     * callback reports false and the postil dialog is open, the voice button press is replayed on
     * the dialog.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + request);
        // Any other request code is ignored.
        if (requestCode == 100) {
            if (request) {
                Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();
            } else {
                // Only an open postil dialog receives the replayed press.
                if(mWorkPostilDialog != null && mWorkPostilDialog.isShowing()){
                    mWorkPostilDialog.voiceBtnTouchDown();
                }
            }
        }
    }

    /**
     * A denied recording permission shows a dialog explaining how to enable the microphone.
     */
    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == 100) {
            PermissionsFailedNotification.showNotificationTipDialog(getActivity(),"请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
    }

    /**
     * An OK result for request code 111 reloads the detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or a cancelled result leaves the data as it is.
        if (requestCode == 111 && Activity.RESULT_OK == resultCode) {
            requestDetailData();
        }
    }

    /**
     * Grid adapter for the four grade images. Each cell's height is 0.7222 of half the screen
     * width; on a 1080 px screen that is 540 * 0.7222222 = 389 px. The cell at mSelectScoreIndex
     * gets a plain grey background instead of the selector.
     */
    class ScoreAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private int itemHeight;

        public ScoreAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Computed once per adapter from the activity's screen width.
            itemHeight = (int) ((mScreenWidth / 2.0f) * 0.7222222f);
        }

        @Override
        public int getCount() {
            return mScoreImages.length;
        }

        @Override
        public Object getItem(int position) {
            return mScoreImages[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through a holder and rebinds image, size and selection on every
         * call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated without a parent and sized below with explicit params.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.work_score_item, null);
                holder.layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
                holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_score.setImageResource(mScoreImages[position]);
            // Height is set on every bind, so recycled rows keep the computed size.
            holder.layout_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            // The selection is read from the activity field on each bind, which is why
            // notifyDataSetChanged moves the highlight.
            if (mSelectScoreIndex == position) {
                holder.layout_root.setBackgroundColor(Color.parseColor("#f3f3f3"));
            } else {
                holder.layout_root.setBackgroundResource(R.drawable.selector_bg_white);
            }
            return convertView;
        }

        /**
         * Caches the root and image of one grid row.
         */
        class ViewHolder {
            RelativeLayout layout_root;
            ImageView iv_score;
        }
    }


}
