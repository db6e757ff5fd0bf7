/*
 * Shows the detail of one spoken-English exercise: a header with its text, teacher, due date,
 * word, sentence and dictation groups, class names and average score, and a list of students split
 * across three tabs. onCreate reads the intent, then asks the presenter for user and class info,
 * which comes back through setUserInfo and setClassInfo. The views read mUserType, so that info
 * must be delivered before initViews runs. A delayed pull-to-refresh starts loadWorkDetailData;
 * onLoadSpokenDetailSucceed fills the adapter and then chains loadUnCommitList, whose callback
 * fills the third tab and the bottom bar. The static launchers decide, for students and parents,
 * whether to open this screen or the submission screen.
 */
package net.cylalix.app.eyu.ui.work.spoken;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.SpokenWorkDetaillManager;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenHWDetailAdapter;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.ui.work.spoken.dialog.OnSelectClassPWListener;
import net.cylalix.app.eyu.ui.work.spoken.dialog.SelectClassPopupWindow;
import net.cylalix.app.eyu.ui.work.spoken.presenter.SpokenWorkDetailPresenter;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenWorkDetailView;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.progress.CircleProgressView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the click listener for the title and bottom buttons, and the
 * listener for the class-selection popup, so all three kinds of callback update the same fields
 * below.
 */
public class SpokenHWDetailActivity extends BaseMvpActivity<SpokenWorkDetailView, SpokenWorkDetailPresenter> implements SpokenWorkDetailView, View.OnClickListener, OnSelectClassPWListener {

    /**
     * Pull-to-refresh wrapper; starting a refresh on it is the only path that reloads detail data.
     */
    ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
    /**
     * Inner list that holds mHeaderLayout as a header view and the student rows from
     * mSpokenDetailAdapter.
     */
    ArchivesAutoListView mListView;
    //header view
    private View mHeaderLayout;
    private TextView mHeaderHWConentTv;
    private TextView mHeaderTeacherNameTv;
    private TextView mHeaderDateTv;
    private LinearLayout mReadWordLayout;
    private LinearLayout mReadSentenceLayout;
    private LinearLayout mDictationLayout;
    private TextView mReadWordTv;
    private TextView mReadSentenceTv;
    private TextView mDictationTv;
    private TextView mClassNameTv;
    private CircleProgressView averageScorePv;
    /**
     * Tab group inside the header; it scrolls away with the list, and its top position decides
     * when the pinned bar copy appears.
     */
    private View mTabLayout;
    /**
     * Copy of the tab group outside the list, shown only while the header tabs are scrolled off
     * screen; both groups use the same radio ids.
     */
    private View mTabLayoutBar;

    private View mEmptyLayout;
    private ImageView mEmptyIcon;
    private TextView mEmptyTv;

    //bottom view
    private View bottomLayout;
    private Button uploadWorkBtn;
    private View notifyStudentLayout;
    private TextView notifyStudentBtn;
    private TextView notifyDescTv;

    /**
     * Tab 1, 2 and 3 mean unmarked, marked and not submitted for teachers, while parents and
     * students see submissions in tab 1, no tab 2 and a third tab whose meaning depends on
     * mIsPublic.
     */
    private RadioButton tabUnCommentRB, tabCommentRB, tabUnAnswerRB;
    private RadioButton tabBarUnCommentRB, tabBarCommentRB, tabBarUnAnswerRB;

    //title view
    private TextView mTitleTv;

    private SpokenHWDetailAdapter mSpokenDetailAdapter;
    /**
     * Compared against UserType string values throughout; set only by setUserInfo and used before
     * any data loads.
     */
    private String mUserType;
    private String mUserId;
    private String mUserName;
    private String mChildId;
    private String mChildName;
    private String mClassId;
    private String mClassName;
    private String mHwId;
    /**
     * Intent action; only ACTION_START_FROM_LIST reads the serialized work item and class list.
     */
    private String mAction;
    private static final String ACTION_START_FROM_LIST = "ACTION_START_FROM_LIST";
    private static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";

    private NewHomeWorkItem mWorkItem;
    /**
     * Intent extra naming the screen onBack opens before finishing; any other value just finishes.
     */
    private String nextActivity;
    private String msg_id = "";

    /**
     * Stays null unless started from the list with a work item, and a null list keeps the title
     * from acting as a class switcher.
     */
    private List<WorkClassInfoBean> mClassInfoList = null;
    private SelectClassPopupWindow mSelectClassPopupWindow;

    private WorkDetailBean mWorkDetailBean;
    /**
     * For teachers the students who have not submitted; for parents and students it holds the
     * submitted items when results are not public. It feeds tab 3, the bottom bar and the reminder
     * ids.
     */
    private List<HomeWorUncommitkItem> uncommitStudentList;

    /**
     * Reset to 1 on every refresh, so only the first page is requested.
     */
    private int mCurPageIndex = 1;
    /**
     * Set to true only when the server reports hasSubmit 2 and never set back to false here.
     */
    private boolean mHasSubmit = false;//是否已经提交
    /**
     * Seeded from the work item at start, then replaced on each detail load by whether the
     * server's isPublic equals "Y".
     */
    private boolean mIsPublic = false;

