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

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView mTitleTv;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private View mHeaderLayout;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private int mScreenHeight;
    private JyUser mJyUser;
    private WorkGuidanceAdapter mGuidanceAdapter;

    public static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";

    private String mAction;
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
    // 公用导学数据
    private NewWorkGuidanceBean mWorkGuidanceBean;
    // 当前导学数据
    private NewWorkGuidanceAnswerBean mCurGuidanceAnswerBean;
    private CollapsibleTextView mContentTv;
    private LinearLayout mAllQuestionLayout;
    // 我的练习布局
    private View mTabStudentBar;
    private View mHeaderTabStudentBar;
    private LinearLayout mQuestionStudentLayout;
    // 老师的练习布局
    private View mTabTeacherBar;
    private LinearLayout mQuestionTeacherLayout;

    // 导学练习答案列表
    private List<NewWorkGuidanceUserAnswerBean> mUserAnswerList = new ArrayList<>();
    // 已读已交
    private List<NewWorkGuidanceUserAnswerBean> mReadOverSubmitList = new ArrayList<>();
    // 已读未交
    private List<NewWorkGuidanceUserAnswerBean> mUnReadOverSubmitList = new ArrayList<>();
    // 待完成导学数据
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();
    // 已完成导学数据
    private List<HomeWorUncommitkItem> mJoinItems = new ArrayList<>();
    private List<WorkGuidanceQuestionMemberBean> mQuestionAnswerMemberList = new ArrayList<>();
    // 导学任务
    private NewHomeWorkItem mNewHomeWorkItem;
    // 班级权限
    private List<WorkClassInfoBean> mClassInfoList;

    private TextView mNotifyDescTv;

    /**
     * A comment may hold at most this many characters.
     */
    private static final int COMMENT_LIMIT = 140;
    // 留言评论
    private EditText mCommentEdit;
    private TextView mCommentLimitTv;
    private Button mCommentSendBtn;
    private EditText mLocationEdit;

    // 是否是老师的评论
    private boolean isTeacherComment;
    // 老师评论
    private ExpandLinearLayout mCorrectLayout;
    private TextView mCorrectTv;
    // 我的练习的 正确，全部，错误
    private TextView mRightNumTv;
    // 交流反馈头部View
    private View mHeaderTabTeacherBar;
    private TextView mHeaderTeacherNameTv;
    private TextView mHeaderSubjectTv;
    private TextView mHeaderDateTv;
    private TextView mHeaderTitleTv;
    private FrameLayout mWebviewLayout;
    private WebView mHeaderDescWeb;
    private TextView mHeaderDescWebTv;
    private TextView mExtraNumTv;
    private LinearLayout mExtraLayout;
    private LinearLayout mNotifyLayout;

    private List<WorkExtraBean> mAllExtraList;

    // 评论窗口
    private PopupWindow mPopupWindow;
    private RelativeLayout mBottomCommentLayout;
    private RelativeLayout mBottomLayout;

    // 批注窗口
    private WorkPostilDialog mWorkPostilDialog;

    private static final String ADOBE_FLASH_NAME = "com.adobe.flashplayer";

    private ImageView curPlayingAudioView;

    // 空布局
    private RelativeLayout mEmptyLayout1;
    private ImageView mEmptyImg1;
    private TextView mEmptyTv1;
    private RelativeLayout mEmptyLayout2;
    private TextView mEmptyTv2;

    /**
     * At most this many lines show before text is collapsed.
     */
    private static final int MAX_LINE_NUM = 4;

    private boolean isRequesting = false;
    // 评论缓存
    private HashMap<String, String> mCommentCacheMap = new HashMap<>();
    private String mAnswerCache = "AnswerCache";
    private boolean isUnCommitView = false;
    /**
     * -1 means no score is selected yet. Otherwise it indexes both mScoreImages and
     * mScoreStrArray, which must stay the same length (0..3 maps to A..D).
     */
    private int mSelectScoreIndex = -1;
    private final int[] mScoreImages = {R.drawable.icon_work_score_a, R.drawable.icon_work_score_b,
            R.drawable.icon_work_score_c, R.drawable.icon_work_score_d};
    private final String[] mScoreStrArray = {"A", "B", "C", "D"};
    String needAnswer = "0";

    public static void launch(Context context, NewHomeWorkItem newHomeWorkItem) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.putExtra("NewHomeWorkItem", newHomeWorkItem);
        context.startActivity(intent);
    }

    public static void launchFromMessage(Context context, String phid) {
        Intent intent = new Intent(context, WorkGuidanceDetailActivity.class);
        intent.setAction(ACTION_START_FROM_MESSAGE);
        intent.putExtra("Phid", phid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_guidance_detail_activity);
        // Registration here pairs with unregister in onDestroy. Leaving it registered would keep
        // the destroyed activity reachable from EventBus.
        EventBus.getDefault().register(this);
        initParams();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            mAction = intent.getAction();
            if (mAction != null) {
                // A message launch arriving at a running instance finishes this screen and starts
                // a fresh one with the new intent, so initData reads the new Phid from
                // getIntent().
                if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                    finish();
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mGuidanceAdapter) {
            mGuidanceAdapter.stopVoice();
        }
    }

    @Override
    protected void onDestroy() {
        // The voice player is released before unregistering and before super.onDestroy(), while
        // the adapter still exists. onPause only stops playback, so it can resume later.
        if (null != mGuidanceAdapter) {
            mGuidanceAdapter.releasePlayingVoice();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initParams() {
        mInflater = LayoutInflater.from(this);
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);

        // The user must already be stored under "eyu.user"; a null here fails on the next line.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        Log.e("wgdetail","initParams, mUserId="+mUserId);

        // A parent starts with the first child; the loop then switches to a child flagged as
        // selected, and the last flagged child wins if several are flagged.
        if (mUserType.equals(UserType.PARENT.toString())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
            if (null != jyUsers && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childJyUser = jyUsers.get(0);
                mChildId = childJyUser.getPersonid();
                mChildName = childJyUser.getName();
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        mChildId = jyUsers.get(i).getPersonid();
                        mChildName = jyUsers.get(i).getName();
                    }
                }
            }
        }

        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
            // An empty or missing class list leaves mClassId and mClassName null. That matters
            // only for students and parents, since teachers skip this block.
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
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            nextActivity = intent.getStringExtra("nextActivity");
            // Any action other than ACTION_START_FROM_MESSAGE builds no views at all.
            if (mAction != null) {
                // A message launch carries only Phid; mNewHomeWorkItem and mClassInfoList stay
                // null on this path.
                if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                    mPhid = intent.getStringExtra("Phid");
                    initViews();
                }
            } else {
                // A normal launch (no action) requires the NewHomeWorkItem extra; without it the
                // next line throws a NullPointerException.
                mNewHomeWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("NewHomeWorkItem");
                mClassInfoList = mNewHomeWorkItem.getClassInfoBeans();
                // The first class entry supplies class, name and Phid, and these replace the
                // values initParams took from the user's class list.
                if (mClassInfoList != null && !mClassInfoList.isEmpty() && mClassInfoList.size() > 0) {
                    mClassId = mClassInfoList.get(0).getCid();
                    mClassName = mClassInfoList.get(0).getcName();
                    mPhid = mClassInfoList.get(0).getPhid();
                }
                initViews();
            }
        }
    }

    private void initViews() {
        initTitleView();
        initBottomView();
        initHeaderView();
        initListView();
        setTabEnble();
        setTabStudentChangeListener();
        setTabTeacherChangeListener();
    }

    private String nextActivity;

    void onBack() {
        // With no nextActivity the screen just finishes. "MainActivity" reopens the main screen on
        // tab 0 for students and tab 1 for everyone else.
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

    private static final int HANDLER_MESSAGE_CHANGE_FOCUS = 100;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages can arrive after the screen starts finishing; they are dropped so the
            // keyboard is not shown for a closing window.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case HANDLER_MESSAGE_CHANGE_FOCUS:
                    if (null != mCommentEdit) {
                        // The keyboard is opened after a 200 ms delay rather than at once.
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
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 只处理老师在已提交列表中点击头部以下的条目
            if (isUnCommitView || !mUserType.equals(UserType.TEACHER.toString()) || position < 2) {
                return;
            }

            // Only answer type "5" (exam) opens the analysis screen; taps on other answer types do
            // nothing here.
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
                    // Score and correct rate are truncated to int on the way into ExamMemberBean,
                    // so 87.9 becomes 87.
                    bean.setScore((int) memberBean.getScore());
                    bean.setStatus(memberBean.getStatus());
                    bean.setCorrectRate((int) memberBean.getCorrectRate());
                    bean.setFinishTime(memberBean.getFinishTime());

                    submitMemberList.add(bean);
                }

                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeDetailTeacherActivity.class);
                // Same offset as the guard above: the two header rows are skipped, so the index
                // points into MemberList and not into the list view.
                intent.putExtra("Index", position - 2);
                intent.putExtra("PaperId", mWorkGuidanceBean.getId());
                // The list is passed as Serializable, so its elements must stay serializable.
                intent.putExtra("MemberList", (Serializable) submitMemberList);
                startActivity(intent);
            }
        }
    };

    /**
     * 列表适配器监听接口
     */
    private WorkGuidanceAdapter.OnItemBtnClickListener mGuidanceAdapterListener = new WorkGuidanceAdapter.OnItemBtnClickListener() {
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

        @Override
        public void onCommentClicked(final NewWorkGuidanceAnswerBean bean) {
            // 是否是老师的评论
            isTeacherComment = true;
            mCurGuidanceAnswerBean = bean;

            String evaluationContent = null;
            ArrayList<PostilRecorderFileInfo> recorderFiles = null;

            List<NewWorkGuidanceCommentBean> commentList = bean.getCommentList();
            // Only the first comment is loaded into the dialog as the existing text and voice.
            if (null != commentList && commentList.size() > 0) {
                NewWorkGuidanceCommentBean commentBean = commentList.get(0);
                evaluationContent = commentBean.getCommentcontent();
                recorderFiles = commentBean.getVoiceFiles();
            }

            mWorkPostilDialog = new WorkPostilDialog(WorkGuidanceDetailActivity.this, evaluationContent, recorderFiles,
                    new WorkPostilDialog.OnRecorderFileUploadListener() {
                        @Override
                        public void onUploadSuccess(String evaluationContent,
                                                    ArrayList<PostilRecorderFileInfo> recorderFileList) {

                            // Empty text with no voice files means the comment was cleared. The
                            // existing first comment is deleted if there is one; otherwise nothing
                            // is sent.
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

        @Override
        public void onPraiseClicked(ImageView iv, TextView tv, LinearLayout layout, NewWorkGuidanceAnswerBean bean) {
            String isPraise = bean.getIsPraise();
            // isPraise must not be null. "0" adds a praise and "1" removes it; any other value is
            // ignored.
            if (isPraise.equals("0")) {
                sendPraise(iv, tv, layout, bean);
            } else if (isPraise.equals("1")) {
                sendDelPraise(iv, tv, layout, bean);
            }
        }

        @Override
        public void onExtraClicked(List<NewWorkGuidanceUserAnswerBean> userList, WorkExtraBean bean) {
            openExtra(userList, bean);
        }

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

        @Override
        public void onUploadClicked(int curCount) {
            uploadExtra(curCount);
        }

        @Override
        public void onScoreClicked(NewWorkGuidanceAnswerBean bean) {
            showScoreDialog(bean);
        }

        @Override
        public void onCopyClicked(View v) {
            showCopyWindow(v);
        }
    };


}
