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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorReviseOrLaterCommitBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    private WorkPostilDialog mWorkPostilDialog;

    private static final String ACTION_START_FROM_LIST = "ACTION_START_FROM_LIST";
    private static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";

    public static final String ALL_CLASS = "全部班级";
    public static final String ALL_CLASS_ID = "0";

    private static final int MAX_LINE_NUM = 4;

    private String mAction;
    private JyUser mJyUser;
    private String mUserType;
    private String mUserName;
    private String mUserId;
    private String mChildId;
    private String mChildName;
    private String mClassName;
    private String mClassId;
    private String mHwId;

    private NewHomeWorkItem mWorkItem;
    private List<WorkClassInfoBean> mClassInfoList;
    private WorkDetailInfoBean mWorkDetailInfoBean;


    private TextView mTitleTv;
    private View mTabTeacherBar;
    private View mTabStudentBar;
    private View mHeaderLayout;
    private ImageView mHeaderIcon;
    private TextView mHeaderTeacherNameTv;
    private TextView mHeaderDateTv;
    private CollapsibleTextView mHeaderDescTv;
    private LinearLayout mExtraLayout;
    private TextView mExtraNumTv;

    private ListView mExpandListView;

    private WorkSubmitAdapter mSubmitAdapter;
    private List<WorkDetailStudentBean> mTempStudentList = new ArrayList<>();
    private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkDetailStudentBean> mReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkDetailStudentBean> mUnReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkExtraBean> mNewWorkExtraBeanList;

    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<>();
    private ArrayList<HomeWorReviseOrLaterCommitBean> mReviseItems = new ArrayList<>();
    private List<HomeWorReviseOrLaterCommitBean> mLaterCommitItems = new ArrayList<>();

    private ArrayList<WorkDetailStudentBean> mReviseData = new ArrayList<WorkDetailStudentBean>();
    private ArrayList<WorkDetailStudentBean> mLaterCommitData = new ArrayList<WorkDetailStudentBean>();

    private HashMap<String, String> mCommentCacheMap = new HashMap<>();

    private LayoutInflater mInflater;

    private View mHeaderTabTeacherBar, mHeaderTabStudentBar;
    private View mReviseEmpty;
    private RelativeLayout mReviseLayout;

    private RelativeLayout mLaterLayout;
    private TextView mLaterCount;

    private TextView mRevise;

    private TextView mLater;


    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private String nextActivity;
    private RelativeLayout mEmptyLayout, mEmptyLayout2;
    /**
     * Paging starts at 1, not 0.
     */
    private int mCurPageIndex = 1;
    private boolean isRequesting = false;


    private TextView mEmptyTv, mEmptyTv2;
    private String mSubmitResId = "";
    private int mScreenWidth;
    private String msg_id = "";
    private int mHasSubmit = 1;
    private TextView mOnReviseCount, mOnLaterCount, mNoReviseCount, mNoLaterCount, mReviseCount;
    private int mScreenHeight;
    private ImageView curPlayingAudioView;

    private RelativeLayout mBottomLayout;
    private RelativeLayout mBottomCommentLayout;
    private EditText mCommentEdit;
    private EditText mLocationEdit;
    private Button mCommentSendBtn;
    private PopupWindow mPopupWindow;
    private PopupWindow mFilterPopupWindow;
    private WorkDetailStudentAnswerBean mCurCommentAnswerBean;

    /**
     * A comment may hold at most 140 characters.
     */
    private static final int COMMENT_LIMIT = 140;
    private TextView mCommentLimitTv;

    /**
     * -1 means no score is selected; otherwise it indexes both mScoreImages and mScoreStrArray,
     * which must stay the same length and order (index 0 is A, 3 is D).
     */
    private int mSelectScoreIndex = -1;
    private final int[] mScoreImages = {
            R.drawable.icon_work_score_a,
            R.drawable.icon_work_score_b,
            R.drawable.icon_work_score_c,
            R.drawable.icon_work_score_d};
    private final String[] mScoreStrArray = {"A", "B", "C", "D"};

    private static final int HANDLER_MESSAGE_CHANGE_FOCUS = 100;

    private WorkSubmitAdapter.OnItemBtnClickListener mWorkSubmitAdapterListener = new WorkSubmitAdapter.OnItemBtnClickListener() {

        @Override
        public void onCommentClicked(WorkDetailStudentAnswerBean answerBean) {
            mCurCommentAnswerBean = answerBean;
            String evaluationContent = null;
            ArrayList<PostilRecorderFileInfo> recorderFiles = null;
            List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
            if (commentList != null && commentList.size() > 0) {
                // Only the first evaluation is preloaded into the dialog; any later evaluations in
                // the list are not shown for editing.
                WorkDetailStudentCommentBean commentBean = commentList.get(0);
                evaluationContent = commentBean.getEvaluationContent();
                recorderFiles = commentBean.getFileResource();
            }
            mWorkPostilDialog = new WorkPostilDialog(WorkDetailActivity.this, evaluationContent, recorderFiles,
                    new WorkPostilDialog.OnRecorderFileUploadListener() {

                        @Override
                        public void onUploadSuccess(String evaluationContent, ArrayList<PostilRecorderFileInfo> voiceList) {
                            // an empty postil removes the existing comment instead of sending one
                            if (TextUtils.isEmpty(evaluationContent) && (voiceList == null || voiceList.size() == 0)) {
                                if (mCurCommentAnswerBean != null && mCurCommentAnswerBean.getFirstEvaluation() != null) {
                                    sendDeleteComment(mCurCommentAnswerBean);
                                }
                            } else {
                                sendComment(evaluationContent, voiceList);
                            }
                        }
                    });
            mWorkPostilDialog.show();
        }

        @Override
        public void onPraiseClicked(ImageView iv, TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
            // Praise toggles by the current state: 0 sends a praise, 1 removes it, and any other
            // value does nothing.
            int isPraised = answerBean.getIsPraised();
            if (isPraised == 0) {
                sendPraise(iv, tv, layout, answerBean);
            } else if (isPraised == 1) {
                sendDelPraise(iv, tv, layout, answerBean);
            }
        }

        @Override
        public void onExtraClicked(WorkExtraBean extraBean, List<WorkDetailStudentBean> userList, String name) {
            openExtra(extraBean, userList, name);
        }

        @Override
        public void onUploadClicked(int curCount) {
            uploadHomework(curCount);
        }

        @Override
        public void onDeleteAnswer(final WorkDetailStudentBean bean) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkDetailActivity.this);
            dialogBuilder.withTitle("确定要删除学生的练习？").withMessage(null).withDividerColor(null)
                    .withButtonLeftText("取消").withButtonRightText("删除")
                    .setButtonLeftClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setButtonRightClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The dialog is dismissed before the delete request starts, so a
                            // double tap cannot queue a second delete.
                            dialogBuilder.dismiss();
                            deleteAnswer(bean);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
        }

        @Override
        public void onDeleteComment(final WorkDetailStudentAnswerBean answerBean) {
            String title = "删除我的评论";
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkDetailActivity.this);
            dialogBuilder.withTitle(title).withMessage(null).withDividerColor(null)
                    .withButtonLeftText("取消").withButtonRightText("删除")
                    .setButtonLeftClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).setButtonRightClick(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            sendDeleteComment(answerBean);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).show();
        }

        @Override
        public void onScoreClicked(WorkDetailStudentBean studentBean, WorkDetailStudentAnswerBean answerBean) {
            showScoreDialog(studentBean, answerBean);
        }

        @Override
        public void onCopyClicked(View v) {
            showCopyWindow(v);
        }
    };

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delayed focus message can arrive after the activity has begun finishing;
            // skipping it then avoids opening the keyboard on a closing window.
            if (!isFinishing()) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_CHANGE_FOCUS:
                        if (mCommentEdit != null) {
                            // The 200 passed here is handed to InputMethodUtil as a delay so the
                            // keyboard opens after the comment box is laid out.
                            InputMethodUtil.showInputMethod(WorkDetailActivity.this, mCommentEdit, 200);
                        }
                        break;
                }
            }
        }
    };

    public static void launch(Context context, String id, NewHomeWorkItem item) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.setAction(ACTION_START_FROM_LIST);
        intent.putExtra("HwId", id);
        intent.putExtra("WorkItem", item);
        context.startActivity(intent);
    }

    public static void launchFromMessage(Context context, String id, String cid) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.setAction(ACTION_START_FROM_MESSAGE);
        intent.putExtra("HwId", id);
        intent.putExtra("StudentCid", cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_detail_activity);
        // Registration here is paired with unregister in onDestroy; both must stay in those
        // callbacks or events will reach a destroyed activity.
        EventBus.getDefault().register(this);
        initParams();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback is stopped whenever the screen loses the foreground, so audio does not
        // keep playing behind another screen.
        if (mSubmitAdapter != null) {
            mSubmitAdapter.releasePlayingVoice();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initParams() {
        mInflater = LayoutInflater.from(this);
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);

        // The logged-in user is read from application storage and used without a null check, so
        // this screen assumes a user is already saved.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        Log.e("peng", "initParams, mUserId=" + mUserId);

        // For a parent, the first child is the default and any child flagged as selected replaces
        // it; if several are flagged, the last one wins.
        if (mUserType.equals(UserType.PARENT.toString())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
            if (jyUsers == null || jyUsers.size() == 0) {

            } else {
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

        // Parents and students start from the first class of the user's own class list;
        // initClassData or the message intent may override this afterwards.
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
            if (classEntities != null && !classEntities.isEmpty()) {
                mClassId = classEntities.get(0).getClassId();
                mClassName = classEntities.get(0).getClassName();
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            nextActivity = intent.getStringExtra("nextActivity");
            msg_id = intent.getStringExtra("msg_id");
            if (!TextUtils.isEmpty(msg_id)) {
                setReadFromNotify();
            }
            mHwId = intent.getStringExtra("HwId");

            // mAction is dereferenced without a null check, so this activity must be started
            // through launch or launchFromMessage, which always set one of the two actions.
            if (mAction.equals(ACTION_START_FROM_LIST)) {
                // Only the list entry point carries a NewHomeWorkItem; the message entry point
                // leaves mWorkItem and mClassInfoList null, which later code such as initTitleView
                // has to tolerate.
                mWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("WorkItem");
                initClassData();
            } else if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                String cid = intent.getStringExtra("StudentCid");
                // A class id from the message intent is taken only when it is non-empty and not
                // one of the placeholder values "0", "null" or "cid", and has no space; otherwise
                // any class id already set from the user's class list is kept.
                if (!TextUtils.isEmpty(cid) && !cid.equals("0") && !cid.equals("null") && !cid.equals("cid") && !cid.contains(" ")) {
                    mClassId = intent.getStringExtra("StudentCid");
                }
                // After the filter, an unset class id falls back to "0", the same value as
                // ALL_CLASS_ID, so the detail request always has a class id.
                if (TextUtil.isEmpty(mClassId)) {
                    mClassId = "0";
                }
            }
            initViews();
            delayRefreshDetailData();

        }
    }

    /**
     * Teachers, parents and students all end up with the first class of the homework's class list;
     * with an empty or null list the class set in initParams stays in place.
     */
    private void initClassData() {
        mClassInfoList = mWorkItem.getClassInfoBeans();
        if (mClassInfoList == null || mClassInfoList.isEmpty()) {
        } else {
            if (mUserType.equals(UserType.TEACHER.toString())) {
                if (mClassInfoList.size() == 1) {
                    mClassId = mClassInfoList.get(0).getCid();
                    mClassName = mClassInfoList.get(0).getcName();
                } else if (mClassInfoList.size() > 1) {
                    mClassId = mClassInfoList.get(0).getCid();
                    mClassName = mClassInfoList.get(0).getcName();
                }
            } else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                mClassId = mClassInfoList.get(0).getCid();
                mClassName = mClassInfoList.get(0).getcName();
            }
        }
    }

    private void initViews() {
        initTitleView();
        initBottomView();
        initHeaderView();
        initListView();
        initTabView();

        // The header is filled from mWorkItem here only for list launches, because a message
        // launch has no item yet.
        if (mAction.equals(ACTION_START_FROM_LIST)) {
            refreshHeaderView();
        }
    }

    private void initTitleView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(mClassName);

        initFilterMenu();
        // Only a teacher with more than one class gets a tappable title that opens the class
        // filter; one class just shows its name, and everyone else sees a fixed title.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            // A message launch leaves mClassInfoList null, so a teacher opened from a message gets
            // no class filter.
            if (mClassInfoList == null || mClassName == null) {
            } else {
                if (mClassInfoList.size() > 1) {
                    mTitleTv.setBackgroundResource(R.drawable.button_selector);
                    mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_zone_filter), null);
                    mTitleTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            List<ArchivesFilter> archivesFilters = new ArrayList<ArchivesFilter>();
                            for (WorkClassInfoBean bean : mClassInfoList) {
                                ArchivesFilter model = new ArchivesFilter();
                                model.setId(bean.getCid());
                                model.setName(bean.getcName());
                                archivesFilters.add(model);
                            }

                            ArchivesFilter model = new ArchivesFilter();
                            showFilterMenu(archivesFilters);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    mTitleTv.setText(mClassName);
                }
            }
        } else {
            mTitleTv.setText("练习详情");
        }

        ImageButton back = (ImageButton) findViewById(R.id.leftBtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        back.setVisibility(View.VISIBLE);
    }

}