    /**
     * Opens the detail screen from a list, passing the work item so class info and the public flag
     * are known before the first load.
     */
    public static void launch(Context context, String hwId, NewHomeWorkItem workItem) {
        Intent intent = new Intent(context, SpokenHWDetailActivity.class);
        intent.setAction(SpokenHWDetailActivity.ACTION_START_FROM_LIST);
        intent.putExtra("HwId", hwId);
        intent.putExtra("WorkItem", workItem);
        context.startActivity(intent);
    }

    /**
     * A hasSubmit of 2 opens this screen at once; any other value or a null item first fetches the
     * detail to decide where to go.
     */
    public static void launchFromStudent(BaseActivity activity, JyUser jyUser, String hwId, NewHomeWorkItem workItem) {
        if (workItem != null && workItem.getHasSubmit() == 2)
            launch(activity, hwId, workItem);
        else
            loadWorkDetailData(activity, jyUser, hwId, workItem);
    }

    /**
     * Started without a work item, so mClassInfoList stays null and the title cannot switch
     * classes.
     */
    public static void launchFromMessage(Context context, String hwId) {
        Intent intent = new Intent(context, SpokenHWDetailActivity.class);
        intent.setAction(SpokenHWDetailActivity.ACTION_START_FROM_MESSAGE);
        intent.putExtra("HwId", hwId);
        context.startActivity(intent);
    }

    /**
     * Uses the message action but also passes classId, which initData copies into mClassId under
     * the same "classId" key.
     */
    public static void launchWebView(Context context, String hwId, String mClassId) {
        Intent intent = new Intent(context, SpokenHWDetailActivity.class);
        intent.setAction(SpokenHWDetailActivity.ACTION_START_FROM_MESSAGE);
        intent.putExtra("HwId", hwId);
        intent.putExtra("classId", mClassId);
        context.startActivity(intent);
    }

    /**
     * Fetches page 1 of the detail as the student whose child or own id is chosen below. It then
     * opens this screen when the exercise is submitted or the submission screen when it is not,
     * showing a toast for each error code.
     */
    private static void loadWorkDetailData(final BaseActivity activity, JyUser jyUser, String hwId, NewHomeWorkItem workItem) {
        SpokenWorkDetaillManager manager = new SpokenWorkDetaillManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse2>() {

            @Override
            public void OnStart() {
                activity.showDialog("请稍后");
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(activity, error);
                activity.dismissdialog();
            }

            @Override
            public void OnEnd(WorkResponse2 result) {
                // Returns before touching the dialog or starting screens if the caller is already
                // finishing.
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissdialog();
                if (result != null) {
                    // Only this code is treated as success; the other known codes and any unknown
                    // code end with a toast and no navigation.
                    if (result.getResult().equals("000000")) {
                        JSONObject resultObject = null;
                        try {
                            // On a parse failure the exception is printed and resultObject stays
                            // null when passed to parserBean.
                            resultObject = new JSONObject(result.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        WorkDetailBean workDetailInfo = WorkDetailBean.parserBean(resultObject);
                        // Same rule as launchFromStudent: hasSubmit 2 means already submitted, so
                        // the detail screen opens; with no work item the message launcher is used.
                        if (workDetailInfo.getHwInfo().getHasSubmit() == 2) {
                            if (workItem == null) {
                                SpokenHWDetailActivity.launchFromMessage(activity, hwId);
                            } else {
                                SpokenHWDetailActivity.launch(activity, hwId, workItem);
                            }
                        } else {
                            // Not yet submitted, so the user goes to the submission screen with
                            // the parsed homework info instead.
                            OralworkSummerActivity.launch(activity, workDetailInfo.getHwInfo());
                        }
                    } else if (result.getResult().equals("000001")) {
                        ToastUtil.showToast(activity, "请求失败");
                    } else if (result.getResult().equals("000003")) {
                        ToastUtil.showToast(activity, "无此练习");
                    } else if (result.getResult().equals("000004")) {
                        ToastUtil.showToast(activity, "该练习已删除");
                    } else {
                        ToastUtil.showToast(activity, "请求失败");
                    }
                } else {
                    ToastUtil.showToast(activity, "请求数据异常");
                }

            }
        });

        // A student's own person id is used; a parent's id is replaced by a child's id below.
        String userType = jyUser.getUsertype();
        String mChildId = jyUser.getPersonid();
        // For a parent, starts with the first child and then takes every selected child in turn
        // without breaking, so the last selected child wins. With children A, B, C where B and C
        // are selected, C's id is sent.
        if (userType.equals(UserType.PARENT.toString())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
            if (jyUsers != null && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childJyUser = jyUsers.get(0);
                mChildId = childJyUser.getPersonid();
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        mChildId = jyUsers.get(i).getPersonid();
                    }
                }
            }
        }

        // Defaults to "0"; parents and students send the first class in their class list when it
        // has one.
        String classId = "0";
        if (userType.equals(UserType.PARENT.toString()) || userType.equals(UserType.STUDENT.toString())) {
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
            if (classEntities != null && !classEntities.isEmpty()) {
                classId = classEntities.get(0).getClassId();
            }

        }

        // A parent is sent to the server as a student, matching the child id chosen above.
        if (userType.equals(UserType.PARENT.toString()))
            userType = UserType.STUDENT.toString();

