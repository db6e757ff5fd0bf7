package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.HomeworkMsgItem;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkStudentHomeListNewAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkManager;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.RefreshTimeUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 学生作业首页
 */
public class WorkStudentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private WorkStudentHomeListNewAdapter mHomeWorkAdapter;
    private ArchivesAutoListView mListView;

    private List<NewHomeWorkItem> mWorkList = new ArrayList<NewHomeWorkItem>();
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ListView mWorkTypeListView;

    private PopupWindow mFilterPopupWindow;

    private TextView mTitle;
    private View mParent;
    private LinearLayout mTeacher_layout;
    private LinearLayout mRootLayout;
    private TextView mAllWork;
    private TextView mNoAnswerWork;
    private ImageButton mLeftImageButton;
    private TextView mBackTextView;
    private CustomEmptyView mEmptyViewForStudent;
    private TextView mEmptyViewTeacher;
    private CustomEmptyView mWarnView;
    private JyUser mJyUser;

    boolean autoRefresh;

    private String userType;

    private String mUserId;
    private int mCurrentPage = 1;
    private static final int FIRST_PAGE = 1;
    private boolean isRequesting = false;

    private boolean isFirstLoading = true;
    private static final String TAG = WorkStudentFragment.class.getSimpleName();

    public static final String WORK_CREATE_SUCCESS = "work_create_success";
    public static final String WORK_DELETE_ALL = "work_delete_all";
    public static final String WORK_DELETE_SUCCESS = "work_delete_success";
    private String mSubmitHwId = "";

    public static final int NOTIFY_ADD = 1;
    public static final int NOTIFY_DEL = 2;
    private String mWorkListStatus = "";

    public static final String WORK_FAV_SUCCESS = "work_fav_success";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mParent = getView();

        initParams();
        showCommonsettingDialog();

        initNewsLastTime();
        initUI();

        initRefreshScrollView();
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_fragment, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    private void initParams() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        userType = mJyUser.getUsertype();
        if (userType.equals(UserType.PARENT.toString())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
            if (jyUsers != null && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childJyUser = jyUsers.get(0);
                mUserId = childJyUser.getPersonid();
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        mUserId = jyUsers.get(i).getPersonid();
                    }
                }

            }
        }
    }


    /**
     * 通用设置推送提醒对话框
     */
    private void showCommonsettingDialog() {

        boolean isShowCommonsettingDialog = EyuPreference.I().getBoolean("IS_SHOW_COMMONSETTING_DIALOG", false);
        if (isShowCommonsettingDialog) {
            return;
        }
        if (!userType.equals(UserType.STUDENT.toString())) {
            return;
        }
        boolean isSetUpPush = EyuPreference.I().getBoolean("PushSetUp", true);
        if (isSetUpPush) {
            return;
        }
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle("你现在无法接收到新消息通知，请到“设置” - “通用设置”中开启")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("不再提示")
                .withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        EyuPreference.I().putBoolean("IS_SHOW_COMMONSETTING_DIALOG", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setButtonRightClick(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).isCancelableOnTouchOutside(false).show();

    }

    private void initUI() {
        mTitle = (TextView) mParent.findViewById(R.id.title);
        mTeacher_layout = (LinearLayout) mParent.findViewById(R.id.ll_work);
        mAllWork = (TextView) mParent.findViewById(R.id.all_work);
        mNoAnswerWork = (TextView) mParent.findViewById(R.id.no_answer_work);
        mBackTextView = (TextView) mParent.findViewById(R.id.back);
        mAllWork.setOnClickListener(this);
        mNoAnswerWork.setOnClickListener(this);
        mBackTextView.setOnClickListener(this);

        mLeftImageButton = (ImageButton) mParent.findViewById(R.id.leftBtn);
        mLeftImageButton.setVisibility(View.VISIBLE);
        mLeftImageButton.setOnClickListener(this);
        mEmptyViewTeacher = (TextView) mParent.findViewById(R.id.empty_layout);
        mEmptyViewForStudent = (CustomEmptyView) mParent.findViewById(R.id.empty_layout_for_student);
        mRootLayout = (LinearLayout) mParent.findViewById(R.id.root_layout);

        mWarnView = (CustomEmptyView) mParent.findViewById(R.id.warn_layout);
        if (TextUtils.isEmpty(mJyUser.getClassid()) && TextUtils.isEmpty(mJyUser.getNewGroups())) {
            mEmptyViewTeacher.setVisibility(View.GONE);
            mEmptyViewForStudent.setVisibility(View.GONE);
            mWarnView.setVisibility(View.VISIBLE);
            mEmptyViewTeacher = null;
            mEmptyViewForStudent = null;
            if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                mWarnView.setText("没有相关数据");
                mWarnView.setText2("");
            } else if (mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
                mWarnView.setText(R.string.work_nopermission_teacher);
                mWarnView.setText2(R.string.work_nopermission_parent);
            } else if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                mWarnView.setText(R.string.work_nopermission_teacher);
                mWarnView.setText2(R.string.work_nopermission_parent);
            }
        }

        changeAllWorkStatus();
    }

    private void changeAllWorkStatus() {
        mAllWork.setSelected(true);
        mAllWork.setTextColor(0xFFffffff);
        mNoAnswerWork.setSelected(false);
        mNoAnswerWork.setTextColor(Color.parseColor("#888888"));
    }

    private void changeNoAnswerStatus() {
        mNoAnswerWork.setSelected(true);
        mNoAnswerWork.setTextColor(0xFFffffff);
        mAllWork.setSelected(false);
        mAllWork.setTextColor(Color.parseColor("#888888"));
    }

    private void initRefreshScrollView() {
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) mParent
                .findViewById(R.id.listView1);

        final ILoadingLayout mILoadingLayout = mScrollView
                .getLoadingLayoutProxy(true, false);

        mILoadingLayout.setPullLabel("滑动加载更多练习");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");

        mListView = mScrollView.getRefreshableView();

        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int totalItemCount) {
                updateHomeWorkList(mCurrentPage);
            }
        });

        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                        updateHomeWorkList(FIRST_PAGE);
                    }
                });
        List<NewHomeWorkItem> list = readWorkList();
        if (list != null && !list.isEmpty()) {
            mWorkList = list;
        }
        mHomeWorkAdapter = new WorkStudentHomeListNewAdapter(getActivity(), mWorkList);
        mListView.setAdapter(mHomeWorkAdapter);
        mListView.setOnItemClickListener(this);
        if (autoRefresh) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RefreshTimeUtils.saveNow(this, mJyUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (mWorkList != null) {
            if (mWorkList.size() == 0 && !isFirstLoading) {
                updateHomeWorkList(mCurrentPage);
            } else {
                isFirstLoading = false;
            }
        }
        if (mHomeWorkAdapter != null) {
            mHomeWorkAdapter.notifyDataSetChanged();
        }
        new CountTask().execute();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");

            String operate = bundle.getString("operate");
            String table = bundle.getString("table");
            if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && table.equals("homework")) {
                new CountTask().execute();
            }
            String isCreateSuccess = bundle.getString(WORK_CREATE_SUCCESS);
            if ("success".equals(isCreateSuccess)) {
                if (mEmptyViewTeacher != null && mEmptyViewTeacher.getVisibility() == View.VISIBLE) {
                    mEmptyViewTeacher.setVisibility(View.GONE);
                }
                refreshData();
            }

            boolean isCommitGuidanceExamSuccess = bundle.getBoolean("CommitGuidanceExamSuccess", false);
            if (isCommitGuidanceExamSuccess) {
                refreshData();
            }

            boolean isWorkSubmitSuccess = bundle.getBoolean("submitSuccess");
            if (isWorkSubmitSuccess) {
                upDateCommitNum(bundle.getInt("isAdd"), bundle.getString("hwId"), bundle.getString("classId"), bundle.getInt("hasSubmit"));
            }

            boolean isExamSubmitSuccess = bundle.getBoolean("exam_submitSuccess");
            if (isExamSubmitSuccess) {
                upDateExamCommitNum(bundle.getString("hwId"), bundle.getString("classId"), bundle.getInt("rightNum"), bundle.getInt("hasSubmit"));
            }

            String isDeleteAllSuccess = bundle.getString(WORK_DELETE_ALL);
            if ("success".equals(isDeleteAllSuccess)) {
                //通知消息删除成功，将作业的消息也改为删除
                if (mEmptyViewTeacher != null) {
                    mEmptyViewTeacher.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                refreshTeacherWorkMessageEmpty();
            }

            String isDeleteSuccess = bundle.getString(WORK_DELETE_SUCCESS);
            if ("success".equals(isDeleteSuccess)) {
                if (mWorkList != null) {
                    if (mWorkList.size() > 10) {
                        List<NewHomeWorkItem> list = mWorkList.subList(0, 10);
                        writeWorkList(list);
                    } else {
                        writeWorkList(mWorkList);
                    }
                    refreshTeacherWorkMessage();
                }
            }

            if (!TextUtils.isEmpty(broadcast)) {
                if (broadcast.equals("net.cylalix.app.eyu.broadcast.WORKfRAGMENT")) {
                    int other = EyuPreference.I().getInt("net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
                    if (other > 0) {
                        refreshData();
                    }
                }
            }
        }
    }

    private void writeWorkList(List<NewHomeWorkItem> list) {
        Gson gson = new Gson();
        Type workListType = new TypeToken<ArrayList<NewHomeWorkItem>>() {
        }.getType();
        String json = gson.toJson(list, workListType);
        EyuPreference.I().putString(EyuPreference.I().getPersonId() + "_WorkListStr", json);

    }

    private List<NewHomeWorkItem> readWorkList() {
        String workListStr = EyuPreference.I().getString(EyuPreference.I().getPersonId() + "_WorkListStr", "");
        if (!TextUtils.isEmpty(workListStr)) {
            Gson gson = new Gson();
            Type workListType = new TypeToken<ArrayList<NewHomeWorkItem>>() {
            }.getType();
            List<NewHomeWorkItem> list = gson.fromJson(workListStr, workListType);
            if (list != null && !list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    private void getHomeWorkList(final int pageIndex, String status) {
        if (!isRequesting) {
            isRequesting = true;
            mCurrentPage = pageIndex;
            NewHomeWorkManager homeWorkManager = new NewHomeWorkManager();
            homeWorkManager
                    .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewHomeworkList>() {
                        @Override
                        public void OnStart() {
                        }

                        @Override
                        public void OnError(String error) {
                            if (!TextUtils.isEmpty(error)) {
                                if (getActivity() != null) {
                                    if (!getActivity().isFinishing()) {
                                        Toast.makeText(getActivity(), error,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                            mScrollView.onRefreshComplete();
                            isRequesting = false;
                        }

                        @Override
                        public void OnEnd(NewHomeworkList result) {
                            mListView.hideLoadingView();
                            mScrollView.onRefreshComplete();
                            if (result != null && result.getHomeWorkItems() != null && result.getHomeWorkItems().size() > 0) {
                                if (mEmptyViewTeacher != null) {
                                    mEmptyViewTeacher.setVisibility(View.GONE);
                                }
                                mListView.setVisibility(View.VISIBLE);
                                List<NewHomeWorkItem> list = result.getHomeWorkItems();
                                if (mWorkList != null && mWorkList.size() > 0 && mCurrentPage != FIRST_PAGE) {
                                    for (NewHomeWorkItem item : list) {
                                        if (!isWorkContain(mWorkList, item)) {
                                            mWorkList.add(item);
                                        }
                                    }
                                } else {
                                    mWorkList = list;
                                }
                                if (mCurrentPage == FIRST_PAGE) {
                                    writeWorkList(mWorkList);
                                    refreshTeacherWorkMessage();
                                }

                                mCurrentPage++;
                                mHomeWorkAdapter.setList(mWorkList);
                            } else if (mJyUser != null && mJyUser.getUsertype().equals(UserType.TEACHER.toString()) && mCurrentPage == FIRST_PAGE) {
                                mScrollView.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                                if (mEmptyViewTeacher != null) {
                                    mEmptyViewTeacher.setVisibility(View.VISIBLE);
                                }
                                if (mEmptyViewForStudent != null) {
                                    mEmptyViewForStudent.setVisibility(View.GONE);
                                }
                            } else {
                                if (mCurrentPage == FIRST_PAGE) {
                                    mScrollView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.GONE);
                                    if (mEmptyViewTeacher != null) {
                                        mEmptyViewTeacher.setVisibility(View.GONE);
                                    }
                                    if (mEmptyViewForStudent != null) {
                                        mEmptyViewForStudent.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), "已加载全部啦");
                                }

                            }

                            isRequesting = false;

                        }
                    });
            if (userType.equals(UserType.PARENT.toString())) {
                List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
                if (jyUsers != null && jyUsers.size() != 0) {
                    JyUser childJyUser = jyUsers.get(0);
                    String childId = childJyUser.getPersonid();
                    if (jyUsers != null && jyUsers.size() != 0) {
                        int cnt = jyUsers.size();
                        for (int i = 0; i < cnt; i++) {
                            if (jyUsers.get(i).isChildIsSelect()) {
                                childId = jyUsers.get(i).getPersonid();
                            }
                        }

                    }

                    if ((!TextUtils.isEmpty(childId))) {
                        homeWorkManager
                                .homeWork(mCurrentPage,
                                        childId,
                                        UserType.STUDENT.toString(),
                                        status);
                    } else {
                        ToastUtil.showToast(getActivity(), "这是一个无班级账号");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "这是一个无班级账号");
                }
            } else {
                homeWorkManager.homeWork(mCurrentPage, mJyUser.getPersonid(),
                        userType, status);
            }
        }
    }

    private void refreshTeacherWorkMessage() {
        if (userType.equals(UserType.TEACHER.toString())) {
            if (!mWorkList.isEmpty()) {
                String content = mWorkList.get(0).getContent();
                long createTime = WorkDateUtil.formatDateToLong(mWorkList.get(0).getCreateTime(), "yyyy-MM-dd hh:mm:ss");
                MessageTopUtil.updateTeacherWorkMessage(0L, createTime, content);
            }
        }
    }

    private void refreshTeacherWorkMessageEmpty() {
        if (userType.equals(UserType.TEACHER.toString())) {
            String content = "查看练习";
            long createTime = System.currentTimeMillis();
            MessageTopUtil.updateTeacherWorkMessage(0L, createTime, content);
            mWorkList.clear();
        }
    }

    private boolean isWorkContain(List<NewHomeWorkItem> workList, NewHomeWorkItem item) {
        boolean isContain = false;

        // only the first entry with a matching hgid is compared by gid
        for (NewHomeWorkItem it : workList) {
            if (TextUtils.isEmpty(item.getHgid()) || item.getHgid().equals(it.getHgid())) {
                if (TextUtils.isEmpty(item.getGid()) || item.getGid().equals(it.getGid())) {
                    isContain = true;
                }
                break;
            }
        }

        return isContain;
    }

    //从作业中过滤教师指导作业
    private void filterGuidanceByTearcher(List<NewHomeWorkItem> workItems) {
        if (userType.equals(UserType.TEACHER.toString())) {
            List<NewHomeWorkItem> templist = new ArrayList<NewHomeWorkItem>();
            if (workItems != null) {
                for (int i = 0; i < workItems.size(); i++) {
                    NewHomeWorkItem workItem = workItems.get(i);
                    if ("1".equals(workItem.getFromType())) {
                        templist.add(workItem);
                    }
                }
                if (templist.size() > 0) {//删除指导练习
                    workItems.removeAll(templist);
                    templist.clear();
                }
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
            case R.id.leftBtn:
                getActivity().finish();
                break;
            case R.id.all_work:
                changeAllWorkStatus();
                mWorkListStatus = "";
                updateHomeWorkList(FIRST_PAGE);
                break;

            case R.id.no_answer_work:
                changeNoAnswerStatus();
                mWorkListStatus = "0";
                updateHomeWorkList(FIRST_PAGE);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void notifyMainDisplayShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "display_shadow");
        EventBus.getDefault().post(bundle);
    }

    public void notifyMainDismissShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "dismiss_shadow");
        EventBus.getDefault().post(bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mWorkList != null) {
            BaseActivity.addAction("MESSAGE-JXB005-2");
            int pos = position - 1;
            if (pos >= 0) {
                NewHomeWorkItem item = mWorkList.get(pos);
                String fromType = item.getFromType();
                if (fromType.equals("1")) {
                    WorkGuidanceDetailActivity.launch(getActivity(), item);
                    umWorkEvent("work_guidance");

                } else if (fromType.equals("2")) {
                    String type = item.getHwType();
                    if (type.equals("t") || type.equals("t1") || type.equals("t2") || type.equals("t3")) {
                        WorkDetailActivity.launch(getActivity(), item.getHgid(), item);
                        umWorkEvent("work_homework");
                    } else if (type.equals("t4")) {
                        WorkNotificationDetailActivity.launch(getActivity(), item.getHgid(), item);
                        umWorkEvent("work_notification");
                    } else if(type.equals("t6")){
                        if ((userType.equals(UserType.STUDENT.toString())||userType.equals(UserType.PARENT.toString()))&&item.getHasSubmit() == 1) {
                            SpokenHWDetailActivity.launchFromStudent((BaseActivity)getActivity(),mJyUser,item.getHgid(), item);
                        } else {
                            SpokenHWDetailActivity.launch(getActivity(), item.getHgid(), item);
                        }
                    }else {
                        WorkNotificationDetailActivity.launch(getActivity(), item.getHgid(), item);
                        umWorkEvent("work_notification");
                    }

                } else if (fromType.equals("3")) {//考试动态
                    if (userType.equals(UserType.TEACHER.toString())) {
                        Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
                        intent.putExtra("PaperId", item.getHgid());
                        startActivity(intent);
                        umWorkEvent("work_exam_teacher_detail");
                    } else if (userType.equals(UserType.STUDENT.toString()) || userType.equals(UserType.PARENT.toString())) {
                        final int hasSubmit = item.getHasSubmit();//1没交 2交了
                        if (hasSubmit == 1) {//答卷
                            Intent intent = new Intent(getActivity(), ExamAnswerQuestionActivity.class);
                            intent.putExtra("PaperId", item.getHgid());
                            startActivity(intent);
                            umWorkEvent("work_exam_student_do_detail");
                        } else if (hasSubmit == 2) {//查看
                            Intent intent = new Intent(getActivity(), ExamAnalyzeDetailStudentActivity.class);
                            intent.putExtra("StudentId", mUserId);
                            intent.putExtra("PaperId", item.getHgid());
                            startActivity(intent);
                            umWorkEvent("work_exam_student_detail");
                        }
                    }
                } else if (fromType.equals("4")) {
                    if (userType.equals(UserType.STUDENT.toString()) || userType.equals(UserType.PARENT.toString())) {
                        StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
                        sAnswerSheetUrl.append("exam/web/mobileStudentAnswer/first?platformCode=");
                        sAnswerSheetUrl.append(mJyUser.getPlatformCode());
                        sAnswerSheetUrl.append("&loginPlatformCode=");
                        sAnswerSheetUrl.append(mJyUser.getLoginPlatformCode());
                        sAnswerSheetUrl.append("&studentId=");
                        sAnswerSheetUrl.append(mUserId);
                        sAnswerSheetUrl.append("&studentName=");
                        sAnswerSheetUrl.append(mJyUser.getName());
                        sAnswerSheetUrl.append("&paperId=");
                        sAnswerSheetUrl.append(item.getHgid());
                        Intent intent = new Intent(getContext(), X5BrowserActivity.class);
                        intent.putExtra("url", sAnswerSheetUrl.toString());
                        intent.putExtra("showTitle", false);
                        startActivity(intent);
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void umWorkEvent(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UmengEvent.addEvent(getActivity(), "action_job", map);
    }

    public void updateHomeWorkList(int pageIndex) {
        EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORKother" + mJyUser.getPersonid(), 0);
        Bundle bundle = new Bundle();
        bundle.putString("work", "net.cylalix.app.eyu.broadcast.WORK");
        EventBus.getDefault().post(bundle);
        if (mScrollView != null && mScrollView.getVisibility() == View.GONE) {
            mScrollView.setVisibility(View.VISIBLE);
        }
        if (mListView != null && mListView.getVisibility() == View.GONE) {
            mListView.setVisibility(View.VISIBLE);
        }
        getHomeWorkList(pageIndex, mWorkListStatus);
        setHomeWorkRead();
    }

    public void setHomeWorkRead() {
        DaoSession session = EyuApplication.I.getDaoSession();
        MessageDao msgDao = session.getMessageDao();
        QueryBuilder<Message> builder = msgDao.queryBuilder();
        builder.where(MessageDao.Properties.Type.eq(91));
        List<Message> list = builder.list();
        Message msg;
        HomeworkMsgItem item;
        Gson mg = new Gson();
        for (int i = 0, size = list.size(); i < size; ++i) {
            msg = list.get(i);
            item = mg.fromJson(msg.getContent(), HomeworkMsgItem.class);
            if (!item.getCatagoryid().equals("3")) {
                continue;
            } else {
                msg.setReadTime(System.currentTimeMillis());
                msgDao.insertOrReplace(msg);
            }
        }

    }

    private class CountTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            int cnt = 0;
            DaoSession session = EyuApplication.I.getDaoSession();
            MessageDao msgDao = session.getMessageDao();
            QueryBuilder<Message> builder = msgDao.queryBuilder();
            builder.where(MessageDao.Properties.Type.eq(91));
            builder.where(builder.or(MessageDao.Properties.ReadTime.eq(0l), MessageDao.Properties.ReadTime.isNull()));
            List<Message> list = builder.list();
            if (list != null && list.size() > 0) {
                Message msg;
                HomeworkMsgItem item;
                Gson gson = new Gson();
                Type type = new TypeToken<HomeworkMsgItem>() {
                }.getType();
                for (int i = 0, size = list.size(); i < size; ++i) {
                    msg = list.get(i);
                    item = gson.fromJson(msg.getContent(), type);
                    if (item == null) {
                        continue;
                    }
                    item.setRealname(msg.getFromName());
                    item.setMsgid(msg.getMsgId());
                    if (!item.getCatagoryid().equals("3") && !item.getCatagoryid().equals("4")) {
                        cnt++;
                    }
                }
            }
            return cnt;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer > 0) {
                EyuPreference.I().putInt("net.cylalix.app.eyu.broadcast.WORK" + mJyUser.getPersonid(), integer);
            }
            Bundle bundle = new Bundle();
            bundle.putString("work", "net.cylalix.app.eyu.broadcast.WORK");
            EventBus.getDefault().post(bundle);
            super.onPostExecute(integer);
        }
    }

    private void refreshData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setRefreshing();
            }
        }, 500);
    }

    private class ReadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            DaoSession session = EyuApplication.I.getDaoSession();
            MessageDao msgDao = session.getMessageDao();
            QueryBuilder<Message> builder = msgDao.queryBuilder();
            builder.where(MessageDao.Properties.Type.eq(91));

            builder.where(builder.or(MessageDao.Properties.ReadTime.eq(0l), MessageDao.Properties.ReadTime.isNull()));
            List<Message> list = builder.list();
            if (list != null && list.size() > 0) {
                Message msg;
                for (int i = 0, size = list.size(); i < size; ++i) {
                    msg = list.get(i);
                    msg.setReadTime(System.currentTimeMillis());
                }
                msgDao.updateInTx(list);
            }

            return null;
        }
    }


    private void upDateExamCommitNum(String hwId, String classId, int rightNum, int hasSubmit) {
        if (TextUtils.isEmpty(hwId)) {
            return;
        }
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        if (mWorkList == null || mWorkList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mWorkList.size(); i++) {
            NewHomeWorkItem newHomeWorkItem = mWorkList.get(i);
            if (newHomeWorkItem.getHgid().equals(hwId)) {
                List<WorkClassInfoBean> classInfoBeans = newHomeWorkItem.getClassInfoBeans();
                if (classInfoBeans != null && !classInfoBeans.isEmpty()) {
                    for (int j = 0; j < classInfoBeans.size(); j++) {
                        WorkClassInfoBean classInfoBean = classInfoBeans.get(j);
                        String cid = classInfoBean.getCid();
                        if (classId.equals(cid)) {
                            newHomeWorkItem.setRightNum(rightNum);
                            break;
                        }
                    }
                }
                newHomeWorkItem.setHasSubmit(hasSubmit);
                if (mHomeWorkAdapter != null) {
                    mHomeWorkAdapter.setList(mWorkList);
                }
                break;
            }
        }
    }

    private void upDateCommitNum(int isAdd, String hwId, String classId, int hasSubmit) {
        if (TextUtils.isEmpty(hwId)) {
            return;
        }
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        if (mWorkList == null || mWorkList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mWorkList.size(); i++) {

            NewHomeWorkItem newHomeWorkItem = mWorkList.get(i);

            if (newHomeWorkItem.getHgid().equals(hwId)) {
                List<WorkClassInfoBean> classInfoBeans = newHomeWorkItem.getClassInfoBeans();
                if (classInfoBeans != null && !classInfoBeans.isEmpty()) {
                    for (int j = 0; j < classInfoBeans.size(); j++) {
                        WorkClassInfoBean classInfoBean = classInfoBeans.get(j);
                        String cid = classInfoBean.getCid();
                        if (classId.equals(cid)) {
                            int compeletNum = Integer.parseInt(classInfoBean.getCompeletNum());
                            if (NOTIFY_ADD == isAdd) {
                                if (newHomeWorkItem.getHasSubmit() == 1) {//未答题 答题完成
                                    classInfoBean.setCompeletNum(String.valueOf(compeletNum + 1));
                                }
                            } else {
                                if ((compeletNum - 1) < 0) {
                                    classInfoBean.setCompeletNum("0");
                                } else {
                                    classInfoBean.setCompeletNum(String.valueOf(compeletNum - 1));
                                }
                            }
                            break;
                        }
                    }
                }
                newHomeWorkItem.setHasSubmit(hasSubmit);
                if (mHomeWorkAdapter != null) {
                    mHomeWorkAdapter.setList(mWorkList);
                }
                break;
            }
        }

    }

    public void initNewsLastTime() {
        autoRefresh = RefreshTimeUtils.autoRefresh(this, mJyUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
