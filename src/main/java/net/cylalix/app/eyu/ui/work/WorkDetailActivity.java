/*
 * Shows one homework item to a teacher, a parent or a student: a header with the task text, due
 * date and attachment grid, then a list of student submissions split across tabs. A launch puts
 * the homework id and an action into the intent. onCreate reads the cached user, chooses a class
 * and builds the views, and 500 ms later puts the list into its refreshing state. The refresh
 * listener then calls requestSubmitData, whose success handler fills the student lists and calls
 * getUnCommitList for the unsubmitted, revise and late lists. Teacher actions (score, comment,
 * praise, delete) call a request manager and, on success, patch the in-memory lists before
 * re-running filterSubmitData and refreshSubmitNum. EventBus Bundles from other screens trigger
 * reloads, and this activity posts Bundles announcing submit changes.
 */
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
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesFilterAdapter;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Iterator;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.work.adapter.PopRvAdapter;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import android.media.MediaPlayer;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.utils.FileUtil;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Dialog;
import android.widget.GridView;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import org.json.JSONArray;
import android.content.res.Configuration;
import android.widget.BaseAdapter;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Work detail screen. Builds the bottom bar, the list header and the tab bars,
 * and wires their listeners.
 * 作业详情界面
 */
public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Annotation dialog opened by onCommentClicked. It is kept in a field so
     * onRequestPermissionsSuccess can reach the dialog that is still showing when the microphone
     * permission answer arrives with request code 100.
     */
    private WorkPostilDialog mWorkPostilDialog;

    /**
     * Intent actions set by launch and launchFromMessage. The list action carries a full
     * NewHomeWorkItem, so the header can be drawn at once. The message action carries only ids, so
     * the header waits for the first server response.
     */
    private static final String ACTION_START_FROM_LIST = "ACTION_START_FROM_LIST";
    private static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";

    /**
     * Public label and id pair for an all-classes entry. The same "0" is the class id initData
     * falls back to when a message launch gives no usable class id.
     */
    public static final String ALL_CLASS = "全部班级";
    public static final String ALL_CLASS_ID = "0";

    private static final int MAX_LINE_NUM = 4;

    /**
     * Intent action read in initData. Compared against the two constants above in initData,
     * initViews and refreshHeaderView to choose between the list item and the server detail as the
     * data source.
     */
    private String mAction;
    private JyUser mJyUser;
    private String mUserType;
    private String mUserName;
    private String mUserId;
    /**
     * Set only for parents, from the selected child. Parents submit, upload and are matched in the
     * list under the child's id and name rather than their own.
     */
    private String mChildId;
    private String mChildName;
    private String mClassName;
    /**
     * Current class id. It is sent with both list requests and changed by the teacher's class
     * filter. The last source to set it wins: initParams, then initClassData or the message's
     * StudentCid, then the filter.
     */
    private String mClassId;
    private String mHwId;

    /**
     * Present only for list launches. refreshHeaderView reads the header text, type, owner and due
     * time from it until a server detail replaces that role for message launches.
     */
    private NewHomeWorkItem mWorkItem;
    private List<WorkClassInfoBean> mClassInfoList;
    /**
     * Detail parsed from the last successful response. It stays null until then, so the submit
     * button, uploadHomework and refreshTabView check for it or are reached only after a load.
     */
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
    /**
     * Raw student list from the last response, reassigned on every successful load. For public
     * homework its size is the submitted count shown on the student tab.
     */
    private List<WorkDetailStudentBean> mTempStudentList = new ArrayList<>();
    /**
     * Rows the adapter shows. A teacher sees everyone. A student or parent on public homework sees
     * everyone with their own row first, but only after submitting. Otherwise they see only their
     * own row. The list is handed to the adapter once and afterwards only cleared and refilled,
     * never replaced.
     */
    private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<WorkDetailStudentBean>();
    /**
     * Split of the displayed rows made by filterSubmitData. Rows with any non-empty score go to
     * the read-over list; the rest go to the unread list. Both are shared with the adapter and
     * refilled in place.
     */
    private List<WorkDetailStudentBean> mReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkDetailStudentBean> mUnReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkExtraBean> mNewWorkExtraBeanList;
    /**
     * Revise and late-submit entries from the unsubmitted-list response. updateReviseInfo matches
     * them by student id against the displayed rows.
     */
    private ArrayList<HomeWorReviseOrLaterCommitBean> mReviseItems = new ArrayList<>();
    private List<HomeWorReviseOrLaterCommitBean> mLaterCommitItems = new ArrayList<>();

    /**
     * Student rows matched to the revise or late entries by updateReviseInfo. onClick sends them
     * to WorkReviseActivity.
     */
    private ArrayList<WorkDetailStudentBean> mReviseData = new ArrayList<WorkDetailStudentBean>();
    private ArrayList<WorkDetailStudentBean> mLaterCommitData = new ArrayList<WorkDetailStudentBean>();

    /**
     * Draft comment text per student id. Drafts survive closing the comment bar and are dropped
     * only after that student's comment is sent successfully.
     */
    private HashMap<String, String> mCommentCacheMap = new HashMap<>();

    private LayoutInflater mInflater;

    /**
     * Tab bars placed inside the list header. They scroll with the list, and their checked state
     * is mirrored into the floating bars mTabTeacherBar and mTabStudentBar.
     */
    private View mHeaderTabTeacherBar, mHeaderTabStudentBar;
    private View mReviseEmpty;
    private RelativeLayout mReviseLayout;

    private RelativeLayout mLaterLayout;
    private TextView mLaterCount;

    private TextView mRevise;

    private TextView mLater;


    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    /**
     * Extra naming the screen onBack should open before finishing. Only "MainActivity" and
     * "MessageListActivity" are recognised.
     */
    private String nextActivity;
    private RelativeLayout mEmptyLayout, mEmptyLayout2;
    /**
     * Page number sent with the detail request. refreshSubmitData resets it to 1, and each
     * successful load increments it afterwards.
     */
    private int mCurPageIndex = 1;
    /**
     * Cleared whenever a request ends or fails.
     */
    private boolean isRequesting = false;


    private TextView mEmptyTv, mEmptyTv2;
    /**
     * ResId of the last submit event seen. A repeated event with the same id does not trigger
     * another reload.
     */
    private String mSubmitResId = "";
    private int mScreenWidth;
    /**
     * Notification message id from the intent. When present, initData marks the stored
     * notification rows read.
     */
    private String msg_id = "";
    private TextView mOnReviseCount, mOnLaterCount, mNoReviseCount, mNoLaterCount, mReviseCount;
    private int mScreenHeight;
    /**
     * Icon of the header audio attachment that is currently playing, or null. A tap on the same
     * icon stops playback instead of restarting it.
     */
    private ImageView curPlayingAudioView;

    private RelativeLayout mBottomLayout;
    private RelativeLayout mBottomCommentLayout;
    private EditText mCommentEdit;
    private EditText mLocationEdit;
    private Button mCommentSendBtn;
    private PopupWindow mPopupWindow;
    private PopupWindow mFilterPopupWindow;
    /**
     * Answer the comment or annotation dialog is working on. It is set in onCommentClicked and
     * read by sendComment and the comment-draft cache, so those must run after a comment click.
     */
    private WorkDetailStudentAnswerBean mCurCommentAnswerBean;

    /**
     * Comment length limit. The text watcher and the send handler use the same value, 140, written
     * as literals.
     */
    private static final int COMMENT_LIMIT = 140;
    private TextView mCommentLimitTv;

    /**
     * Index into mScoreStrArray of the grade picked in the score dialog, or -1 for none.
     * ScoreAdapter also reads it to highlight the chosen cell.
     */
    private int mSelectScoreIndex = -1;
    /**
     * Grade images and grade letters are parallel arrays. Grid position 0 is sent as "A", position
     * 3 as "D".
     */
    private final int[] mScoreImages = {
            R.drawable.icon_work_score_a,
            R.drawable.icon_work_score_b,
            R.drawable.icon_work_score_c,
            R.drawable.icon_work_score_d};
    private final String[] mScoreStrArray = {"A", "B", "C", "D"};

    /**
     * what code for the delayed focus message. alertInputMethod sends the same value, 100, as a
     * literal.
     */
    private static final int HANDLER_MESSAGE_CHANGE_FOCUS = 100;

    /**
     * Callbacks from WorkSubmitAdapter rows. Each one routes a row action to the matching request
     * method of this activity.
     */
    private WorkSubmitAdapter.OnItemBtnClickListener mWorkSubmitAdapterListener = new WorkSubmitAdapter.OnItemBtnClickListener() {

        @Override
        public void onCommentClicked(WorkDetailStudentAnswerBean answerBean) {
            // Must be stored before the dialog opens, because the upload callback and sendComment
            // read the field, not the parameter.
            mCurCommentAnswerBean = answerBean;
            String evaluationContent = null;
            ArrayList<PostilRecorderFileInfo> recorderFiles = null;
            // Only the first evaluation is edited. Its text and voice files pre-fill the dialog,
            // so reopening an annotated answer edits it rather than adding a second one.
            List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
            if (commentList != null && commentList.size() > 0) {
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
            // 0 means not yet praised by this user and 1 means praised. Any other value leaves the
            // click without effect.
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
            // Asks for confirmation first. Only the right-hand button calls deleteAnswer, after
            // the dialog is dismissed.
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
                            // Deletes the answer's first evaluation, the same one the annotation
                            // dialog edits.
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

    /**
     * Main-thread handler used only to move the soft keyboard to the comment field after a delay.
     * Messages arriving while the activity finishes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_CHANGE_FOCUS:
                        if (mCommentEdit != null) {
                            InputMethodUtil.showInputMethod(WorkDetailActivity.this, mCommentEdit, 200);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Opens the screen from a homework list. The item is passed as a Serializable extra so the
     * header can be filled before any request returns.
     */
    public static void launch(Context context, String id, NewHomeWorkItem item) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.setAction(ACTION_START_FROM_LIST);
        intent.putExtra("HwId", id);
        intent.putExtra("WorkItem", item);
        context.startActivity(intent);
    }

    /**
     * Opens the screen from a message. Only the homework id and a class id string are passed.
     * initData validates that class id before using it.
     */
    public static void launchFromMessage(Context context, String id, String cid) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.setAction(ACTION_START_FROM_MESSAGE);
        intent.putExtra("HwId", id);
        intent.putExtra("StudentCid", cid);
        context.startActivity(intent);
    }

    /**
     * initParams must run before initData, because every view builder reads mUserType and the ids
     * it sets. EventBus is registered here and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_detail_activity);
        EventBus.getDefault().register(this);
        initParams();
        initData();
    }

    /**
     * Stops any answer audio the adapter is playing when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSubmitAdapter != null) {
            mSubmitAdapter.releasePlayingVoice();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Loads the user object the application cached under "eyu.user". For a parent it chooses a
     * child: the first child, replaced by any child flagged selected, where the last flagged child
     * wins. For example, with children [A, B] and B flagged, B is used; with none flagged, A is
     * used.
     */
    private void initParams() {
        mInflater = LayoutInflater.from(this);
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);

        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        Log.e("peng", "initParams, mUserId=" + mUserId);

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

        // Parents and students start on the first class of their own class list. initClassData or
        // a message class id may replace it later.
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
            if (classEntities != null && !classEntities.isEmpty()) {
                mClassId = classEntities.get(0).getClassId();
                mClassName = classEntities.get(0).getClassName();
            }
        }
    }

    /**
     * Reads the launch extras, picks the class for the chosen action, then builds the views and
     * schedules the first load. Views are built only after the class and item are known, because
     * the title and header read them.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            nextActivity = intent.getStringExtra("nextActivity");
            msg_id = intent.getStringExtra("msg_id");
            // Marking happens before anything else, so opening from a notification counts as read
            // even if the load later fails.
            if (!TextUtils.isEmpty(msg_id)) {
                setReadFromNotify();
            }
            mHwId = intent.getStringExtra("HwId");

            if (mAction.equals(ACTION_START_FROM_LIST)) {
                mWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("WorkItem");
                initClassData();
            } else if (mAction.equals(ACTION_START_FROM_MESSAGE)) {
                String cid = intent.getStringExtra("StudentCid");
                // The message class id is accepted only if it is non-empty, not "0", not "null",
                // not "cid" and free of spaces. For example, "12 3" is rejected and the class from
                // initParams is kept, or "0" when there is none.
                if (!TextUtils.isEmpty(cid) && !cid.equals("0") && !cid.equals("null") && !cid.equals("cid") && !cid.contains(" ")) {
                    mClassId = intent.getStringExtra("StudentCid");
                }
                if (TextUtil.isEmpty(mClassId)) {
                    mClassId = "0";
                }
            }
            initViews();
            delayRefreshDetailData();

        }
    }

    /**
     * Makes the item's first class current for every user type; teachers with one class or several
     * get the same choice. With several classes, initTitleView later makes the title a class
     * switcher over mClassInfoList.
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

    /**
     * Order matters. initHeaderView must run before initListView, which adds mHeaderLayout to the
     * list, and before initTabView, which writes into the header tab bars. Message launches skip
     * refreshHeaderView here, since they have no item until the first response.
     */
    private void initViews() {
        initTitleView();
        initBottomView();
        initHeaderView();
        initListView();
        initTabView();

        if (mAction.equals(ACTION_START_FROM_LIST)) {
            refreshHeaderView();
        }
    }

    /**
     * Runs at startup and again after every successful load. Each run rebuilds the filter popup
     * and rebinds the title and back listeners. A teacher with several classes gets a tappable
     * title with a filter arrow; everyone else gets a plain title.
     */
    private void initTitleView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(mClassName);

        initFilterMenu();
        if (mUserType.equals(UserType.TEACHER.toString())) {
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
                            // Each tap rebuilds the filter entries from mClassInfoList, one entry
                            // per class with its id and name.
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

	/**
	 * Teachers get the remind button and no submit button; parents and students get the reverse.
	 * refershBottomLayout later decides whether the whole bar is visible at all.
	 */
	private void initBottomView() {
		mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		Button submitBtn = (Button) findViewById(R.id.btn_upload);
		LinearLayout notifyLayout = (LinearLayout) findViewById(R.id.layout_notify);
		if (mUserType.equals(UserType.TEACHER.toString())) {
			submitBtn.setVisibility(View.GONE);
			notifyLayout.setVisibility(View.VISIBLE);
		} else if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			submitBtn.setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.GONE);
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (mWorkDetailInfoBean != null) {
					// Does nothing until a detail has loaded. The homework type is mapped through
					// getWorkTypeTransformation before the answer screen opens.
					WorkAnswerActivity.launchByHomeWork(
							WorkDetailActivity.this, getWorkTypeTransformation(
									mWorkDetailInfoBean.getHwType()),
							mWorkDetailInfoBean.getHwId());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		notifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Only the teacher branch acts; the parent and student branches are empty.
				if (mUserType.equals(UserType.TEACHER.toString())) {
					// 教师使用本界面
					showSendMessageDialog();
				} else if (mUserType.equals(UserType.PARENT.toString())) {
					// 家长使用本界面=家校
				} else if (mUserType.equals(UserType.STUDENT.toString())) {
					// 学生
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
		mCommentEdit = (EditText) findViewById(R.id.et_comment);
		mLocationEdit = (EditText) findViewById(R.id.location_edit);
		mCommentLimitTv = (TextView) findViewById(R.id.tv_comment_limit);
		mCommentSendBtn = (Button) findViewById(R.id.btn_comment_send);
		mCommentSendBtn.setOnClickListener(this);
		// Returns false so the EditText still receives and handles the touch itself.
		mCommentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		// Three ranges decide the send button and counter. From 1 to 140 characters the button is
		// enabled and a grey counter appears from 130 on. Above 140 the button stays enabled with
		// a red negative counter. At 0 the button is disabled. For example, 135 characters show
		// "5" in grey and 145 show "-5" in red; sending 145 is then refused in onClick.
		mCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					int length = s.length();
					if (length > 0 && length <= 140) {
						mCommentSendBtn.setEnabled(true);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_selector);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#ffffff"));
						if (length > 129) {
							mCommentLimitTv.setVisibility(View.VISIBLE);
							mCommentLimitTv.setText(String.valueOf(140 - length));
							mCommentLimitTv.setTextColor(Color
									.parseColor("#888888"));
						} else {
							mCommentLimitTv.setVisibility(View.GONE);
						}
					} else if (length != 0) {
						mCommentSendBtn.setEnabled(true);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_selector);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#ffffff"));
						mCommentLimitTv.setVisibility(View.VISIBLE);
						mCommentLimitTv.setText(String.valueOf(140 - length));
						mCommentLimitTv.setTextColor(Color.parseColor("#E14326"));
					} else {
						mCommentSendBtn.setEnabled(false);
						mCommentSendBtn
								.setBackgroundResource(R.drawable.comment_send_norml);
						mCommentSendBtn.setTextColor(Color
								.parseColor("#9e9d9d"));
						mCommentLimitTv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * The header is inflated once and its parts are looked up through the ViewHolder helper. Each
	 * tab bar exists twice: one copy in the header that scrolls away, and one pinned copy in the
	 * activity layout that the scroll listener shows once the header copy is gone. Which pair is
	 * shown depends only on whether the user is a teacher.
	 */
	private void initHeaderView() {
		mHeaderLayout = LayoutInflater.from(this).inflate(
				R.layout.work_detail_header, null);
		mHeaderIcon = (ImageView) ViewHolder.get(mHeaderLayout, R.id.iv_icon);
		mHeaderDescTv = (CollapsibleTextView) ViewHolder.get(mHeaderLayout, R.id.tv_header_desc);
		mHeaderTeacherNameTv = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.tv_teacher_name);
		mHeaderDateTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_date);
		mExtraNumTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_extra_num);
		mExtraLayout = (LinearLayout) ViewHolder.get(mHeaderLayout, R.id.layout_extra);
		mTabStudentBar = findViewById(R.id.lay_tab_student_bar);
		mTabTeacherBar = findViewById(R.id.lay_tab_teacher_bar);
		mHeaderTabStudentBar = ViewHolder.get(mHeaderLayout,
				R.id.lay_header_tab_student_bar);
		mHeaderTabTeacherBar = ViewHolder.get(mHeaderLayout,
				R.id.lay_header_tab_teacher_bar);
		mEmptyLayout = (RelativeLayout) ViewHolder
				.get(mHeaderLayout, R.id.layout_no_data);
		mEmptyTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data);
		mEmptyLayout2 = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.layout_no_data2);
		mEmptyTv2 = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data2);
		mReviseLayout = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.revise_layout);
		mOnReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.on_revise_count);
		mRevise = (TextView) ViewHolder.get(mHeaderLayout, R.id.on_revise);
		mReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.revise_count);
		mNoReviseCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.no_revise_count);
		mReviseEmpty = (View) ViewHolder.get(mHeaderLayout,
				R.id.view_empty_extra2);

		mLaterLayout = (RelativeLayout) ViewHolder.get(mHeaderLayout,
				R.id.later_layout);
		mLater = (TextView) ViewHolder.get(mHeaderLayout, R.id.on_later);
		mOnLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.on_later_count);
		mLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.later_count);
		mNoLaterCount = (TextView) ViewHolder.get(mHeaderLayout,
				R.id.no_later_count);

		mReviseLayout.setOnClickListener(this);
		mLaterLayout.setOnClickListener(this);
		if (mUserType.equals(UserType.TEACHER.toString())) {
			mTabStudentBar.setVisibility(View.GONE);
			mTabTeacherBar.setVisibility(View.VISIBLE);
			mHeaderTabStudentBar.setVisibility(View.GONE);
			mHeaderTabTeacherBar.setVisibility(View.VISIBLE);
		} else {
			mTabStudentBar.setVisibility(View.VISIBLE);
			mTabTeacherBar.setVisibility(View.GONE);
			mHeaderTabStudentBar.setVisibility(View.VISIBLE);
			mHeaderTabTeacherBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only pull-from-start is enabled, and every pull calls refreshSubmitData, which reloads from
	 * page 1. The adapter is set before the header is added, and setListViewAdapter then picks the
	 * adapter mode from the tab that is checked.
	 */
	private void initListView() {
		mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
				true, false);
		mILoadingLayout.setPullLabel("滑动加载更多练习");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mScrollView.getRefreshableView();
		mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int currentPage) {
			}
		});
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ArchivesAutoListView> refreshView) {
						refreshSubmitData();
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only while the list is at its very top, using the
				// estimate from getScrollY.
				if (getScrollY() == 0) {
					mScrollView.setInterruptPullStart(false);
				} else {
					mScrollView.setInterruptPullStart(true);
				}
				// Pin the floating tab bar once the header's tab bar scrolls out of view
				if (mUserType.equals(UserType.TEACHER.toString())) {
					// The pinned bar stays hidden while the header bar's top is 0 or still below
					// the scroll offset. For example, with the header bar at top 600, a scroll of
					// 300 hides the pinned bar and 650 shows it. Once the first visible position
					// passes 1, getScrollY returns 10000 and the pinned bar shows.
					if ((mHeaderTabTeacherBar.getTop()) == 0
							|| mHeaderTabTeacherBar.getTop() > getScrollY()) {
						mTabTeacherBar.setVisibility(View.GONE);
					} else {
						mTabTeacherBar.setVisibility(View.VISIBLE);
					}
				} else {
					if ((mHeaderTabStudentBar.getTop()) == 0
							|| (mHeaderTabStudentBar.getTop() > getScrollY())) {
						mTabStudentBar.setVisibility(View.GONE);
					} else {
						mTabStudentBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		initAdapter();
		mListView.addHeaderView(mHeaderLayout);
		setListViewAdapter();
	}

	/**
	 * Writes zero counts into all four tab bars as placeholders until refreshSubmitNum has data.
	 */
	private void initTabView() {
		((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1))
				.setText("已提交0人");
		((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_2))
				.setText("未提交0人");

		((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1))
				.setText("已提交0人");
		((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2))
				.setText("未提交0人");

		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1))
				.setText("已批阅0人");
		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2))
				.setText("未批阅0人");
		((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3))
				.setText("未提交0人");

		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1))
				.setText("已批阅0人");
		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2))
				.setText("未批阅0人");
		((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3))
				.setText("未提交0人");
		refreshTabView();
	}

	/**
	 * Only the pinned bar's listener switches the list. The header bar's listener just checks the
	 * same tab on the pinned bar, which then fires. The isChecked guards stop the two bars from
	 * setting each other back and forth. The method runs after every load, and each call replaces
	 * the previous listeners rather than adding to them.
	 */
	private void setTabStudentChangeListener() {
		((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.rb_tab_1:
							RadioButton rbUnconfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_1);
							rbUnconfirm.setChecked(true);
							setListViewAdapter();
							mEmptyLayout2.setVisibility(View.GONE);

							// Tab 1 shows the submitted rows. Its empty hint appears when there
							// are none, and the other tab's hint is hidden first so only one
							// shows.
							if (null == mWorkDetailStudentList
									|| mWorkDetailStudentList.size() == 0)

								mEmptyLayout.setVisibility(View.VISIBLE);

							break;
						case R.id.rb_tab_2:
							RadioButton rbConfirm = (RadioButton) mHeaderTabStudentBar
									.findViewById(R.id.rb_tab_2);
							rbConfirm.setChecked(true);
							setListViewAdapter();
							mEmptyLayout.setVisibility(View.GONE);
							if (null == mUncommitkItems
									|| mUncommitkItems.size() == 0)
								mEmptyLayout2.setVisibility(View.VISIBLE);
							break;
						}

						// 需要刷新底部布局
						refershBottomLayout();
						// The bottom bar depends on the tab, so it is re-evaluated after each
						// switch, and the list is asked to lay out again for the new content.
						mScrollView.requestLayout();
						SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId);
					}
				});

		((RadioGroup) mHeaderTabStudentBar.findViewById(R.id.mtab_group))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.rb_tab_1:
							RadioButton rbUnconfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_1);
							if (!rbUnconfirm.isChecked())
								rbUnconfirm.setChecked(true);
							break;
						case R.id.rb_tab_2:
							RadioButton rbConfirm = (RadioButton) mTabStudentBar
									.findViewById(R.id.rb_tab_2);
							if (!rbConfirm.isChecked())
								rbConfirm.setChecked(true);
							break;
						}
						SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId);
					}
				});
	}

    /**
     * Same mirroring as the student bars but with three tabs. setListViewAdapter maps tab 1 to
     * adapter mode 0, tab 2 to mode 2 and tab 3 to mode 1.
     */
    private void setTabTeacherChangeListener() {
        // Keep the header tab bar and the floating tab bar on the same tab
        ((RadioGroup)mHeaderTabTeacherBar.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        RadioButton rb_tab_unconfirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_1)));
                        if (!rb_tab_unconfirm.isChecked()) {
                            rb_tab_unconfirm.setChecked(true);
                        }
                        break;
                    case R.id.rb_tab_2:
                        RadioButton rb_tab_confirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_2)));
                        if (!rb_tab_confirm.isChecked()) {
                            rb_tab_confirm.setChecked(true);
                        }
                        break;
                    case R.id.rb_tab_3:
                        RadioButton rb_tab_not_confirm = ((RadioButton)(mTabTeacherBar.findViewById(R.id.rb_tab_3)));
                        if (!rb_tab_not_confirm.isChecked()) {
                            rb_tab_not_confirm.setChecked(true);
                        }
                        break;

                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        ((RadioGroup)mTabTeacherBar.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        RadioButton rb_tab_unconfirm = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)));
                        rb_tab_unconfirm.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout2.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.GONE);
                        // Both empty hints are hidden first, then at most one is shown. On tab 1
                        // the second check wins, so an empty unread list shows the no-uncomment
                        // text even when the full list is also empty.
                        if (mWorkDetailStudentList == null || mWorkDetailStudentList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }

                        if (mUnReadOverSubmitList == null || mUnReadOverSubmitList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyTv.setText(R.string.no_uncomment_count);
                        }
                        break;
                    case R.id.rb_tab_2:
                        RadioButton rb_tab_confirm = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)));
                        rb_tab_confirm.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout.setVisibility(View.GONE);
                        mEmptyLayout2.setVisibility(View.GONE);
                        if (mReadOverSubmitList == null || mReadOverSubmitList.size() == 0) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyTv.setText(R.string.no_comment_count);
                        }
                        break;
                    case R.id.rb_tab_3:
                        RadioButton tab3 = ((RadioButton)(mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)));
                        tab3.setChecked(true);
                        setListViewAdapter();
                        mEmptyLayout.setVisibility(View.GONE);
                        mEmptyLayout2.setVisibility(View.GONE);
                        if (mUncommitkItems == null || mUncommitkItems.size() == 0) {
                            mEmptyLayout2.setVisibility(View.VISIBLE);
                            mEmptyTv2.setText("所有学生都已提交练习");
                        }
                        break;

                    default:
                        break;
                }
                refershBottomLayout();
                mScrollView.requestLayout();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    /**
     * Fills the header from the list item for list launches, or from the server detail otherwise.
     * Message launches therefore reach it only after a successful load. It also sets the
     * empty-state texts, which depend on role and on whether the homework is public.
     */
    private void refreshHeaderView() {
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mEmptyTv2.setText("所有学生都已提交练习");

        }else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {

            mEmptyTv.setText("赶紧提交练习吧");

            if (mAction.equals("ACTION_START_FROM_LIST")) {
                if(mWorkItem.getIsPublic()) {
                    mEmptyTv2.setText("所有学生都已提交练习");
                }else{
                    mEmptyTv2.setText("还没人提交练习哦");
                }
            }else{
                // The server marks public homework with "Y". Any other value, including lower
                // case, counts as not public.
                if(mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    mEmptyTv2.setText("所有学生都已提交练习");
                }else{
                    mEmptyTv2.setText("还没人提交练习哦");
                }
            }
        }

        String content = null;
        String hwType = null;
        String ownerName = null;
        String planFinishTime = null;
        if (mAction.equals("ACTION_START_FROM_LIST")) {
            content = mWorkItem.getContent();
            hwType = mWorkItem.getHwType();
            ownerName = mWorkItem.getOwnerName();
            planFinishTime = mWorkItem.getPlanFinishTime();
        } else {
            content = mWorkDetailInfoBean.getContent();
            hwType = mWorkDetailInfoBean.getHwType();
            ownerName = mWorkDetailInfoBean.getOwnerName();
            planFinishTime = mWorkDetailInfoBean.getPlanFinishTime();
        }

        // Indents every continuation line by six spaces. For example, "a\nb" becomes "a\n      b".
        content = content.replaceAll("\n", "\n      ");
        // hwType picks the header icon: "t1" picture, "t2" audio, "t3" video. Any other value
        // keeps the guidance icon.
        int resourceId = R.drawable.icon_work_guidance_learn_task;

        if (hwType.equals("t1")) {
            resourceId = R.drawable.icon_work_pic;
        } else if (hwType.equals("t2")) {
            resourceId = R.drawable.spoken_hw_detail_audio_icon_play;
        } else if (hwType.equals("t3")) {
            resourceId = R.drawable.icon_work_video;
        }
        mHeaderIcon.setImageResource(resourceId);

        // The description shows 8 lines collapsed, with a limit of 9 before the expand link
        // appears.
        mHeaderDescTv.setDefaultLineCount(8);
        mHeaderDescTv.setShowMaxLineCount(9);
        mHeaderDescTv.setShrinkupText("收起");
        mHeaderDescTv.setShrinkupColor(0xFF353535);
        mHeaderDescTv.setSpreadText("展开全文...");
        mHeaderDescTv.setSpreadColor(0xFF81BE6B);
        mHeaderDescTv.setDesc(content);
        mHeaderDescTv.setOnCollapsibleListener(new CollapsibleTextView.OnCollapsibleListener() {
            @Override
            public void onShrinkupChaged() {
                Log.e("peng", "onShrinkupChaged");
                // Collapsing the text re-enables pull-to-refresh, which the scroll listener may
                // have blocked while the expanded header was scrolled.
                mScrollView.setInterruptPullStart(false);
            }

            @Override
            public void onSpreadChanged() {
                Log.e("peng", "onSpreadChanged");

            }
        });
        // A long press tints the description and opens the copy popup. The popup's dismiss
        // listener in initPopWindow clears the tint again.
        mHeaderDescTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
                showCopyWindow(v);
                return true;
            }
        });

        mHeaderTeacherNameTv.setText(ownerName);
        planFinishTime = DateUtil.parserWorkDate(planFinishTime);
        mHeaderDateTv.setText(planFinishTime);

        // Uses the attachments from the last response. On a list launch before any response this
        // is null, so the header shows the no-resources text.
        initHeaderExtraLayout(mNewWorkExtraBeanList);

    }

    /**
     * Teacher: the remind bar shows only on tab 3 while at least one student is listed as
     * unsubmitted. Student or parent: it is hidden on tab 2, and on tab 1 it shows only while
     * mHasSubmit is 1. That is the starting value and the value after deleting one's own answer; a
     * load that finds one's own submission sets it to 2.
     */
    private void refershBottomLayout() {
        if (mUserType.equals(UserType.TEACHER.toString())) {
            RadioGroup radioGroup = (RadioGroup)mTabTeacherBar.findViewById(R.id.mtab_group);
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_tab_3) {
                if (mUncommitkItems.size() == 0) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }

        } else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            RadioGroup radioGroup = (RadioGroup)mTabStudentBar.findViewById(R.id.mtab_group);
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.rb_tab_2) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                if (mHasSubmit == 1) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新tab布局
     */
    private void refreshTabView() {
        // Teachers always see all three tabs. For students tab 3 is always hidden, and tab 2 is
        // hidden for public homework and shown otherwise. Before any detail has loaded, both tab 2
        // and tab 3 are hidden. INVISIBLE keeps their space in the bar.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
            mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_1).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
            mTabTeacherBar.findViewById(R.id.rb_tab_3).setVisibility(View.VISIBLE);
        } else {
            if (mWorkDetailInfoBean != null) {
                mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);

                if(mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                    mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                }else{
                    mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                    mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.VISIBLE);
                }

            }else{
                mTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
                mTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
                mHeaderTabStudentBar.findViewById(R.id.rb_tab_3).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Maps the server homework type to the answer screen's type code: "t1" to "2", "t2" to "3",
     * "t3" to "4", anything else to "1".
     */
    private String getWorkTypeTransformation(String workType) {
        if (workType.equals("t1")) {
            return "2";
        } else if (workType.equals("t2")) {
            return "3";
        } else if (workType.equals("t3")) {
            return "4";
        } else {
            return "1";
        }

    }

    /**
     * Opens the screen named by the nextActivity extra, then always finishes. MainActivity opens
     * on tab 0 for students and tab 1 for every other user type.
     */
    void onBack() {
        if (!TextUtils.isEmpty(nextActivity)) {

            if (nextActivity.equals("MainActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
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
     * Changes the alpha of the whole window through its layout params. setWindowAlpha below does
     * not use it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    /**
     * Builds the full-screen class filter popup. The menu and back keys close it, a tap outside
     * the list closes it, and dismissal restores the down arrow and hides the dim cover. It runs
     * from every initTitleView call, so each load replaces the popup.
     */
    private void initFilterMenu() {
        LayoutInflater panel = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View menuView = panel.inflate(R.layout.archives_filter_panel, null);
        mExpandListView = (ListView)menuView.findViewById(R.id.listView1);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mExpandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getRepeatCount() == 0) {
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // Dismiss the menu when the user taps outside the list
        menuView.setOnTouchListener(new View.OnTouchListener() {

            // Consumes every touch so taps on the dim area never reach the activity behind. Only
            // an ACTION_UP outside the list's hit rectangle dismisses the popup.
            public boolean onTouch(View v, MotionEvent event) {
                View view = menuView.findViewById(R.id.listView1);
                int x = (int)event.getX();
                int y = (int)event.getY();

                Rect rect = new Rect();
                view.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x, y)) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_zone_filter), null);

                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Selecting a class with a different name makes it current and reloads from page 1. Choosing
     * the current name only closes the popup. The comparison is by name, not by id.
     */
    private void showFilterMenu(List<ArchivesFilter> filterList) {
        ArchivesFilterAdapter adapter = new ArchivesFilterAdapter(this, filterList);
        adapter.setTitle(mTitleTv.getText().toString());
        mExpandListView.setAdapter(adapter);
        mExpandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                }
                ArchivesFilter filter = (ArchivesFilter)parent.getAdapter().getItem(position);
                String classId = filter.getId();
                String className = filter.getName();
                if (!className.equals(mClassName)) {
                    mTitleTv.setText(className);
                    mClassId = filter.getId();
                    mClassName = filter.getName();
                    refreshSubmitData();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Screen position of the title. It is read here but not used further.
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);

        // From Android 7.0 on, a full-height popup would cover the anchor, so limit its height
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            mFilterPopupWindow.showAsDropDown(mTitleTv);
        else {
            // On Android 7.0 and later the popup height is set to the screen height below the
            // title. For example, a 1920 px screen with the title bottom at 200 gives 1720.
            Rect rect = new Rect();
            mTitleTv.getGlobalVisibleRect(rect);
            int h = mTitleTv.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mFilterPopupWindow.setHeight(h);
            mFilterPopupWindow.showAsDropDown(mTitleTv);
        }

        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_zone_filter_up), null);
        // Despite its name, setWindowAlpha only toggles the cover view: exactly 1.0 hides it and
        // any other value shows it.
        setWindowAlpha(0.4f);
    }

    /**
     * Only the value 1.0 is treated as undimmed; 0.4 and every other value show the cover.
     */
    private void setWindowAlpha(float alpha) {
        View view_cover = findViewById(R.id.view_cover);
        if (alpha == 1.0f) {
            view_cover.setVisibility(View.GONE);
        } else {
            view_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imageCount is how many attachments the answer already has. At 20 or more the upload is
     * refused. Parents upload under the child's id. "t1" opens the gallery, "t2" the recorder,
     * "t3" the video picker, and "t" asks which one. Any other type does nothing. For example, 15
     * existing attachments let the gallery pick 5 more.
     */
    private void uploadHomework(int imageCount) {
        if (imageCount >= 20) {
            Toast.makeText(this, "最多只能提交20个附件", Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = mUserId;
        String userName = mUserName;
        if (mUserType.equals(UserType.PARENT.toString())) {
            userId = mChildId;
            userName = mChildName;
        }
        String workType = mWorkDetailInfoBean.getHwType();
        if (workType.equals("t1")) {
            openCustomGallery(userId, userName, imageCount);
        } else if (workType.equals("t2")) {
            AudioRecordActivity.launchToStudentCommitHomeworkAgain(WorkDetailActivity.this, userId, userName,
                    mWorkDetailInfoBean.getHwId());
        } else if (workType.equals("t3")) {
            openLoaclVideo(userId, userName);
        } else if (workType.equals("t")) {
            showSheetDialog(userId, userName, imageCount);
        }
    }

    /**
     * Buttons 1 to 3 pick gallery, recorder and video, mirroring uploadHomework's per-type
     * choices.
     */
    private void showSheetDialog(final String userId, final String userName, final int imageCount) {
        ActionSheet.showSheetByWork(WorkDetailActivity.this, new ActionSheet.OnActionSheetSelected() {

            @Override
            public void onClick(int whichButton) {
                if (whichButton == 1) {
                    openCustomGallery(userId, userName, imageCount);
                } else if (whichButton == 2) {
                    AudioRecordActivity.launchToStudentCommitHomeworkAgain(WorkDetailActivity.this, userId, userName,
                            mWorkDetailInfoBean.getHwId());
                } else if (whichButton == 3) {
                    openLoaclVideo(userId, userName);
                }

            }
        }, null);
    }

    /**
     * The keyboard is first shown on the hidden location field, and 400 ms later the handler moves
     * it to the comment field. The field is cleared first, so readCommentCache can then restore
     * this student's draft.
     */
    private void alertInputMethod() {
        mCommentEdit.setText("");
        mBottomCommentLayout.setVisibility(View.VISIBLE);
        mCommentSendBtn.setEnabled(false);
        InputMethodUtil.showInputMethod(this, mLocationEdit, 200);
        handler.sendEmptyMessageDelayed(100, 400);
        readCommentCache();
    }

    /**
     * The draft is saved after the bar is hidden but before anything clears the text, so the text
     * being saved is the one just typed.
     */
    private void hideInputMethod() {
        mBottomCommentLayout.setVisibility(View.GONE);
        mCommentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) mCommentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0); // 隐藏
        saveCommentCache();
    }

    /**
     * Drops a student's draft after their comment is sent, and clears the field so the old text is
     * not restored.
     */
    private void removeCommentCacheByStudentId(String studentId) {
        if (mCommentCacheMap.containsKey(studentId)) {
            mCommentCacheMap.remove(studentId);
            mCommentEdit.setText("");
        }
    }

    /**
     * An empty field does not overwrite or remove an earlier draft for that student.
     */
    private void saveCommentCache() {
        if (mCurCommentAnswerBean != null) {
            String studentId = mCurCommentAnswerBean.getSid();
            String commentCache = mCommentEdit.getText().toString();
            if (!TextUtils.isEmpty(commentCache)) {
                mCommentCacheMap.put(studentId, commentCache);
            }
        }
    }

    private void readCommentCache() {
        if (mCurCommentAnswerBean != null) {
            String studentId = mCurCommentAnswerBean.getSid();
            if (mCommentCacheMap.containsKey(studentId)) {
                String commentCache = mCommentCacheMap.get(studentId);
                if (!TextUtils.isEmpty(commentCache)) {
                    mCommentEdit.setText(commentCache);
                }

            }
        }
    }

    /**
     * Converts the view's drawing rectangle into screen coordinates, then offsets the drop-down.
     * If the view starts above the title's bottom, the popup is lifted to the title's top;
     * otherwise it sits above the view by the view's height plus 54 dp. For example, a 100 px tall
     * view with 54 dp equal to 162 px gives a y offset of -262. The copied text is always the
     * header description.
     */
    @SuppressWarnings("deprecation")
    private void showCopyWindow(View v) {
        String[] items = new String[] {"复制"};

        Rect rect = new Rect();
        v.getDrawingRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];

        int res = 0;
        int xoff = 0;
        int yoff = 0;
        res = R.drawable.chat_pop_lt;
        if (rect.top < getTitleRect().bottom) {
            yoff = -rect.bottom + getTitleRect().top;
        } else {
            yoff = -rect.height() - DisplayUtil.dip2px(this, 54);
        }
        xoff = rect.width() / 2 - DisplayUtil.dip2px(this, 30);

        initPopWindow(res, mHeaderDescTv.getDesc(), items);
        mPopupWindow.showAsDropDown(v, xoff, yoff);
    }

    /**
     * Same conversion as in showCopyWindow: the title's drawing rectangle is shifted to its
     * on-screen position.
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
     * Creates a new popup on every call. A background drawable is set because PopupWindow needs
     * one for outside touches to dismiss it. The decoration draws a white 1 px vertical line at
     * the right edge of every item except the last.
     */
    private void initPopWindow(int res, String content, String... items) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
                if (mSubmitAdapter != null) {
                    mSubmitAdapter.resetCopyTvColor();
                }
            }
        });

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int size = parent.getChildCount();
                for (int i = 0; i < size - 1; i++) {
                    View child = parent.getChildAt(i);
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
        recycler.setAdapter(new PopRvAdapter(this, items, content, mPopupWindow));
    }

    /**
     * Removes the first entry with this student id. The loop breaks right after the removal, so
     * the iterator is not advanced over a modified list.
     */
    private void removeUnCommitItem(String sid) {
        if (mUncommitkItems != null) {

            HomeWorUncommitkItem item = null;
            Iterator<HomeWorUncommitkItem> iterator = mUncommitkItems.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.getSid().equals(sid)) {
                    mUncommitkItems.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Adds a student to the unsubmitted list unless an entry with the same id is already there, so
     * repeated deletes do not duplicate a name.
     */
    private void addUnCommitItem(String sid, String sName) {
        if (mUncommitkItems != null) {
            boolean isExists = false;
            for (HomeWorUncommitkItem item : mUncommitkItems) {
                if (item.getSid().equals(sid)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                HomeWorUncommitkItem uncommitkItem = new HomeWorUncommitkItem();
                uncommitkItem.setSid(sid);
                uncommitkItem.setsName(sName);
                mUncommitkItems.add(uncommitkItem);
            }

        }
    }

    /**
     * Both lists are cleared first, so repeated calls never duplicate rows. A row counts as read
     * over whenever its score string is non-empty. For example, scores "A", "" and null give one
     * read-over row and two unread rows.
     */
    private void filterSubmitData(List<WorkDetailStudentBean> list) {
        mReadOverSubmitList.clear();
        mUnReadOverSubmitList.clear();
        for (WorkDetailStudentBean studentBean : list) {
            String score = studentBean.getScore();
            List<WorkDetailStudentAnswerBean> answers = studentBean.getAnswers();
            WorkDetailStudentAnswerBean answerBean = null;
            if (answers != null && !answers.isEmpty()) {
                answerBean = answers.get(answers.size() - 1);
            }

            if (!TextUtils.isEmpty(score)) {
                mReadOverSubmitList.add(studentBean);
            } else {
                mUnReadOverSubmitList.add(studentBean);
            }

        }
    }

    /**
     * Teacher tabs show unread, read-over and unsubmitted counts in that order. Students on public
     * homework see the total submitted count on tab 1; on other homework they see their own or
     * their child's label. Tab 2 shows the size of mUncommitkItems. A load calls this twice: once
     * with the previous unsubmitted list, then again after getUnCommitList returns.
     */
    private void refreshSubmitNum() {
        // 设置数量
        if (mUserType.equals(UserType.TEACHER.toString())) {
            if (mHeaderTabTeacherBar != null) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");

                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
            }
        } else {
            if (mHeaderTabStudentBar != null) {
                if (mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mTempStudentList.size() + "人");
                    ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mTempStudentList.size() + "人");
                } else {
                    if (mUserType.equals(UserType.PARENT.toString())) {
                        ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText(mChildName + "的练习");
                        ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText(mChildName + "的练习");
                    } else {
                        ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("我的练习");
                        ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("我的练习");
                    }

                }
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2)).setText("已提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_2)).setText("已提交" + mUncommitkItems.size() + "人");
            }

        }

        if (mUserType.equals(UserType.TEACHER.toString())) {
            List<WorkClassInfoBean> classInfoList = mWorkDetailInfoBean.getHwClasses();
            if (classInfoList != null && !classInfoList.isEmpty()) {
                for (int i = 0; i < classInfoList.size(); i++) {
                    WorkClassInfoBean classInfoBean = classInfoList.get(i);
                    String cid = classInfoBean.getCid();
                    if (mClassId.equals(cid)) {
                        Integer.parseInt(classInfoBean.getTotalNum());
                        break;
                    }
                }
            }
        } else if (mUserType.equals(UserType.PARENT.toString())) {
        } else if (mUserType.equals(UserType.STUDENT.toString())) {

        }

        refershBottomLayout();
    }

    /**
     * Lays attachments out in rows of four squares. With a 1080 px screen at density 3, 12 dp is
     * 36 px and 1 dp is 3 px, so padding = 72 + 18 = 90 px and each item is floor(990 / 4) = 247
     * px. Six attachments make two rows: indices 0 to 3, then 4 to 5. Unsupported types yield no
     * view, and rows left empty are not added.
     */
    private void initHeaderExtraLayout(List<WorkExtraBean> extraList) {
        if (extraList == null || extraList.isEmpty()) {
            mExtraLayout.setVisibility(View.GONE);
            mExtraNumTv.setText("暂无学习资源");
            return;
        } else {
            mExtraLayout.removeAllViews();
            mExtraLayout.setVisibility(View.VISIBLE);
        }
        mExtraNumTv.setText("学习资源");

        int num = extraList.size(); // 资源总数量
        int maxEachLineNum = 4; // 每行最多显示 4个资源
        // Side padding on both edges plus 1 dp of margin on each side of every item.
        int totalPadding = DisplayUtil.dip2px(this, 12) * 2 + 2 * DisplayUtil.dip2px(this, 1) * 3; // 左右总边距 + 中间间隔边距
        int itemWidth = (int) Math.floor((mScreenWidth - totalPadding) / 4.0);

        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        lpContent.leftMargin = DisplayUtil.dip2px(this, 1);
        lpContent.rightMargin = DisplayUtil.dip2px(this, 1);

        int lineNum = (int) Math.ceil(num / 4.0);
        for (int j = 0; j < lineNum; j++) {
            LinearLayout childLayout = createChildExtraLayout();

            int size = 0;
            if (j == lineNum - 1) { // 最后一行
                size = num;
            } else {
                size = (j + 1) * maxEachLineNum;
            }

            for (int i = j * maxEachLineNum; i < size; i++) {
                View extraView = createChildExtraView(extraList.get(i), extraList, itemWidth, itemWidth);
                if (extraView != null) {
                    childLayout.addView(extraView, lpContent);
                }
            }

            if (childLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first row has no top margin; every later row gets 2 dp.
                if (j == 0) {
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                } else {
                    lp.topMargin = DisplayUtil.dip2px(this, 1) * 2;
                    lp.bottomMargin = 0;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                }

                mExtraLayout.addView(childLayout, lp);
            }
        }
        Log.e("peng", "mExtraLayout.getChildCount()=" + mExtraLayout.getChildCount());

    }

    /**
     * A horizontal row with a weight sum of 4. The items are added with fixed pixel widths.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setWeightSum(4);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);

        return childExtraLayout;
    }

    /**
     * The extension is tested in order: picture, audio, video, office, courseware. The first match
     * picks the view. An unknown extension or a null bean gives null, and the caller skips it.
     */
    private View createChildExtraView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
        View view = null;
        if (extraBean != null) {
            String extraType = extraBean.getResourceExt();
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
     * The item is tagged with its full-size URL. On a tap, all picture URLs of the attachment list
     * are collected and the viewer opens at the one equal to the tag, or at 0 if none is. For
     * example, [pic a, doc, pic b] with b tapped gives urls [a, b] and index 1.
     */
    private View createHeaderExtraPicView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidth, int itemHeight) {
        View headerExtraPicItem = mInflater.inflate(R.layout.work_detail_extra_image_item, null);

        ImageView iv_logo = (ImageView) headerExtraPicItem.findViewById(R.id.iv_logo);
        iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        String url = extraBean.getFileUrl1();
        String thumbUrl = extraBean.getThumbUrl();
        ImageLoader.getInstance().displayImage(thumbUrl, iv_logo, EyuApplication.displayOptions(true, true));
        headerExtraPicItem.setTag(url);
        headerExtraPicItem.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                ImagePackage imagePackage = new ImagePackage();
                List<String> urls = new ArrayList<String>();
                for (int i = 0; i < extraList.size(); i++) {
                    WorkExtraBean workExtraBean = extraList.get(i);
                    String extraType = workExtraBean.getResourceExt();
                    if (MediaUtils.isSupportPic(extraType)) {
                        String url = extraList.get(i).getFileUrl1();
                        urls.add(url);
                    }
                }
                int index = 0;
                for (int i = 0; i < urls.size(); i++) {
                    Object object = view.getTag();
                    if (object != null) {
                        String tag = (String) object;
                        if (tag.equals(urls.get(i))) {
                            index = i;
                            break;
                        }
                    }
                }
                imagePackage.setUrls(urls);

                WorkExtraUtil.openPic(WorkDetailActivity.this, imagePackage, index);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return headerExtraPicItem;
    }

    /**
     * Tapping the icon that is already playing stops it; any other tap starts this clip, and
     * playSpokenVoices resets the previous icon first.
     */
    private View createHeaderExtraAudioView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
        View headerExtraAudioItem = mInflater.inflate(R.layout.work_detail_extra_audio_item, null);
        headerExtraAudioItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        TextView durationTv = (TextView) headerExtraAudioItem.findViewById(R.id.tv_time_length);
        final ImageView iconSoundIV = (ImageView) headerExtraAudioItem.findViewById(R.id.icon_sound);
        final String url = extraBean.getFileUrl1();
        setAudioDuration(durationTv, url);
        headerExtraAudioItem.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View clickedView) {
                if (curPlayingAudioView == iconSoundIV) {
                    AudioMediaManager.instance().stopPlayer();
                    onViewAudioPlarerStop(iconSoundIV);

                } else {
                    playSpokenVoices(iconSoundIV, url);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
            }
        });

        return headerExtraAudioItem;
    }

    /**
     * 播放口语音频
     */
    private void playSpokenVoices(final ImageView audioView, String url) {
        // 停止当前播放的
        onViewAudioPlarerStop(curPlayingAudioView);

        // An empty URL plays nothing. Otherwise the icon is switched to pause before playback
        // starts, and completion or an error switches it back.
        if (!TextUtils.isEmpty(url)) {
            IAudioMediaListener curAudioListener = new IAudioMediaListener() {

                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onInfo(int what, int extra) {

                }

                @Override
                public void onError(int what, int extra) {
                    ToastUtil.showToast(WorkDetailActivity.this, "播放失败");
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onProgressChanged() {

                }
            };
            onViewAudioPlarerStart(audioView);
            AudioMediaManager.instance().startAudioPlayer(url, curAudioListener, false);

        }

    }

    /**
     * Acts only while something is marked as playing. It resets the given icon to the play image
     * and asks the audio manager to release its last data.
     */
    private void onViewAudioPlarerStop(ImageView audioView) {
        if (curPlayingAudioView != null) {
            curPlayingAudioView = null;
            audioView.setBackgroundResource(R.drawable.spoken_hw_detail_audio_icon_play);
            AudioMediaManager.instance().releaseLastData();
        }
    }
	/**
	 * 1 means this user's own submission has not been found, 2 that it has. The value drives
	 * refershBottomLayout and the submit notices in deleteSuccessRefreshView.
	 */
	private int mHasSubmit = 1;	//２已提交

	/**
	 * Stops whatever is playing first, so only one icon shows the pause image at a time.
	 */
	private void onViewAudioPlarerStart(ImageView audioView) {
		onViewAudioPlarerStop(audioView);
		curPlayingAudioView = audioView;

		audioView.setBackgroundResource(R.drawable.spoken_hw_detail_audio_icon_pause);
	}

	/**
	 * Prepares a throwaway MediaPlayer on a background thread only to read the clip length. The
	 * length is stored in the TextView's tag, and the UI thread then formats it as mm:ss.
	 */
	private void setAudioDuration(final TextView tv, final String url) {
		new Thread() {
			@Override
			public void run() {
				super.run();

				MediaPlayer md = new MediaPlayer();
				try {
					md.setDataSource(url);
					md.prepare();//获取媒体对象
					int duration = md.getDuration();
					// The tag hands the value between threads. If setDataSource or prepare fails,
					// the tag is never set and the text stays as it was.
					tv.setTag(duration);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The player is released even when setDataSource or prepare throws, so a
					// bad URL does not leave a native player behind.
					if (md != null) {
						// stop can throw IllegalStateException on a player that never prepared, so
						// it is caught separately and release still runs.
						try {
							md.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						md.release();
					}
				}

				// The UI update is posted after the finally block, so the player is already
				// released when the text changes.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Object object = tv.getTag();
							if (tv != null && object != null) {
								int tag = (Integer) object;
								SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
								String durStr = sdf.format(new Date(tag));
								if (!TextUtils.isEmpty(durStr)) {
									tv.setText(durStr);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	//新作业
	private View createHeaderExtraVideoView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		// Formats the device cannot play go to the document preview, with a flag saying whether
		// the file is already stored locally. Playable formats open the video player with fileUrl2
		// when present, else fileUrl1.
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_video_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		ImageView iv_logo_cover = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo_cover);
		iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		final String url = extraBean.getFileUrl1();
		ImageLoader.getInstance().displayImage(extraBean.getThumbUrl(), iv_logo,
				EyuApplication.displayOptions(true, true));
		//只要不是手机自带支持播放的格式，都用文档预览播放
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String ext = extraBean.getResourceExt();
				if (MediaUtils.isNoSupportVideoPlay(ext)) {
					// The local copy path is the guidance folder plus the resource id and the
					// original file name, joined with no separator between them.
					String filePath = FileUtil.getWorkGuidanceFilePath()+ File.separator + extraBean.getResourceId()+extraBean.getResourceOldName();
					boolean isExist= FileUtil.checkFileExist(filePath);
					GuidancePreviewActivity.launch(WorkDetailActivity.this, convertGuidanceBean(extraBean),isExist,true);
				} else {
					String fileUrl2 = extraBean.getFileUrl2();
					if(!TextUtils.isEmpty(fileUrl2)){
						WorkExtraUtil.openVideo(WorkDetailActivity.this, fileUrl2);
					}else{
						WorkExtraUtil.openVideo(WorkDetailActivity.this, url);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	
	//新作业
	private View createHeaderExtraOfficeView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		// The label drops the last extension: "plan.v2.docx" shows "plan.v2". A name whose only
		// dot is at index 0 is shown whole. Extensions other than the listed office types keep the
		// layout's default icon.
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		final String fileName = extraBean.getResourceOldName();
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.lastIndexOf(".") > 0) {
				String name = fileName.substring(0, fileName.lastIndexOf("."));
				tv_name.setText(name);
			} else {
				tv_name.setText(fileName);
			}
		}
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		final String extName=extraBean.getResourceExt();
		if ("ppt".equals(extName) || "pptx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);
		} else if ("doc".equals(extName) || "docx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);
		} else if ("xls".equals(extName) || "xlsx".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);
		} else if ("pdf".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);
		} else if ("txt".equals(extName)) {
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);
		}
		
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				 String filePath = FileUtil.getWorkGuidanceFilePath() + File.separator + extraBean.getResourceId()+extraBean.getResourceOldName();
				 boolean isExist = FileUtil.checkFileExist(filePath);
				GuidancePreviewActivity.launch(WorkDetailActivity.this, convertGuidanceBean(extraBean),isExist,true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	private View createHeaderExtraCoursewareView(final WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		// A courseware attachment opens in the in-app browser using fileUrl2. Without that URL, a
		// toast appears instead.
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		final String fileName = extraBean.getResourceOldName();
		final String name = WorkExtraUtil.getCoursewareName(fileName);
		tv_name.setText(name);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		iv_logo.setImageResource(R.drawable.icon_work_extra_square_courseware);
		headerExtraVideoItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String url = extraBean.getFileUrl2();
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(WorkDetailActivity.this, "找不到预览地址", Toast.LENGTH_SHORT).show();
				} else {
					String userId = mUserId;
					String userName = mUserName;
					if (mUserType.equals(UserType.PARENT.toString())){
						userId = mChildId;
						userName = mChildName;
					}
					// Appends the user id, user name and platform code as query parameters, using
					// the child's id and name for parents. The values are added as they are,
					// without URL encoding.
					url += "&userId="+userId+"&userName="+userName+"&platformCode="+mJyUser.getPlatformCode();
					Log.e("hwdebug", "url = "+url);
					String fileName = extraBean.getResourceOldName();
					String name = WorkExtraUtil.getCoursewareName(fileName);
					Intent intent = new Intent(WorkDetailActivity.this, X5BrowserActivity.class);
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
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}

	/**
	 * Parents pass the child's id, so the adapter matches the child's own rows rather than the
	 * parent's id.
	 */
	private void initAdapter() {
		if (mUserType.equals(UserType.PARENT.toString())) {
			mSubmitAdapter = new WorkSubmitAdapter(this, mWorkDetailStudentList, mReadOverSubmitList, mUnReadOverSubmitList, mUserType, mChildId, mWorkSubmitAdapterListener);
		} else {
			mSubmitAdapter = new WorkSubmitAdapter(this, mWorkDetailStudentList, mReadOverSubmitList, mUnReadOverSubmitList, mUserType, mUserId, mWorkSubmitAdapterListener);
		}
		mSubmitAdapter.setHasMoreData(false);
		mListView.setAdapter(mSubmitAdapter);
	}

	/**
	 * Maps the checked tab to the adapter mode. For teachers, tab 1 is mode 0, tab 2 is mode 2 and
	 * anything else is mode 1. For students, tab 1 is mode 0 and anything else is mode 1.
	 */
	private void setListViewAdapter() {
		if (mUserType.equals(UserType.TEACHER.toString())) {
			if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
				mSubmitAdapter.setCurType(0);
			} else if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2) {
				mSubmitAdapter.setCurType(2);
			} else {
				mSubmitAdapter.setCurType(1);
			}
		} else {
			if (((RadioGroup) mTabStudentBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
				mSubmitAdapter.setCurType(0);
			} else {
				mSubmitAdapter.setCurType(1);
			}
		}
	}

	/**
	 * Puts the list into its refreshing state after 500 ms. The OnRefreshListener set in
	 * initListView is the code here that then calls refreshSubmitData. The same delayed path runs
	 * on the revise broadcast.
	 */
	private void delayRefreshDetailData() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}

	/**
	 * Approximate scroll offset. It returns 0 with no children and the sentinel 10000 once the
	 * first visible position is past 1; otherwise it returns minus the first child's top. For
	 * example, a first child at top -250 gives 250.
	 */
	private int getScrollY() {
		int scrollY = 0;
		View c = mListView.getChildAt(0);
		if (c == null) {
			return scrollY;
		}
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		if (firstVisiblePosition > 1) {
			scrollY = 10000;
		} else {
			int top = c.getTop();
			scrollY = -top;
		}
		return scrollY;
	}

	/**
	 * Every reload restarts from page 1.
	 */
	private void refreshSubmitData() {
		mCurPageIndex = 1;
		requestSubmitData();
	}
	
	// 新作业接口
	private void requestSubmitData() {
		// Loads the homework detail and its submissions for the current class. On "000000" it
		// parses the data, fills the lists for the user's role, rebinds the tab listeners,
		// requests the unsubmitted list and redraws the title, header and tabs. Other result codes
		// and a null response each end in requestFailed with a message.
		NewHomeWorkDetaillManager homeworkSubmitListRequestManager = new NewHomeWorkDetaillManager();
		homeworkSubmitListRequestManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse2>() {
			public void OnStart() {
				Log.e("hwdebug", "OnStart");
			}

			public void OnError(String error) {
				Log.e("hwdebug", "OnError, error="+error);
				requestFailed(error);
			}

			public void OnEnd(WorkResponse2 result) {
				Log.e("hwdebug", "OnEnd, result="+result);
				// The display list is cleared as soon as any response arrives, before its result
				// code is checked.
				mWorkDetailStudentList.clear();
				if (result != null) {
					if (result.getResult().equals("000000")) {
						String data = result.getData();
						JSONObject jsonObject = null;
						try {
							// A JSON parse failure is only logged, and the null object still goes
							// to parserBean.
							jsonObject = new JSONObject(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						WorkDetailBean bean = WorkDetailBean.parserBean(jsonObject);
						mTempStudentList = bean.getStudents();
						mWorkDetailInfoBean = bean.getHwInfo();
						mNewWorkExtraBeanList = mWorkDetailInfoBean.getFileResources();
						mSubmitAdapter.setWorkType(mWorkDetailInfoBean.getHwType());
						// Students and parents look for their own row, using the child's id for
						// parents.
						if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
							String id = "";
							if (mUserType.equals(UserType.PARENT.toString())) {
								id = mChildId;
							} else {
								id = mUserId;
							}
							//检查自己是否提交
							for (int i = 0; i < mTempStudentList.size(); i++) {
								// Finding one's own row sets mHasSubmit to 2. A load that does not
								// find it leaves mHasSubmit unchanged.
								WorkDetailStudentBean temp = mTempStudentList.get(i);
								if (temp.getSid().equals(id)) {
									mHasSubmit = 2;
									break;
								}
							}
							// On public homework the whole class is shown only after one's own
							// submission, with one's own row moved first. On private homework only
							// one's own row is shown.
							if(mWorkDetailInfoBean.getIsPublic().equals("Y")){
								if(mHasSubmit == 2){
									mWorkDetailStudentList.addAll(orderSubmitList(mTempStudentList , id));
								}
							}else{
								for (int i = 0; i < mTempStudentList.size(); i++) {
									WorkDetailStudentBean temp = mTempStudentList.get(i);
									String sid = temp.getSid();
									if (sid.equals(id)) {
										mWorkDetailStudentList.add(temp);
										break;
									}
								}
							}
						} else {
							// Teachers see every row, which is then split into read-over and
							// unread.
							mWorkDetailStudentList.addAll(mTempStudentList);
							filterSubmitData(mWorkDetailStudentList);
						}
						if (mSubmitAdapter != null) {
							mSubmitAdapter.notifyDataSetChanged();
						}
						// Tab state and listeners are set before the count labels. getUnCommitList
						// is asynchronous, so refreshSubmitNum right after it still uses the
						// previous unsubmitted list until that response recounts.
						setTabEnble();
						setTabStudentChangeListener();
						setTabTeacherChangeListener();
						getUnCommitList();//获取待提交 学生
						refreshSubmitNum();

						if (mUserType.equals(UserType.TEACHER.toString())) {
							mEmptyLayout.setVisibility(View.GONE);
							mEmptyLayout2.setVisibility(View.GONE);
							//显示提示
							if (((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1 ) {
								if(mUnReadOverSubmitList == null || mUnReadOverSubmitList.size()==0){
									mEmptyLayout.setVisibility(View.VISIBLE);
									mEmptyTv.setText(R.string.no_uncomment_count);
								}
							} else if(((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_2 ) {
								if(mReadOverSubmitList == null || mReadOverSubmitList.size()==0){
									mEmptyLayout.setVisibility(View.VISIBLE);
									mEmptyTv.setText(R.string.no_comment_count);
								}
							}else if(((RadioGroup) mTabTeacherBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_3 ) {
								if(mUncommitkItems == null || mUncommitkItems.size()==0){
									mEmptyLayout2.setVisibility(View.VISIBLE);
									mEmptyTv2.setText("所有学生都已提交练习");
								}
							}
						} else {
							// For students the empty hint is hidden when there are rows or when
							// tab 2 is checked.
							if ((mWorkDetailStudentList != null && !mWorkDetailStudentList.isEmpty()) || ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2)).isChecked()) {
								mEmptyLayout.setVisibility(View.GONE);
							} else {
								mEmptyLayout.setVisibility(View.VISIBLE);
							}
						}
						mCurPageIndex ++;
						isRequesting = false;
						// Redraws the title, header and tabs now that the detail bean is set. For
						// message launches this is the first time the header is filled.
						initTitleView();
						refreshHeaderView();
						refreshTabView();
					} else if (result.getResult().equals("000001")) {
						requestFailed("请求失败");
					}
					else if (result.getResult().equals("000003")) {
						requestFailed("无此练习");
					}
					else if (result.getResult().equals("000004")) {
						requestFailed("该练习已删除");
					}
					else {
						requestFailed("请求失败");
					}
				} else {
					requestFailed("请求数据异常");
				}
			}
		});
		// Parents query as students; only teachers send the teacher type.
		String userType = UserType.STUDENT.toString();
		if(mUserType.equals(UserType.TEACHER.toString())){
			userType = UserType.TEACHER.toString();
		}
		homeworkSubmitListRequestManager.request(mCurPageIndex, mUserId, userType, mHwId, mClassId);
	}

    /**
     * Stops the refresh spinner. The toast appears only while the activity is alive and the
     * message is not empty.
     */
    private void requestFailed(String error) {
        mScrollView.onRefreshComplete();
        isRequesting = false;
        if(!isFinishing() && !TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills mUncommitkItems according to role. Teachers and students on public homework get the
     * unsubmitted list; students and parents on private homework get the committed list instead.
     * It also stores the revise and late lists and recounts. A null response or null list leaves
     * everything as it was, but both outcomes stop the refresh spinner.
     */
    private void getUnCommitList() {
        HomeWorkUnCommitManager homeWorkUnCommitManager = new HomeWorkUnCommitManager();
        homeWorkUnCommitManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<HomeWorkUncommitList>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(!TextUtils.isEmpty(error)) {
                    Toast.makeText(WorkDetailActivity.this, error, Toast.LENGTH_LONG).show();
                }
                mScrollView.onRefreshComplete();
                isRequesting = false;

            }

            @Override
            public void OnEnd(HomeWorkUncommitList object) {
                if(object != null && object.getUncommitkItems() != null) {
                    if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                        if(mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                            mUncommitkItems = object.getUncommitkItems();

                        }else {
                            mUncommitkItems = object.getCommitkItems();
                        }
                    }else {
                        mUncommitkItems = object.getUncommitkItems();
                    }

                    mReviseItems = object.getReviseItems();
                    mLaterCommitItems = object.getLaterCommitItems();
                    updateReviseInfo();
                    refreshSubmitNum();
                    mSubmitAdapter.setUcommitkList(mUncommitkItems);
                    mSubmitAdapter.setReviseList(mReviseItems);
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                }
                mScrollView.onRefreshComplete();
                isRequesting = false;

            }
        });
        homeWorkUnCommitManager.homeWork(mHwId, mClassId);
    }

    /**
     * Teachers only. The revise and late rows are hidden when both lists are empty or when no
     * submissions are shown. A revise entry counts as done when its update status is 2. For
     * example, 5 entries with 3 done show 3, /5 and "2" waiting.
     */
    private void updateReviseInfo() {
        if(!mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            return;
        }
        if (mReviseItems!=null && mReviseItems.size() == 0 && mLaterCommitItems != null && mLaterCommitItems.size() == 0) {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
            mLaterLayout.setVisibility(View.GONE);
            return;
        }
        if (mWorkDetailStudentList != null && mWorkDetailStudentList.size() == 0) {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
            mLaterLayout.setVisibility(View.GONE);
            return;
        }
        if (mReviseItems!=null && mReviseItems.size() > 0) {
            int revise_count = 0;
            // mReviseData is cleared before refilling, so repeated responses do not duplicate the
            // rows passed to WorkReviseActivity.
            if(mReviseData!=null && mReviseData.size() > 0) {
                mReviseData.clear();
            }
            for (int i = 0; i < mReviseItems.size(); i++) {
                HomeWorReviseOrLaterCommitBean reviseOrLaterCommitBean = mReviseItems.get(i);
                if (reviseOrLaterCommitBean.getUpdateStatus() == 2) {//已订正
                    revise_count++;
                }
                for (int j = 0; j < mWorkDetailStudentList.size(); j++) {
                    WorkDetailStudentBean workDetailStudentBean = mWorkDetailStudentList.get(j);
                    if (reviseOrLaterCommitBean.getSid().equals(workDetailStudentBean.getSid())) {
                        mReviseData.add(workDetailStudentBean);
                        break;
                    }
                }
            }

            mReviseEmpty.setVisibility(View.VISIBLE);
            mReviseLayout.setVisibility(View.VISIBLE);
            mRevise.setText("订正(");
            mOnReviseCount.setText(revise_count + "");
            mReviseCount.setText("/" + mReviseItems.size() + ")");
            mNoReviseCount.setText((mReviseItems.size() - revise_count) + "人待订正");
        } else {
            mReviseEmpty.setVisibility(View.GONE);
            mReviseLayout.setVisibility(View.GONE);
        }


        // The late rows are rebuilt the same way. Every late entry counts as late, so the count
        // shows n/n.
        if (mLaterCommitItems!=null&&mLaterCommitItems.size() > 0) {
            if(mLaterCommitData!=null) {
                mLaterCommitData.clear();
            }
            for (int i = 0; i < mLaterCommitItems.size(); i++) {
                HomeWorReviseOrLaterCommitBean reviseOrLaterCommitBean = mLaterCommitItems.get(i);
                for (int j = 0; j < mWorkDetailStudentList.size(); j++) {
                    WorkDetailStudentBean workDetailStudentBean = mWorkDetailStudentList.get(j);
                    if (reviseOrLaterCommitBean.getSid().equals(workDetailStudentBean.getSid())) {
                        mLaterCommitData.add(workDetailStudentBean);
                        break;
                    }
                }
            }
        }

        if(mLaterCommitItems != null && mLaterCommitItems.size() > 0) {
            mLaterLayout.setVisibility(View.VISIBLE);
            mReviseEmpty.setVisibility(View.VISIBLE);
            mLater.setText("迟交(");
            mOnLaterCount.setText(mLaterCommitItems.size()+"");
            mLaterCount.setText("/"+mLaterCommitItems.size() + ")");
            mNoLaterCount.setText(mLaterCommitItems.size()+"人迟交");
        } else {
            mLaterLayout.setVisibility(View.GONE);
        }

    }

    // Moves the entry with the given sid to the front of the list
    private List<WorkDetailStudentBean> orderSubmitList(List<WorkDetailStudentBean> workDetailStudentBeanList, String sid) {
        // Moves the first row with this id to the front and returns the same list object, changed
        // in place. For example, [a, b, me, c] becomes [me, a, b, c].
        for(int i = 0; i < workDetailStudentBeanList.size(); i++) {
            WorkDetailStudentBean workDetailStudentBean = workDetailStudentBeanList.get(i);
            String id = workDetailStudentBean.getSid();
            if(id.equals(sid)) {
                workDetailStudentBeanList.remove(i);
                workDetailStudentBeanList.add(0, workDetailStudentBean);
                break;
            }
        }
        return workDetailStudentBeanList;
    }

    /**
     * Opens the picker through an implicit action. It may pick 20 minus the attachments already
     * present, matching the cap in uploadHomework.
     */
    private void openCustomGallery(String sId, String sName, int limit) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        intent.putExtra("limit", 20 - limit);
        intent.putExtra("UserId", sId);
        intent.putExtra("UserName", sName);
        intent.putExtra("HwId", mWorkDetailInfoBean.getHwId());
        startActivity(intent);
    }

    /**
     * Same implicit-action route as the gallery, without a count limit.
     */
    private void openLoaclVideo(String sId, String sName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", sId);
        intent.putExtra("UserName", sName);
        intent.putExtra("HwId", mWorkDetailInfoBean.getHwId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // With the comment bar open, Back only closes it and saves the draft; otherwise it runs
        // onBack.
        if(mBottomCommentLayout != null)
        {
            if(mBottomCommentLayout.getVisibility() == View.VISIBLE)
            {
                hideInputMethod();
            } else
            {
                onBack();
            }
        } else
        {
            onBack();
        }
    }

    /**
     * Handles the comment send button, the comment bar background and the revise and late rows.
     * The revise and late rows open the same WorkReviseActivity; the late one adds an "islater"
     * flag and its own matched rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_comment:// 底部评论整体
                hideInputMethod();
                break;
            case R.id.btn_comment_send:
                String commentStr = mCommentEdit.getText().toString();
                // Text over 140 characters is refused here, even though the text watcher leaves
                // the button enabled.
                if (commentStr!=null && commentStr.length()>140) {
                    Toast.makeText(this, "评论内容不能超过140字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // hideInputMethod saves the text as a draft first; a successful send then removes
                // that draft through removeCommentCacheByStudentId.
                hideInputMethod();
                sendComment(commentStr, null);
                break;
            case R.id.revise_layout:
                Intent reviseIntent = new Intent(this, WorkReviseActivity.class);
                reviseIntent.putExtra("class_id", mClassId);
                reviseIntent.putExtra("work_list", mReviseData);
                reviseIntent.putExtra("revise_list", mReviseItems);
                reviseIntent.putExtra("workDetailInfoBean",mWorkDetailInfoBean);
                startActivity(reviseIntent);
                break;
            case R.id.later_layout:
                Intent lateIntent = new Intent(this, WorkReviseActivity.class);
                lateIntent.putExtra("class_id", mClassId);
                lateIntent.putExtra("work_list", mLaterCommitData);
                lateIntent.putExtra("islater", true);
                lateIntent.putExtra("revise_list", mReviseItems);
                lateIntent.putExtra("workDetailInfoBean",mWorkDetailInfoBean);
                startActivity(lateIntent);
                break;
        }
    }

    /**
     * Preselects the student's current grade, so a score of "B" highlights index 1. OK stays
     * disabled until a grid cell is tapped, even with a grade preselected.
     */
    private void showScoreDialog(final WorkDetailStudentBean studentSubmitBean, final WorkDetailStudentAnswerBean answerBean) {
        mSelectScoreIndex = -1;
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_score_dialog, null);
        // A very large minimum width makes the bottom sheet stretch across the whole dialog
        // window.
        layout.setMinimumWidth(10000);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView okTv = (TextView) layout.findViewById(R.id.tv_ok);
        okTv.setEnabled(false);
        titleTv.setText(String.format("批阅%s的练习", studentSubmitBean.getsName()));
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Guards against the -1 of "nothing picked" before the index is used in
                // mScoreStrArray.
                if (mSelectScoreIndex>=0 && mSelectScoreIndex<mScoreStrArray.length) {
                    sendScore(studentSubmitBean, answerBean, mScoreStrArray[mSelectScoreIndex]);
                }
            }
        });
        int[] imageDrawable = new int[] {
              R.drawable.icon_work_score_a,
              R.drawable.icon_work_score_b,
              R.drawable.icon_work_score_c,
              R.drawable.icon_work_score_d
        };
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for(int i = 0; i < imageDrawable.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("iv", imageDrawable[i]);
            list.add(hashMap);
        }
        if ("A".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 0;
        } else if ("B".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 1;
        } else if ("C".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 2;
        } else if ("D".equals(studentSubmitBean.getScore())) {
            mSelectScoreIndex = 3;
        } else {
            mSelectScoreIndex = -1;
        }
        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        final ScoreAdapter adapter = new ScoreAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                mSelectScoreIndex = position;
                okTv.setEnabled(true);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // With bottom gravity, the position is set through the window attributes before the
        // content view is attached.
        android.view.WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000; // 这里定义对话框的位置
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * On "000000" the row's score is updated locally, the rows are re-split and recounted, and the
     * revise broadcast is posted. Because this activity is registered for Bundles, that broadcast
     * also reaches its own onEventMainThread and schedules a reload 500 ms later.
     */
    private void sendScore(final WorkDetailStudentBean studentSubmitBean, final WorkDetailStudentAnswerBean answerBean, final String score) {
        showDialog("请稍候");
        WorkScoreManager scoreManager = new WorkScoreManager();
        scoreManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                Toast.makeText(WorkDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                if (object!=null && !TextUtils.isEmpty(object.getResult()) && object.getResult().equals("000000")) {
                    studentSubmitBean.setScore(score);
                    filterSubmitData(mWorkDetailStudentList);
                    refreshSubmitNum();
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                    sendReviseMsg();
                    MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                } else {
                    Toast.makeText(WorkDetailActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (object != null) {
                        try {
                            // Failed score results are reported with the answer id and grade when
                            // the result code parses as an integer.
                            BaseActivity.addHttpErrAction(Integer.parseInt(object.getResult()), HttpActions.NEW_HOMEWORK_HW_SCORE, "aid="+answerBean.getAid()+","+"score="+score, "hw-error-"+object.getResult(), object.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        scoreManager.homeworkScore(answerBean.getAid(), score);
    }

    private void sendReviseMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_pic_work_revise");

        EventBus.getDefault().post(bundle);
    }

    /**
     * On "000000", if the row is still listed, it is removed, a delete notice is posted, the
     * student is re-added to the unsubmitted list, and the rows are re-split and recounted.
     */
    private void deleteAnswer(final WorkDetailStudentBean workDetailStudentBean) {
        showDialog("请稍候");
        NewHomeWorkDelAnswerManager homeWorkDelAnswerManager = new NewHomeWorkDelAnswerManager();
        homeWorkDelAnswerManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                if (object!=null && !TextUtils.isEmpty(object.getResult()) && object.getResult().equals("000000")) {
                    if (mWorkDetailStudentList.contains(workDetailStudentBean)) {
                        String classId = workDetailStudentBean.getCid();
                        mWorkDetailStudentList.remove(workDetailStudentBean);
                        deleteSuccessRefreshView(classId);
                        addUnCommitItem(workDetailStudentBean.getSid(), workDetailStudentBean.getsName());
                        filterSubmitData(mWorkDetailStudentList);
                        refreshSubmitNum();
                    }
                    if(mSubmitAdapter != null) {
                        mSubmitAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        homeWorkDelAnswerManager.delete(workDetailStudentBean.getSid(), workDetailStudentBean.getHwId());
    }

    private void sendDeleteComment(final WorkDetailStudentAnswerBean answerStudentBean) {
        // Needs at least one evaluation on the answer, because both the request and the success
        // path read evaluation index 0.
        showDialog("正在删除");
        NewHomeWorkDetailDeleteCommentManager commentManager = new NewHomeWorkDetailDeleteCommentManager();
        commentManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("peng", "homeWorkDetailComment, error = "+error);
                if(!isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse object) {
                if(!isFinishing()) {
                    dismissdialog();
                }
                if (object != null) {
                    Log.e("peng", "sendDeleteComment, result = "+object.getResult());
                    if(object.getResult().equals("000000")) {
                        // The comment id is read again on success and the matching evaluation is
                        // removed from the row.
                        String deleteCommentId = ((WorkDetailStudentCommentBean) answerStudentBean.getEvaluations().get(0)).getEid();
                        deleteCommentView(answerStudentBean, deleteCommentId);
                        filterSubmitData(mWorkDetailStudentList);
                        refreshSubmitNum();
                        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
                    }
                }
            }
        });
        commentManager.send(((WorkDetailStudentCommentBean) answerStudentBean.getEvaluations().get(0)).getEid());
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("type", "work_comment_delete_homework");
        UmengEvent.addEvent(this, "action_job", map);
    }

	/**
	 * Praise is shown first and confirmed later. The view's tags track a click lock, a
	 * network-in-flight flag, an animation-running flag and the result. The final UI update runs
	 * in whichever finishes last, the animation or the request. For example, if the request
	 * succeeds first, OnEnd waits and onAnimationEnd applies the success UI. A failure reported by
	 * OnEnd rolls back at once.
	 */
	private void sendPraise(final ImageView iv, final TextView tv, final LinearLayout layout,
			final WorkDetailStudentAnswerBean answerBean) {
		Log.e("WorkDetail", "sendPraise");
		// The click lock stays set until the exchange finishes, so taps during the animation or
		// request are ignored.
		if ((iv.getTag(R.id.tag_praise_click) == null) || ((Boolean) iv.getTag(R.id.tag_praise_click) == false)) {
			addPraise(answerBean);
			iv.setTag(R.id.tag_praise_click, true);
			
			NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

				@Override
				public void OnStart() {
					iv.setTag(R.id.tag_praise_network, true);
					iv.setImageResource(R.drawable.icon_work_detail_item_check);
					Animation anim = AnimationUtils.loadAnimation(WorkDetailActivity.this, R.anim.anim_small);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							if (!WorkDetailActivity.this.isFinishing()) {
								iv.setTag(R.id.tag_praise_anim, false);
								if ((iv.getTag(R.id.tag_praise_network) != null)
										&& ((Boolean) iv.getTag(R.id.tag_praise_network) == false)) {

									if (iv.getTag(R.id.tag_praise_success) != null) {
										if ((Boolean) iv.getTag(R.id.tag_praise_success) == true) {
											updateAddPraiseSuccessUI(tv, layout, answerBean);
										} else {
											delPraise(answerBean);
											updateAddPraiseFailedUI(tv, layout, answerBean);
										}
									}
									if (mSubmitAdapter != null) {
										mSubmitAdapter.notifyDataSetChanged();
									}
									iv.setTag(R.id.tag_praise_click, false);
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					iv.startAnimation(anim);
					iv.setTag(R.id.tag_praise_anim, true);
				}

				@Override
				public void OnError(String error) {
					Log.e("WorkDetail", "sendPraise, error = " + error);
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						iv.setTag(R.id.tag_praise_success, false);
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							delPraise(answerBean);
							updateAddPraiseFailedUI(tv, layout, answerBean);
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						if (result != null) {
							Log.e("WorkDetail", "sendPraise, result = " + result.getResult());
							if (result.getResult().equals("000000")) {
								iv.setTag(R.id.tag_praise_success, true);
								// Category 91 with the fixed name is sent as a praise reminder to
								// the answer's student. sendPraiseMessage does this only for
								// teachers.
								sendPraiseMessage(answerBean.getSid(), answerBean.getHwId(), 91, "点赞提醒");
								MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
							} else {
								delPraise(answerBean);
								updateAddPraiseFailedUI(tv, layout, answerBean);
							}
						}
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}
			});

			String aid = answerBean.getAid();
			String hwId = answerBean.getHwId();
			manager.praise(mUserId, mUserName, aid, hwId);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_praise_homework");
			UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		}
	}

	/**
	 * 发送点赞提醒消息
	 * 
	 * @param toid
	 *            接收点赞提醒的学生id
	 * @param workid
	 *            作业id
	 * @param catagoryType
	 *            消息类型（91-点赞提醒）
	 * @param catagoryname
	 *            消息名
	 */
	private void sendPraiseMessage(String toid, String workid, int catagoryType, String catagoryname) {
		// Teachers only. It builds the reminder JSON from the loaded detail and the current class
		// and sends it to one student id. The response is not used.
		if (mUserType.equals(UserType.TEACHER.toString())) {
			JSONObject msgJsonObject = new JSONObject();
			try {
				msgJsonObject.put("catagoryid", catagoryType);
				msgJsonObject.put("subtype", mWorkDetailInfoBean.getHwType());
				msgJsonObject.put("msgdesc", mWorkDetailInfoBean.getContent()); // 作业内容
				msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
				msgJsonObject.put("headiconurl", "headiconurl");
				msgJsonObject.put("workid", workid);
				msgJsonObject.put("catagoryname", catagoryname);
				msgJsonObject.put("workiconurl", "aaa");
				msgJsonObject.put("cid", mClassId);
				msgJsonObject.put("coursename", " ");
				msgJsonObject.put("jobcontforshort", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HomeWorkSendRemindManager h = new HomeWorkSendRemindManager();
			h.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnEnd(String result) {
					if (!TextUtils.isEmpty(result)) {
						if ("200".equals(result)) {
						}
					}
				}
			});
			h.sendRemind(toid, msgJsonObject.toString(), WorkDetailActivity.this);
		}

	}

	/**
	 * 取消点赞
	 * 
	 * @param iv
	 *            用于更新UI和去除点击
	 * @param tv
	 *            用于更新UI
	 * @param layout
	 *            用于更新UI
	 */
	private void sendDelPraise(final ImageView iv, final TextView tv, final LinearLayout layout,
			final WorkDetailStudentAnswerBean answerBean) {
		// Mirror of sendPraise for removing a praise: the local count drops first, and a failure
		// adds the praise back.
		Log.e("WorkDetail", "sendDelPraise");
		if ((iv.getTag(R.id.tag_praise_click) == null) || ((Boolean) iv.getTag(R.id.tag_praise_click) == false)) {
			delPraise(answerBean);
			iv.setTag(R.id.tag_praise_click, true);
			NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

				@Override
				public void OnStart() {
					iv.setTag(R.id.tag_praise_network, true);
					iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);
					Animation anim = AnimationUtils.loadAnimation(WorkDetailActivity.this, R.anim.anim_small);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (!WorkDetailActivity.this.isFinishing()) {
								iv.setTag(R.id.tag_praise_anim, false);
								if ((iv.getTag(R.id.tag_praise_network) != null)
										&& ((Boolean) iv.getTag(R.id.tag_praise_network) == false)) {

									if (iv.getTag(R.id.tag_praise_success) != null) {
										if ((Boolean) iv.getTag(R.id.tag_praise_success) == true) {
											updateDelPraiseSuccessUI(tv, layout, answerBean);
										} else {
											addPraise(answerBean);
											updateDelPraiseFailedUI(tv, layout, answerBean);
										}
									}
									if (mSubmitAdapter != null) {
										mSubmitAdapter.notifyDataSetChanged();
									}
									iv.setTag(R.id.tag_praise_click, false);
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					iv.startAnimation(anim);
					iv.setTag(R.id.tag_praise_anim, true);
				}

				@Override
				public void OnError(String error) {
					Log.e("WorkDetail", "sendDelPraise, error = " + error);
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						iv.setTag(R.id.tag_praise_success, false);
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							addPraise(answerBean);
							updateDelPraiseFailedUI(tv, layout, answerBean);
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}

				@Override
				public void OnEnd(WorkResponse result) {
					if (!WorkDetailActivity.this.isFinishing()) {
						iv.setTag(R.id.tag_praise_network, false);
						if (result != null) {
							Log.e("WorkDetail", "sendDelPraise, result = " + result.getResult());
							if (result.getResult().equals("000000")) {
								iv.setTag(R.id.tag_praise_success, true);
								MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
							} else {
								addPraise(answerBean);
								updateDelPraiseFailedUI(tv, layout, answerBean);
							}
						}
						if ((iv.getTag(R.id.tag_praise_anim) != null)
								&& ((Boolean) iv.getTag(R.id.tag_praise_anim) == false)) {
							if (mSubmitAdapter != null) {
								mSubmitAdapter.notifyDataSetChanged();
							}
							iv.setTag(R.id.tag_praise_click, false);
						}
					}
				}
			});

			String aid = answerBean.getAid();
			String hwId = answerBean.getHwId();
			manager.delPraise(mUserId, aid, hwId);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "work_praise_delete_homework");
			UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param evaluationContent
	 */
	private void sendComment(final String evaluationContent, final ArrayList<PostilRecorderFileInfo> voiceList) {
		// Needs mCurCommentAnswerBean set by onCommentClicked and a loaded detail. If the answer
		// already has a first evaluation, its id is sent so the server updates it; otherwise a new
		// one is created. Voice files are converted to a JSON array, skipping any that give no
		// JSON.
		showDialog("正在发送");
		final String aid = mCurCommentAnswerBean.getAid();
		final String studentId = mCurCommentAnswerBean.getSid();
		final String hwType = mWorkDetailInfoBean.getHwType();
		final String hwId = mCurCommentAnswerBean.getHwId();
		final WorkDetailStudentCommentBean commentBean = mCurCommentAnswerBean.getFirstEvaluation();
		NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				Log.e("WorkDetail", "sendComment, error = " + error);
				if (!WorkDetailActivity.this.isFinishing()) {
					dismissdialog();
				}
			}

			@Override
			public void OnEnd(WorkResponse result) {
				if (!WorkDetailActivity.this.isFinishing()) {
					dismissdialog();
				}
				if (result != null) {
					Log.e("WorkDetail", "sendComment, result = " + result.getResult());
					if (result.getResult().equals("000000")) {
						MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0L, null);
						// The response data is used as the new evaluation id when addComment
						// creates a local evaluation.
						addComment(mCurCommentAnswerBean, result.getData(), evaluationContent, voiceList);
						removeCommentCacheByStudentId(mCurCommentAnswerBean.getSid());
						filterSubmitData(mWorkDetailStudentList);
						refreshSubmitNum();
					} else if (!TextUtils.isEmpty(result.getDesc())) {
						ToastUtil.showToast("当前网络异常，请稍后再试");
						String url = HttpActions.POST_HOMEWORK_COMMENT;
						StringBuilder sb = new StringBuilder();
						sb.append("mUserId=" + mUserId + ",");
						sb.append("mUserType=" + mUserType + ",");
						sb.append("mUserName=" + mUserName + ",");
						sb.append("aid=" + aid + ",");
						if (commentBean != null) {
							sb.append("evaluationId=" + commentBean.getEid() + ",");
						}
						sb.append("evaluationContent=" + evaluationContent + ",");
						sb.append("hwId=" + hwId + ",");
						sb.append("hwType=" + hwType + ",");
						sb.append("studentId=" + studentId);
						// The result code is parsed as an int, so a non-numeric code is not
						// reported.
						try {
							// Only numeric result codes are reported.
							BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url, sb.toString(),
									"hw-error-" + result.getResult(), result.getData());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		JSONArray voiceArray = new JSONArray();
		if (voiceList != null) {
			for (PostilRecorderFileInfo info : voiceList) {
				JSONObject voiceObject = info.getHomeworkJson();
				if (voiceObject != null) {
					voiceArray.put(voiceObject);
				}
			}
		}
		String evaluationId = null;
		if (commentBean != null) {
			evaluationId = commentBean.getEid();
		}
		manager.homeWorkDetailComment(mUserId, mUserName, aid, evaluationId, evaluationContent, hwId, hwType,
				mUserType, studentId, voiceArray, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_comment_homework");
		UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
	}

	/**
	 * Appends this user's name and raises the count without checking for an existing entry. The
	 * praise guard in onPraiseClicked keeps this from running twice.
	 */
	private void addPraise(WorkDetailStudentAnswerBean answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		praiseNames.add(mJyUser.getName());
		praiseNum++;
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(1);
	}

	/**
	 * Removes one occurrence of this user's name if present, but lowers the count in every case.
	 */
	private void delPraise(WorkDetailStudentAnswerBean answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		if (praiseNames.contains(mJyUser.getName())) {
			praiseNames.remove(mJyUser.getName());
		}
		praiseNum--;
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(0);
	}

	/**
	 * The TextView holds the praise count. Empty text counts as 0, so it becomes "1"; otherwise
	 * the number goes up by one.
	 */
	private void updateAddPraiseSuccessUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 添加了点赞并且请求成功
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				num += 1;
				tv.setText(String.valueOf(num));
			} else {
				tv.setText("1");
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	/**
	 * Rolls the count back by one. A count of 1 becomes empty text rather than "0".
	 */
	private void updateAddPraiseFailedUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 添加了点赞但是请求失败
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				if (num == 1) {
					tv.setText("");
				} else if (num > 1) {
					num -= 1;
					tv.setText(String.valueOf(num));
				}
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	/**
	 * Same count handling as the failed-add case. The names layout is emptied before it is rebuilt
	 * from the updated name list.
	 */
	private void updateDelPraiseSuccessUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 取消了点赞并且请求成功
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				if (num == 1) {
					tv.setText("");
				} else if (num > 1) {
					num -= 1;
					tv.setText(String.valueOf(num));
				}
			}
		}
		if (mSubmitAdapter != null) {
			layout.removeAllViews();
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	/**
	 * Restores the count after a failed removal, with empty text becoming "1".
	 */
	private void updateDelPraiseFailedUI(TextView tv, LinearLayout layout, WorkDetailStudentAnswerBean answerBean) {
		// 取消了点赞但是请求失败
		if (tv != null) {
			String numStr = tv.getText().toString();
			if (!TextUtils.isEmpty(numStr)) {
				int num = Integer.valueOf(numStr);
				num += 1;
				tv.setText(String.valueOf(num));
			} else {
				tv.setText("1");
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.addPraiseLayout(layout, answerBean.getPraisedNames());
			mSubmitAdapter.setCommentLayoutVisible(layout);
		}
	}

	/**
	 * 发送评论后评论数据改变
	 * 
	 * @param answerBean
	 * @param eid
	 *            评论id
	 * @param evaluationContent
	 *            评论内容
	 * @param recorderList
	 *            录音列表
	 */
	private void addComment(WorkDetailStudentAnswerBean answerBean, String eid, String evaluationContent,
			ArrayList<PostilRecorderFileInfo> recorderList) {

		// With no existing first evaluation, a new local one is inserted at the front of the
		// evaluations list. Otherwise the existing one is edited in place, and its voice list is
		// replaced even when the new list is null.
		WorkDetailStudentCommentBean curCommentBean = answerBean.getFirstEvaluation();
		if (curCommentBean == null) {
			List<WorkDetailStudentCommentBean> evaluations = answerBean.getEvaluations();
			WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
			bean.setAid(answerBean.getAid());
			bean.setEid(eid);
			bean.setOwnerId(mUserId);
			bean.setOwnerName(mUserName);
			bean.setEvaluationContent(evaluationContent);
			if (recorderList != null) {
				bean.setFileResource(recorderList);
			}
			evaluations.add(0, bean);
		} else {
			curCommentBean.setFileResource(recorderList);
			curCommentBean.setEvaluationContent(evaluationContent);
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Removes the first evaluation with the given id. The break stops the for-each loop right
	 * after the removal.
	 */
	private void deleteCommentView(WorkDetailStudentAnswerBean answerBean, String deleteCommentId) {
		List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
		for (WorkDetailStudentCommentBean commentBean : commentList) {
			String commentId = commentBean.getEid();
			if (commentId.equals(deleteCommentId)) {
				commentList.remove(commentBean);
				break;
			}
		}
		if (mSubmitAdapter != null) {
			mSubmitAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Contents depend on role; see getUnCommitList. It starts as an empty list, so size calls
	 * before the first response return 0.
	 */
	private List<HomeWorUncommitkItem> mUncommitkItems=new ArrayList<HomeWorUncommitkItem>();//未提交的学生
	
	/**
	 * Opens a submitted attachment from a row. Teachers get the marking viewer over every
	 * student's picture answer, positioned at the tapped answer and picture. Students and parents
	 * get a flat picture viewer. Audio and video open players, and other types open the document
	 * preview. An empty user list does nothing.
	 */
	private void openExtra(WorkExtraBean workExtraBean, List<WorkDetailStudentBean> userList, String name) {
		if(workExtraBean == null || userList == null || userList.isEmpty()) {
			return;
		}
		String resExt = workExtraBean.getResourceExt();
		String downUrl1 = workExtraBean.getFileUrl1();  //下载地址
		
		if(MediaUtils.isSupportPic(resExt)){
			
			if(mUserType.equals(UserType.TEACHER.toString())){
				int paperindex = 0;
				int imageindex = 0;
				
				ArrayList<StudentImageAnswerInfo> studentImageAnswerList = new ArrayList<StudentImageAnswerInfo>();
				for(int i = 0;i < userList.size(); i ++){
					int status = 0;
					boolean isContain = false;
					if(mReviseItems != null && mReviseItems.size() > 0){
						for(int j = 0;j < mReviseItems.size(); j++){
							HomeWorReviseOrLaterCommitBean bean = mReviseItems.get(j);
							// Revise status is matched by student name, not id.
							if(bean.getsName().equals(userList.get(i).getsName())){
								isContain = true;
								status = bean.getUpdateStatus();
								break;
							}
						}
					}
					StudentImageAnswerInfo imageAnswerInfo = userList.get(i).getImageAnswerInfo(mWorkDetailInfoBean.getHwType(), mWorkDetailInfoBean.getContent(), isContain, status);
					if(imageAnswerInfo != null){
						studentImageAnswerList.add(imageAnswerInfo);
						
						// The paper index is the answer whose first answer id equals the tapped
						// attachment's answer id; the picture index is found by URL within it.
						if(workExtraBean.getAnswerId().equals(imageAnswerInfo.getFirstAid())){
							paperindex = studentImageAnswerList.size() -1;
							
							for(int ii = 0;ii < imageAnswerInfo.getPictureInfos().size(); ii++){
								if(downUrl1.equals(((ImageFileInfo) imageAnswerInfo.getPictureInfos().get(ii)).getFileUrl())){
									imageindex = ii;
									break;
								}
							}
						}
					}
				}
				WorkExtraUtil.openWorkPicMark2(this, studentImageAnswerList, paperindex, imageindex, false, true, 0);
			}else if(mUserType.equals(UserType.STUDENT.toString()) || mUserType.equals(UserType.PARENT.toString())){
				int index = 0;
				int tempIndex = 0;
				
				List<WorkImageInfo> list = new ArrayList<WorkImageInfo>();
				
				for(int i = 0;i < userList.size(); i ++){
					String userName = userList.get(i).getsName();
					
					List<WorkDetailStudentAnswerBean> answerList = userList.get(i).getAnswers();
					int userImageIndex = 0, extraCount = 0;
					// Every picture of a user carries the description of that user's last answer.
					String content = answerList.get(answerList.size() - 1).getDescriptions();
					// The first pass counts the user's pictures so each one can carry that total.
					for(int j = 0;j < answerList.size(); j ++){
						WorkDetailStudentAnswerBean answerBean = answerList.get(j);
						List<WorkExtraBean> extraList = answerBean.getFileResources();
						
						int subCount = 0;
						for(WorkExtraBean tempExtraBean:extraList){
							String tempExtraType = tempExtraBean.getResourceExt();
							if(MediaUtils.isSupportPic(tempExtraType)){
								subCount ++;
							}
						}
						extraCount = extraCount+subCount;
					}
					
					for(int j = 0;j < answerList.size(); j ++){
						WorkDetailStudentAnswerBean answerBean = answerList.get(j);
						List<WorkExtraBean> extraList = answerBean.getFileResources();
						
						for(int k = 0;k < extraList.size(); k ++){
							WorkExtraBean tempExtraBean = extraList.get(k);
							
							String tempUrl = tempExtraBean.getFileUrl1();
							String tempExtraType = tempExtraBean.getResourceExt();
							if(MediaUtils.isSupportPic(tempExtraType)){
								WorkImageInfo imageInfo = new WorkImageInfo();
								imageInfo.setImageUrl(tempUrl);
								imageInfo.setPaintUrl(tempExtraBean.getPaintDownloadUrl());
								imageInfo.setRotateDegree(tempExtraBean.getDegree());
								imageInfo.setUserName(userName);
								imageInfo.setContent(content);
								imageInfo.setCount(extraCount);
								imageInfo.setIndex(userImageIndex);
								
								list.add(imageInfo);
								// Tracks the global position of the tapped URL. For example, if
								// user 1 has 2 pictures and user 2's second picture is tapped,
								// index is 3 and that picture's own index is 1 of 3. With
								// duplicate URLs, the last match wins.
								if(downUrl1.equals(tempUrl)){
									index = tempIndex;
								}
								tempIndex ++;
								userImageIndex ++;
							}
						}
					}
				}
				WorkExtraUtil.openWorkPic(this, list, index);
			}
		}else if(MediaUtils.isSupportAudio(resExt)){
			WorkExtraUtil.openAudio(this, downUrl1);
		}else if(MediaUtils.isSupportVideo(resExt)){
			String url = workExtraBean.getFileUrl2();
			if(!TextUtils.isEmpty(url)){
				WorkExtraUtil.openVideo(this, url);
			}else{
				WorkExtraUtil.openVideo(this, downUrl1);
			}
		}else{
			String workPath = FileUtil.getWorkGuidanceFilePath()+File.separator + workExtraBean.getResourceId() + workExtraBean.getResourceOldName();
        	boolean isExist = FileUtil.checkFileExist(workPath);
			GuidancePreviewActivity.launch(this, convertGuidanceBean(workExtraBean), isExist, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//上传更新成功，刷新界面
	private void uploadSuccessRefreshView(){
		// Marks this user as submitted after an upload, so the submit button hides.
		if(mHasSubmit == 1){
			mHasSubmit = 2;
		}
	}
	
	/**
	 * Teachers always post a delete notice. Students and parents post one only when their own
	 * submission was marked, and the mark is reset to 1.
	 */
	private void deleteSuccessRefreshView(String classId){
		if(mUserType.equals(UserType.TEACHER.toString())){
			sendSubmitSuccessMsg(2, 1);
		}else if(mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())){
			if(mHasSubmit == 2){
				mHasSubmit = 1;
				sendSubmitSuccessMsg(2, 1);
			}
		}
	}
	
	/**
	 * One Bundle can carry several independent keys, and each key is handled on its own. The
	 * lower-case "submitSuccess" key posted by sendSubmitSuccessMsg is a different Bundle key from
	 * "SubmitSuccess", so this handler does not react to its own submit notices. The revise
	 * broadcast from sendReviseMsg does come back here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if(bundle != null) {
			
			String broadcast = bundle.getString("broadcast");
			if(!TextUtils.isEmpty(broadcast)){
				//修改图片后更新图片，重新获取列表
				if(broadcast.equals("update_pic_work_revise")){
					delayRefreshDetailData();
				}
			}
			
			boolean submitSuccess = bundle.getBoolean("SubmitSuccess", false);
			String resId = bundle.getString("ResId");
			
			if(submitSuccess) {
				// A repeated ResId skips the reload. For example, two events with "r1" reload
				// once, yet both post a submit notice.
				if(!TextUtils.isEmpty(resId) && !mSubmitResId.equals(resId)) {
					refreshSubmitData();
					//上传更新成功，刷新界面
					uploadSuccessRefreshView();
				}
				mSubmitResId = resId;
				sendSubmitSuccessMsg(1, 2);
			}
			
			boolean workPraiseOrCommentChanged = bundle.getBoolean("WorkPraiseOrCommentChanged", false);
			if(workPraiseOrCommentChanged) {
				mWorkDetailStudentList.clear();
				// Replaces the displayed rows wholesale with the list another screen edited.
				mWorkDetailStudentList.addAll((List<WorkDetailStudentBean>)bundle.getSerializable("WorkUserList"));
				if(mSubmitAdapter != null) {
					mSubmitAdapter.notifyDataSetChanged();
				}
			}
			boolean commitHomeworkSuccess = bundle.getBoolean("CommitHomeworkSuccess", false);
			if(commitHomeworkSuccess){
				refreshSubmitData();
				uploadSuccessRefreshView();
				
				sendSubmitSuccessMsg(1, 2);
			}
		}
	}

	/**
	 * isAdd 1 with hasSubmit 2 announces a submit; isAdd 2 with hasSubmit 1 announces a delete. It
	 * reads the homework id from the loaded detail.
	 */
	private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("submitSuccess", true);
		bundle.putString("hwId", mWorkDetailInfoBean.getHwId());
		bundle.putString("classId", mClassId);
		bundle.putInt("hasSubmit", hasSubmit);
		bundle.putInt("isAdd", isAdd);
		EventBus.getDefault().post(bundle);
	}
	
	public void setReadFromNotify(){
		// Stamps the current time as read time on every stored message row with this msg_id.
		MessageDao msgDao = EyuApplication.I.getDaoSession().getMessageDao();
		QueryBuilder <net.cylalix.app.eyu.db.Message> qb = msgDao.queryBuilder();
		qb.where(net.cylalix.app.eyu.recast.db.greendao.MessageDao.Properties.MsgId.eq(msg_id));
		List <net.cylalix.app.eyu.db.Message> list = qb.list();
		for(net.cylalix.app.eyu.db.Message msg:list){
			msg.setReadTime(System.currentTimeMillis());
			msgDao.insertOrReplace(msg);
		}
	}
	
	private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
		// fileUrl4 becomes the preview URL and fileUrl1 the download URL.
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResourceId());
		guidanceExtraBean.setResourceName(bean.getResourceOldName());
		guidanceExtraBean.setResourceSize(bean.getResourceSize());
		guidanceExtraBean.setResourceExt(bean.getResourceExt());
		guidanceExtraBean.setFileUrl(bean.getFileUrl4());
		String downUrl = bean.getFileUrl1();
		guidanceExtraBean.setDownloadUrl(downUrl);
		return guidanceExtraBean;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent intent) {
		// Handles a camera capture from the gallery pick action by opening the image preview for
		// upload, under the child's id for parents.
		if(intent != null) {
			String action = intent.getStringExtra("action");
			boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
			if(!TextUtils.isEmpty(action)
					&& action.equals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")
					&& useCameraFlag){
				String path = intent.getStringExtra("image_path");
				if(mUserType.equals(UserType.PARENT.toString())){
					ImagePreviewActivity.launchToStudentCommitHomeworkAgain(this, path, mChildId, mWorkDetailInfoBean.getHwId());
				}else{
					ImagePreviewActivity.launchToStudentCommitHomeworkAgain(this, path, mUserId, mWorkDetailInfoBean.getHwId());
				}
			}
		}
	}

	private void setTabEnble() {
		if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			// Public homework unchecks and disables the own-answers tab on both bars.
			if (mWorkDetailInfoBean != null && mWorkDetailInfoBean.getIsPublic().equals("Y")) {
				((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
				((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setChecked(false);
				
				((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
				((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setEnabled(false);
			}
		}
	}
	
	// 发送作业提醒
	private void showSendMessageDialog() {
		// Confirmation before a reminder goes to every student in mUncommitkItems.
		String title = "确定对未提交练习的学生发送练习提醒？";
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(this);
		dialogBuilder.
		withTitle(title).
		withMessage(null).
		withDividerColor(null).
		withButtonLeftText("取消").
		withButtonRightText("催练习").
		setButtonLeftClick(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialogBuilder.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).
		setButtonRightClick(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(final View v) {
				dialogBuilder.dismiss();
				sendRemindMessage();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).show();
	}
	
	private void sendRemindMessage(){
		
		// Content longer than 60 characters is cut to its first 60, then quoted with a suffix. For
		// example, 70 characters become the first 60 followed by "...".
		String mHwContent = mWorkDetailInfoBean.getContent();
		if(!TextUtils.isEmpty(mHwContent) && mHwContent.length() > 60){
			mHwContent = "\"" + mHwContent.substring(0, 60) + "...\" 要记得及时完成哦";
		}else{
			mHwContent = "\"" + mHwContent + "\" 要记得及时完成哦";
		}
		
		JSONObject msgJsonObject = new JSONObject();
		try {
			msgJsonObject.put("catagoryid", 2);
			msgJsonObject.put("subtype", mWorkDetailInfoBean.getHwType());
			msgJsonObject.put("msgdesc", mHwContent);
			msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
			msgJsonObject.put("headiconurl", "headiconurl");
			msgJsonObject.put("workid", mWorkDetailInfoBean.getHwId());
			msgJsonObject.put("catagoryname", "提醒练习");
			msgJsonObject.put("workiconurl", "aaa");
			msgJsonObject.put("cid", mClassId);
			msgJsonObject.put("coursename", "");
			String desc=interceptionText(mWorkDetailInfoBean.getContent());
			msgJsonObject.put("jobcontforshort", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HomeWorkSendRemindManager remindManager=new HomeWorkSendRemindManager();
		remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>(){
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String e) {
				if(!TextUtils.isEmpty(e)){
					dismissdialog();
					Toast.makeText(getApplicationContext(), e, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				if(!TextUtils.isEmpty(result)&&"200".equals(result)){
					Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG).show();
					dismissdialog();
				}
			}
		});
		// Recipients are the ids from updateReceiveIds. With nobody unsubmitted, that is an empty
		// string.
		remindManager.sendRemind(updateReceiveIds(), msgJsonObject.toString(),this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_teacher_send_remind_homework");
		UmengEvent.addEvent(WorkDetailActivity.this, "action_job", map);
		
	}
	//截取字符
	private String interceptionText(String text){
		// Empty text becomes a single space. Text longer than 40 keeps its first 39 characters;
		// for example, 50 characters give 39.
		String desc=null;
		if(TextUtils.isEmpty(text)){
			desc=" ";
		}else if(text.length()>40){
			desc=text.substring(0, 39);
		}else{
			desc=text;
		}
		return desc;
	}
	
	/**
	 * Joins the unsubmitted student ids with commas, for example "s1,s2,s3", with no trailing
	 * comma.
	 */
	private String updateReceiveIds() {
		String mUncommitStuIds = "";
		if(mUncommitkItems != null){
			int size = mUncommitkItems.size();
			if(size > 0){
				StringBuffer buffer = new StringBuffer();
				for(int i = 0;i < size; i++) {
					HomeWorUncommitkItem item = mUncommitkItems.get(i);
					buffer.append(item.getSid());
					if(i != size - 1){
						buffer.append(",");
					}
				}
				mUncommitStuIds = buffer.toString();
			}
		}
		return mUncommitStuIds;
	}
		
	/**
	 * Grid of the four grade images. Each cell is half the screen width times 0.7222222 high, so a
	 * 1080 px screen gives 540 × 0.7222222 = 390 px. The cell at mSelectScoreIndex gets a flat
	 * highlight, and the dialog calls notifyDataSetChanged after a tap to move it.
	 */
	class ScoreAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private int itemHeight;
		public ScoreAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			float d = mScreenWidth/2.0F;
			float dd = d*0.7222222F;
			itemHeight = (int)dd;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.work_score_item, null);
				holder.layout_root = (RelativeLayout) convertView
						.findViewById(R.id.layout_root);
				holder.iv_score = (ImageView) convertView
						.findViewById(R.id.iv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_score.setImageResource(mScoreImages[position]);
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			holder.layout_root.setLayoutParams(params);
			if (mSelectScoreIndex == position) {
				holder.layout_root.setBackgroundColor(Color.parseColor("#f3f3f3"));
			} else {
				holder.layout_root.setBackgroundResource(R.drawable.selector_bg_white);
			}
			return convertView;
		}
		class ViewHolder {
			RelativeLayout layout_root;
			ImageView iv_score;
		}
		
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean flag, int requestCode) {
		net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:"+flag);
		// Request code 100 is the one this class handles. A true flag shows a toast; otherwise, if
		// the annotation dialog is showing, voiceBtnTouchDown is called on it.
		if(requestCode == 100){
			if(flag){
				Toast.makeText(this, "录音权限授权成功", Toast.LENGTH_SHORT).show();;
			}else{
				if(mWorkPostilDialog != null && mWorkPostilDialog.isShowing()){
					mWorkPostilDialog.voiceBtnTouchDown();
				}
			}
		}
	
		
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] permissions) {
		// For request code 100 a dialog explains how to enable the microphone permission.
		if(requestCode == 100){
			PermissionsFailedNotification.showNotificationTipDialog(getActivity(), "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 111 with RESULT_OK reloads from page 1.
		case 111:
			if(Activity.RESULT_OK == resultCode){
				refreshSubmitData();
			}
			break;

		default:
			break;
		}
	}

}