        // Always asks for page 1.
        manager.request(1, mChildId, userType, hwId, classId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_work_detail_activity);
        // Registered before loading so a submit event posted while this screen is open reaches
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initData must come first because it fills mUserType and class info, which initViews
        // reads.
        initData();
        initViews();
        // The first load happens through a delayed pull-to-refresh rather than a direct call.
        delayRefreshDetailData();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @NonNull
    @Override
    public SpokenWorkDetailPresenter createPresenter() {
        return new SpokenWorkDetailPresenter(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops and releases any audio played from the student rows when the screen goes away.
        AudioMediaManager.instance().releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                // The title listener is only attached when the teacher has more than one class,
                // and the popup is built lazily on first use and reused.
                if (mClassInfoList != null) {
                    if (mSelectClassPopupWindow == null) {
                        mSelectClassPopupWindow = new SelectClassPopupWindow(this, this);
                    }
                    mSelectClassPopupWindow.showClassPopupWindow(mTitleTv, mClassInfoList);
                }
                break;
            case R.id.leftBtn:
                onBack();
                break;
            case R.id.btn_upload:
                // Uses mWorkDetailBean, which is set on the first successful load; the bottom bar
                // holding this button stays hidden until after that.
                OralworkSummerActivity.launch(this, mWorkDetailBean.getHwInfo());
                break;
            case R.id.layout_notify:
                // Reminders are sent only by teachers, although the layout also gets a click
                // listener for other users.
                if (mUserType.equals(UserType.TEACHER.toString()))
                    showSendMessageDialog();
                break;
        }
        // Reports every click to the analytics helper after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Presenter callback from loadUserInfo; it must run before initViews, which branches on
     * mUserType.
     */
    @Override
    public void setUserInfo(String userType, String userId, String userName, String childId, String childName) {
        mUserType = userType;
        mUserId = userId;
        mUserName = userName;
        mChildId = childId;
        mChildName = childName;
    }

    @Override
    public void setClassInfo(String classId, String className) {
        mClassId = classId;
        mClassName = className;
    }

    @Override
    public void onLoadSpokenDetailFailed(String errorInfo) {
        // Ends the refresh spinner even when finishing; the toast is skipped if the screen is
        // closing or the message is empty.
        mAutoLoadListView.onRefreshComplete();
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(errorInfo))
                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadSpokenDetailSucceed(WorkDetailBean workDetailBean) {
        mWorkDetailBean = workDetailBean;
        refreshHeaderView(workDetailBean.getHwInfo());
        mSpokenDetailAdapter.setWorkTitle(workDetailBean.getHwInfo().getContent());
        List<WorkDetailStudentBean> studentList = workDetailBean.getStudents();

        // Parents and students get the same list in both adapter slots, since their tab 2 is
        // hidden.
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {//学生列表
            mIsPublic = mWorkDetailBean.getHwInfo().getIsPublic().equals("Y");//是否公布作业
            if (mWorkDetailBean.getHwInfo().getHasSubmit() == 2) {
                mHasSubmit = true;//已提交作业
                // Moves the child's or student's own row to the front, so index 0 is that row when
                // their id is in the list.
                orderSubmitList(studentList, mChildId);
                if (!mIsPublic && !studentList.isEmpty()) {//没有公布成绩，取我家的孩子
                    // Skipped when studentList is empty, which can happen when hasSubmit is 2 but
                    // the server returned no students.
                    WorkDetailStudentBean bean = studentList.get(0);
                    studentList.clear();
                    studentList.add(bean);
                }
            } else {//未提交
                // Before submitting, no other student's answer is shown, which leaves the empty
                // layout prompting for a submission.
                studentList.clear();
            }
            mSpokenDetailAdapter.setUnCommentAnswerList(studentList);
            mSpokenDetailAdapter.setCommentAnswerList(studentList);

        } else {
            // Teachers see a student as marked when the answer has comment info with a non-empty
            // eid; all others go to the unmarked list.
            List<WorkDetailStudentBean> unCommentStudentList = new ArrayList<>();
            List<WorkDetailStudentBean> commentStudentList = new ArrayList<>();
            if (studentList != null && studentList.size() > 0) {
                for (int i = 0; i < studentList.size(); i++) {
                    WorkDetailStudentBean temp = studentList.get(i);
                    if (temp.getStudentSpokenAnswerInfo().getCommentInfo() != null &&
                            !TextUtils.isEmpty(temp.getStudentSpokenAnswerInfo().getCommentInfo().getEid())) {
                        commentStudentList.add(temp);
                    } else {
                        unCommentStudentList.add(temp);
                    }
                }
            }
            mSpokenDetailAdapter.setUnCommentAnswerList(unCommentStudentList);
            mSpokenDetailAdapter.setCommentAnswerList(commentStudentList);
        }

        // Tab counts depend on the adapter lists just set, so this must follow the split.
        refreshSubmitNum();
        // Tab 3's empty state is left alone here because its list is only replaced by the chained
        // request below.
        if (tabUnCommentRB.isChecked() || tabCommentRB.isChecked()) {
            refreshEmptyLayoutVisibility();
        }
        // Tabs start disabled in initTabView and are enabled only after the first successful load.
        setTabEnabled(true);
        // Uses mClassId, which a popup choice may have changed since the previous load.
        getPresenter().loadUnCommitList(mHwId, mClassId);
    }

    @Override
    public void onLoadUnCommitFailed(String errorInfo) {
        // The refresh ends here too, because a successful detail load chains into this request.
        mAutoLoadListView.onRefreshComplete();
        Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadUnCommitSucceed(List<HomeWorUncommitkItem> commitItems, List<HomeWorUncommitkItem> uncommitkItems) {
        // The spinner started by setRefreshing ends here on the success path, so it covers both
        // requests.
        mAutoLoadListView.onRefreshComplete();
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {//有家长和学生拿到的已提交、未提交数据
            // When results are not public, parents and students get the submitted students in the
            // third tab rather than the missing ones.
            if (!mIsPublic) {//未公布成绩时，拿到提交信息
                uncommitStudentList = commitItems;
            } else {
                uncommitStudentList = uncommitkItems;
            }
        } else {
            uncommitStudentList = uncommitkItems;
        }

        // The adapter, tab label, bottom bar and reminder ids all read this same list.
        mSpokenDetailAdapter.setUnAnswerStudentList(uncommitStudentList);
        refreshUnSubmitNum();
        refreshBottomLayoutVisibility();
    }

    /**
     * Flips the title arrow up and shows the dimming cover while the popup is open.
     */
    @Override
    public void onSelectClassPopupWindowShow() {
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_zone_filter_up), null);
        setWindowAlpha(0.4f);
    }

    /**
     * Restores the down arrow and hides the cover.
     */
    @Override
    public void onSelectClassPopupWindowDismiss() {
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_zone_filter), null);
        setWindowAlpha(1.0f);
    }

    @Override
    public void onPopupWindowSelectClass(String classId, String className) {
        // Choosing the class already shown does nothing, which avoids a reload; the check compares
        // names, not ids.
        if (!className.equals(mClassName)) {
            mTitleTv.setText(className);
            setClassInfo(classId, className);
            // Reloads the detail for the new class, which in turn reloads the not-submitted list.
            refreshSubmitData();
            if (tabUnAnswerRB.isChecked()) {
                refreshEmptyLayoutVisibility();
            }
        }
    }

    /**
     * Posts to a Handler created on the main thread, so after 500 ms setRefreshing triggers the
     * refresh listener, which calls refreshSubmitData.
     */
    private void delayRefreshDetailData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAutoLoadListView.setRefreshing();
            }
        }, 500);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            nextActivity = intent.getStringExtra("nextActivity");
            msg_id = intent.getStringExtra("msg_id");
            // A message id in the intent is passed to the presenter as soon as the screen opens.
            if (!TextUtils.isEmpty(msg_id)) {
                getPresenter().setReadFromNotify(msg_id);
            }
            mHwId = intent.getStringExtra("HwId");
            mClassId = intent.getStringExtra("classId");
            // The work item is only read for the list action; message and web launches leave
            // mWorkItem and mClassInfoList null.
            if (mAction.equals(ACTION_START_FROM_LIST)) {
                mWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("WorkItem");
                if (mWorkItem != null) {
                    mIsPublic = mWorkItem.getIsPublic();
                    mClassInfoList = mWorkItem.getClassInfoBeans();
                }
            }
        }
        // These two presenter calls report back through setUserInfo and setClassInfo;
        // loadClassData receives a null list for non-list launches.
        getPresenter().loadUserInfo();
        getPresenter().loadClassData(mClassInfoList);
    }

    private void initViews() {
        initTitleView();
        initHeaderView();
        initListView();
        initBottomView();
        initTabView();
    }

    /**
     * Teachers see the class name, with a dropdown only when there are two or more classes; other
     * users get a fixed title.
     */
    private void initTitleView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(mClassName);
        if (mUserType.equals(UserType.TEACHER.toString())) {
            if (mClassInfoList != null && mClassName != null) {
                if (mClassInfoList.size() > 1) {
                    mTitleTv.setBackgroundResource(R.drawable.button_selector);
                    mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.icon_zone_filter), null);
                    mTitleTv.setOnClickListener(this);
                } else {
                    mTitleTv.setText(mClassName);
                }
            }
        } else {
            mTitleTv.setText("练习详情");
        }
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
    }

    /**
     * The header is inflated without a parent and attached later in initListView; the tab and
     * empty views found here live inside it.
     */
    private void initHeaderView() {
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.spoken_work_detail_header, null);
        mHeaderHWConentTv = ViewHolder.get(mHeaderLayout, R.id.tv_work_conent_name);
        mHeaderTeacherNameTv = ViewHolder.get(mHeaderLayout, R.id.tv_teacher_name);
        mHeaderDateTv = ViewHolder.get(mHeaderLayout, R.id.tv_date);
        mReadWordLayout = ViewHolder.get(mHeaderLayout, R.id.layout_read_word);
        mReadSentenceLayout = ViewHolder.get(mHeaderLayout, R.id.layout_read_sentence);
        mDictationLayout = ViewHolder.get(mHeaderLayout, R.id.layout_dictation);
        mReadWordTv = ViewHolder.get(mHeaderLayout, R.id.tv_word);
        mReadSentenceTv = ViewHolder.get(mHeaderLayout, R.id.tv_sentence);
        mDictationTv = ViewHolder.get(mHeaderLayout, R.id.tv_dictation);
        mClassNameTv = ViewHolder.get(mHeaderLayout, R.id.tv_class_name);
        averageScorePv = ViewHolder.get(mHeaderLayout, R.id.pv_average_score);
        mTabLayout = ViewHolder.get(mHeaderLayout, R.id.lay_tab_confirm);
        mEmptyLayout = ViewHolder.get(mHeaderLayout, R.id.layout_no_data);
        mEmptyTv = ViewHolder.get(mHeaderLayout, R.id.tv_no_data);
        mEmptyIcon = ViewHolder.get(mHeaderLayout, R.id.img_icon);

    }

    /**
     * Sets up pull-only-from-start refresh, the pinned tab bar logic and the adapter. It must run
     * after initHeaderView because it adds mHeaderLayout, and before initTabView because it finds
     * mTabLayoutBar.
     */
    private void initListView() {
        mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多练习");// 正在下拉但是还没有到刷新的状态
        mILoadingLayout.setRefreshingLabel("正在载入...");// 刷新时
        mILoadingLayout.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        // Only pulling down from the top refreshes; there is no pull-up paging.
        mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTabLayoutBar = findViewById(R.id.lay_tab_confirm_bar);
        mListView = mAutoLoadListView.getRefreshableView();
        mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                refreshSubmitData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Blocks the pull gesture unless the list is scrolled to its very top, so dragging
                // down mid-list scrolls instead of refreshing.
                if (getScrollY() == 0) {
                    mAutoLoadListView.setInterruptPullStart(false);
                } else {
                    mAutoLoadListView.setInterruptPullStart(true);
                }
                // Shows the pinned bar once the header's tab row has scrolled up to the top. With
                // the tab row at 420 px and a scroll of 450 px the bar appears; a top of 0 means
                // not yet laid out and keeps it hidden.
                if (mTabLayout.getTop() != 0 && mTabLayout.getTop() <= getScrollY()) {
                    mTabLayoutBar.setVisibility(View.VISIBLE);
                } else {
                    mTabLayoutBar.setVisibility(View.GONE);
                }

            }
        });

        // The adapter is built here, which needs mUserType already set.
        initAdapter();
        mListView.addHeaderView(mHeaderLayout);
    }

    /**
     * Teachers get the reminder row and others the upload button, but the whole bar starts hidden
     * until refreshBottomLayoutVisibility runs after data loads.
     */
    private void initBottomView() {
        bottomLayout = findViewById(R.id.layout_bottom);
        uploadWorkBtn = (Button) findViewById(R.id.btn_upload);
        notifyStudentLayout = findViewById(R.id.layout_notify);
        notifyStudentBtn = (TextView) findViewById(R.id.btn_notify);
        notifyDescTv = (TextView) findViewById(R.id.tv_notify_desc);

        uploadWorkBtn.setOnClickListener(this);
        notifyStudentLayout.setOnClickListener(this);

        if (mUserType.equals(UserType.TEACHER.toString())) {
            uploadWorkBtn.setVisibility(View.GONE);
            notifyStudentLayout.setVisibility(View.VISIBLE);
        } else {
            uploadWorkBtn.setVisibility(View.VISIBLE);
            notifyStudentLayout.setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.GONE);
    }

    private void initTabView() {
        // Both tab groups use the same child ids, so each lookup is scoped to its own layout.
        tabUnCommentRB = (RadioButton) mTabLayout.findViewById(R.id.rb_tab_1);
        tabCommentRB = (RadioButton) mTabLayout.findViewById(R.id.rb_tab_2);
        tabUnAnswerRB = (RadioButton) mTabLayout.findViewById(R.id.rb_tab_3);
        tabBarUnCommentRB = (RadioButton) mTabLayoutBar.findViewById(R.id.rb_tab_1);
        tabBarCommentRB = (RadioButton) mTabLayoutBar.findViewById(R.id.rb_tab_2);
        tabBarUnAnswerRB = (RadioButton) mTabLayoutBar.findViewById(R.id.rb_tab_3);
        // Parents and students start with submission labels and have tab 2 and its spacer hidden
        // in both groups.
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            tabUnCommentRB.setText("已提交0人");
            tabCommentRB.setText("已提交0人");
            tabUnAnswerRB.setText("未提交0人");
            tabBarUnCommentRB.setText("已提交0人");
            tabBarCommentRB.setText("已提交0人");
            tabBarUnAnswerRB.setText("未提交0人");
            tabCommentRB.setVisibility(View.GONE);
            tabBarCommentRB.setVisibility(View.GONE);
            mTabLayout.findViewById(R.id.fillview).setVisibility(View.GONE);
            mTabLayoutBar.findViewById(R.id.fillview).setVisibility(View.GONE);
        } else {
            tabUnCommentRB.setText("未批阅0人");
            tabCommentRB.setText("已批阅0人");
            tabUnAnswerRB.setText("未提交0人");
            tabBarUnCommentRB.setText("未批阅0人");
            tabBarCommentRB.setText("已批阅0人");
            tabBarUnAnswerRB.setText("未提交0人");
        }

        RadioGroup mTabLayoutRG = (RadioGroup) mTabLayout.findViewById(R.id.mtab_group);
        // The header group only forwards its choice to the bar group. Setting an already checked
        // button does not fire again, so the two groups do not loop.
        mTabLayoutRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        if (!tabBarUnCommentRB.isChecked())
                            tabBarUnCommentRB.setChecked(true);
                        break;
                    case R.id.rb_tab_2:
                        if (!tabBarCommentRB.isChecked())
                            tabBarCommentRB.setChecked(true);
                        break;
                    case R.id.rb_tab_3:
                        if (!tabBarUnAnswerRB.isChecked())
                            tabBarUnAnswerRB.setChecked(true);
                        break;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        RadioGroup mTabLayoutBarRG = (RadioGroup) mTabLayoutBar.findViewById(R.id.mtab_group);
        mTabLayoutBarRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All tab handling happens here: the header button is synced back and the adapter
                // shows list 0, 1 or 2 for tabs 1, 2 and 3.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        tabUnCommentRB.setChecked(true);
                        mSpokenDetailAdapter.setCurType(0);
                        break;
                    case R.id.rb_tab_2:
                        tabCommentRB.setChecked(true);
                        mSpokenDetailAdapter.setCurType(1);
                        break;
                    case R.id.rb_tab_3:
                        tabUnAnswerRB.setChecked(true);
                        mSpokenDetailAdapter.setCurType(2);
                        break;
                }
                // Bottom bar and empty state depend on the current tab, so both are recomputed on
                // every switch.
                refreshBottomLayoutVisibility();
                refreshEmptyLayoutVisibility();
                mAutoLoadListView.requestLayout();
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        // Disabled until the first detail load succeeds, so tabs cannot switch over empty lists.
        setTabEnabled(false);
    }

    /**
     * Applies the same state to the header tabs and their pinned copies.
     */
    private void setTabEnabled(boolean b) {
        tabUnCommentRB.setEnabled(b);
        tabCommentRB.setEnabled(b);
        tabUnAnswerRB.setEnabled(b);
        tabBarUnCommentRB.setEnabled(b);
        tabBarCommentRB.setEnabled(b);
        tabBarUnAnswerRB.setEnabled(b);
    }

    /**
     * Parents and students see the upload button only on tab 1 before submitting; teachers see the
     * reminder row only on tab 3 when at least one student has not submitted.
     */
    private void refreshBottomLayoutVisibility() {
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            if (tabUnCommentRB.isChecked() && !mHasSubmit) {//未提交时可进行操作
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

        } else {
            if (tabUnAnswerRB.isChecked() && uncommitStudentList != null && uncommitStudentList.size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Picks the empty message from the checked tab and user type. On tab 3, when the list is
     * empty, parents and students see one text when results are public and another when no one has
     * submitted yet.
     */
    public void refreshEmptyLayoutVisibility() {
        if (tabUnCommentRB.isChecked()) {
            if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                if (mHasSubmit) {
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyTv.setText("赶紧提交练习吧");
                }
            } else {
                if (mSpokenDetailAdapter.getUnCommentStudentCount() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyTv.setText(R.string.no_comment_count);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                }

            }

        } else {
            if (tabCommentRB.isChecked()) {
                if (mSpokenDetailAdapter.getCommentStudentCount() > 0) {
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyTv.setText("还没有批阅练习");
                }

            } else {
                if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                    if (uncommitStudentList == null || uncommitStudentList.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        if (mIsPublic) {
                            mEmptyTv.setText("所有学生都已提交练习");
                        } else {
                            mEmptyTv.setText("还没人提交练习哦");
                        }

                    } else {
                        mEmptyLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (uncommitStudentList == null || uncommitStudentList.size() == 0) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyTv.setText("所有学生已提交练习");
                    } else {
                        mEmptyLayout.setVisibility(View.GONE);
                    }

                }

            }

        }

    }

    /**
     * Labels tab 3 with the size of uncommitStudentList; for parents and students with results not
     * public it counts submissions rather than missing students. Does nothing until that list is
     * loaded.
     */
    private void refreshUnSubmitNum() {
        if (uncommitStudentList != null) {
            if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
                if (!mWorkDetailBean.getHwInfo().getIsPublic().equals("Y")) {
                    tabUnAnswerRB.setText("已提交" + uncommitStudentList.size() + "人");
                    tabBarUnAnswerRB.setText("已提交" + uncommitStudentList.size() + "人");
                } else {
                    tabUnAnswerRB.setText("未提交" + uncommitStudentList.size() + "人");
                    tabBarUnAnswerRB.setText("未提交" + uncommitStudentList.size() + "人");
                }

            } else {
                tabUnAnswerRB.setText("未提交" + uncommitStudentList.size() + "人");
                tabBarUnAnswerRB.setText("未提交" + uncommitStudentList.size() + "人");
            }

        }
    }

    /**
     * Counts every student in the detail, not just the tab's list, for the submitted label, and
     * sets the average score ring. Parents and students with results not public see the child's
     * name or "my" exercise instead of a count.
     */
    public void refreshSubmitNum() {
        int size = 0;
        if (mWorkDetailBean != null && mWorkDetailBean.getStudents() != null) {
            size = mWorkDetailBean.getStudents().size();
        }
        int averagescore = getAverageScore();
        averageScorePv.setText("" + averagescore);
        averageScorePv.setProgress(averagescore);
        if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
            if (!mWorkDetailBean.getHwInfo().getIsPublic().equals("Y")) {
                if (mUserType.equals(UserType.PARENT.toString())) {
                    tabUnCommentRB.setText(mChildName + "的练习");
                    tabBarUnCommentRB.setText(mChildName + "的练习");
                } else {
                    tabUnCommentRB.setText("我的练习");
                    tabBarUnCommentRB.setText("我的练习");
                }

            } else {
                tabUnCommentRB.setText("已提交" + size + "人");
                tabBarUnCommentRB.setText("已提交" + size + "人");
            }

        } else {
            int comment_count = mSpokenDetailAdapter.getCommentStudentCount();
            int uncomment_count = mSpokenDetailAdapter.getUnCommentStudentCount();
            tabUnCommentRB.setText("未批阅" + uncomment_count + "人");
            tabBarUnCommentRB.setText("未批阅" + uncomment_count + "人");
            tabCommentRB.setText("已批阅" + comment_count + "人");
            tabBarCommentRB.setText("已批阅" + comment_count + "人");


        }

    }

    /**
     * The cast applies to the float total before the division, so the result is integer division
     * truncated toward zero. Scores 85.5, 90 and 70 give a total of 245.5, cast to 245, then 245 /
     * 3 = 81; no students gives 0.
     */
    public int getAverageScore() {
        float totalScore = 0;
        int size = 0;
        if (mWorkDetailBean != null && mWorkDetailBean.getStudents() != null) {
            size = mWorkDetailBean.getStudents().size();
            for (WorkDetailStudentBean bean : mWorkDetailBean.getStudents()) {
                totalScore += bean.getStudentSpokenAnswerInfo().getScore();
            }
        }
        return size > 0 ? (int) totalScore / size : 0;


    }

    /**
     * Opens MainActivity on tab 0 for students or tab 1 otherwise, or the message list, when
     * nextActivity names one; the screen finishes in every case.
     */
    void onBack() {
        if (!TextUtils.isEmpty(nextActivity)) {
            if (nextActivity.equals("MainActivity")) {
                Intent intent = new Intent(this, MainActivity.class);
                if (mUserType.equals(UserType.STUDENT.toString())) {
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
     * Does not change window alpha; it shows the cover view for any value other than exactly 1.0
     * and hides it for 1.0.
     */
    private void setWindowAlpha(float alpha) {
        View cover = findViewById(R.id.view_cover);
        if (alpha == 1.0f) {
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every refresh starts again from page 1 for the current class and child.
     */
    private void refreshSubmitData() {
        mCurPageIndex = 1;
        getPresenter().loadWorkDetailData(mHwId, mClassId, mChildId, mCurPageIndex);
    }

    /**
     * Fills the header from the homework info. Non-dictation words are joined with commas and
     * non-dictation sentences with newlines, and dictation words and sentences share one text
     * using the separator of the item being added.
     */
    private void refreshHeaderView(WorkDetailInfoBean workDetailInfo) {
        mHeaderHWConentTv.setText(workDetailInfo.getContent());
        mHeaderTeacherNameTv.setText(workDetailInfo.getOwnerName());
        mHeaderDateTv.setText(DateUtil.parserWorkDate(workDetailInfo.getPlanFinishTime()));
        StringBuilder readWordBuilder = new StringBuilder();
        StringBuilder readSentenceBuilder = new StringBuilder();
        StringBuilder dictationBuilder = new StringBuilder();
        SpokenWorkInfo spokenWorkInfo = workDetailInfo.getSpokenEnglish();
        if (spokenWorkInfo != null) {
            ArrayList<SpokenWorkInfo.WordInfo> wordList = spokenWorkInfo.getWordList();
            ArrayList<SpokenWorkInfo.SentenceInfo> sentenceList = spokenWorkInfo.getSentenceList();
            if (wordList != null) {
                for (int i = 0; i < wordList.size(); i++) {
                    SpokenWorkInfo.WordInfo wordInfo = wordList.get(i);
                    if (wordInfo.isTypeDictation()) {
                        // A separator is added only when the builder already has text, so "cat"
                        // then "dog" gives "cat,dog" with no leading comma.
                        if (dictationBuilder.length() > 0) {
                            dictationBuilder.append(",");
                        }
                        dictationBuilder.append(wordInfo.getWord());
                    } else {
                        if (readWordBuilder.length() > 0) {
                            readWordBuilder.append(",");
                        }
                        readWordBuilder.append(wordInfo.getWord());
                    }
                }
            }

            if (sentenceList != null) {
                for (int i = 0; i < sentenceList.size(); i++) {
                    SpokenWorkInfo.SentenceInfo sentenceInfo = sentenceList.get(i);
                    if (sentenceInfo.isTypeDictation()) {
                        if (dictationBuilder.length() > 0) {
                            dictationBuilder.append("\n");
                        }
                        dictationBuilder.append(sentenceInfo.getText());
                    } else {
                        if (readSentenceBuilder.length() > 0) {
                            readSentenceBuilder.append("\n");
                        }
                        readSentenceBuilder.append(sentenceInfo.getText());
                    }
                }
            }
        }
        // Each section is hidden when it received no items.
        if (readWordBuilder.length() > 0) {
            mReadWordLayout.setVisibility(View.VISIBLE);
            mReadWordTv.setText(readWordBuilder.toString());
        } else {
            mReadWordLayout.setVisibility(View.GONE);
        }

        if (readSentenceBuilder.length() > 0) {
            mReadSentenceLayout.setVisibility(View.VISIBLE);
            mReadSentenceTv.setText(readSentenceBuilder.toString());
        } else {
            mReadSentenceLayout.setVisibility(View.GONE);
        }

        if (dictationBuilder.length() > 0) {
            mDictationLayout.setVisibility(View.VISIBLE);
            mDictationTv.setText(dictationBuilder.toString());
        } else {
            mDictationLayout.setVisibility(View.GONE);
        }
        // Shows at most two class names and appends the total when there are more. Classes A, B, C
        // give "A,B" followed by "等3个班级"; one class gives just "A"; none gives an empty string.
        List<WorkClassInfoBean> classinfos = workDetailInfo.getHwClasses();
        StringBuilder classnameBuilder = new StringBuilder("");
        if (classinfos != null && classinfos.size() > 0) {
            classnameBuilder.append(classinfos.get(0).getcName());
            if (classinfos.size() >= 2) {
                classnameBuilder.append(",");
                classnameBuilder.append(classinfos.get(1).getcName());
            }
            if (classinfos.size() > 2) {
                classnameBuilder.append("等");
                classnameBuilder.append(classinfos.size());
                classnameBuilder.append("个班级");
            }
        }
        mClassNameTv.setText(classnameBuilder.toString());
    }

    /**
     * Built with the user type and no more data to load, and type 0 matches the initially checked
     * tab 1.
     */
    private void initAdapter() {
        mSpokenDetailAdapter = new SpokenHWDetailAdapter(this, mUserType);
        mSpokenDetailAdapter.setHasMoreData(false);
        mListView.setAdapter(mSpokenDetailAdapter);
        mSpokenDetailAdapter.setCurType(0);
    }

    /**
     * Any Bundle posted on EventBus arrives here on the main thread, but only one carrying the
     * SpokenHWSubmitSuccess flag triggers a refresh and rebroadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            boolean submitSuccess = bundle.getBoolean("SpokenHWSubmitSuccess", false);
            if (submitSuccess) {
                mAutoLoadListView.setRefreshing();
                // The rebroadcast Bundle uses the key "submitSuccess", not the key checked above,
                // so this screen's own post does not trigger it again.
                sendSubmitSuccessMsg(1, 2);
            }
        }

    }

    /**
     * Posts a Bundle with the homework id from the loaded detail, the current class and the given
     * flags; the submit handler passes isAdd 1 and hasSubmit 2.
     */
    private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("submitSuccess", true);
        bundle.putString("hwId", mWorkDetailBean.getHwInfo().getHwId());
        bundle.putString("classId", mClassId);
        bundle.putInt("hasSubmit", hasSubmit);
        bundle.putInt("isAdd", isAdd);
        EventBus.getDefault().post(bundle);
    }


    /**
     * Estimates the list's scroll offset from the first visible child. At positions 0 or 1 it is
     * minus that child's top, so a header at -300 gives 300; further down it returns a fixed 10000
     * so callers treat the list as scrolled far.
     */
    private int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY = 0;
        if (firstVisiblePosition > 1) {
            scrollY = 10000;
        } else {
            scrollY = -top;
        }

        return scrollY;
    }

    /**
     * Moves the first row whose sid matches to index 0 and stops, so the removal does not disturb
     * the loop. The list is changed in place and also returned; with no match the order stays as
     * is.
     */
    private List<WorkDetailStudentBean> orderSubmitList(List<WorkDetailStudentBean> list, String myselfId) {
        for (int i = 0; i < list.size(); i++) {
            WorkDetailStudentBean bean = list.get(i);
            String sid = bean.getSid();
            if (sid.equals(myselfId)) {
                list.remove(i);
                list.add(0, bean);
                break;
            }
        }

        return list;
    }

    /**
     * Asks for confirmation; only the right button sends the reminder, for the current class, to
     * the ids built from uncommitStudentList.
     */
    private void showSendMessageDialog() {
        final String title = "确定对未提交练习的学生发送练习提醒？";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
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
                        getPresenter().sendRemindMessage(mClassId, updateReceiveIds());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();

    }

    /**
     * Joins the sids of uncommitStudentList with commas and no trailing comma, e.g. "s1,s2,s3"; a
     * null or empty list gives an empty string.
     */
    private String updateReceiveIds() {
        String ids = "";
        if (uncommitStudentList != null) {
            int size = uncommitStudentList.size();
            if (size > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    HomeWorUncommitkItem item = uncommitStudentList.get(i);
                    buffer.append(item.getSid());
                    if (i != size - 1) {
                        buffer.append(",");
                    }

                }
                ids = buffer.toString();
            }
        }

        return ids;
    }
}
