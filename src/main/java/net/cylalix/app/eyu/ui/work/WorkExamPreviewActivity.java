/*
 * Shows the questions a teacher has picked for an exercise, lets them remove questions one at a
 * time or all at once, and publishes the rest to chosen classes. launch packs the picked list and
 * the chapter, subject and textbook details into the intent, and onCreate unpacks them and binds
 * the list to the question adapter. Removals change the local list and are posted on EventBus as
 * Bundles so other screens stay in step. The screen closes itself once the list is empty.
 * Publishing gathers the teacher's classes and groups, takes a single one automatically or lets
 * the teacher choose in a bottom dialog, then sends the question ids through WorkExamManager.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.WorkExamMyQuestionAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class WorkExamPreviewActivity extends BaseActivity implements View.OnClickListener {
    private ArchivesAutoListView mListView;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    /**
     * Classes ticked in the selection dialog, or the single class chosen automatically.
     * ClassAdapter, setDialogPublishEnable and publishQuestion all read this one list, and
     * showSelectClassDialog clears it each time it runs.
     */
    private List<WorkClassBean> mClassBeans = new ArrayList<>();
    /**
     * Null until the selection dialog has been built at least once, which is why
     * setDialogPublishEnable checks it.
     */
    private Button mDialogPublishBtn;
    private TextView mBottomTv;

    private WorkExamMyQuestionAdapter mQuestionAdapter;
    /**
     * The picked questions, taken from the intent. Removals, the count in the bottom bar, the
     * publish payload and the finish-when-empty check all work on this list.
     */
    private List<WorkMyQuesResponse.DataBean.ListBean> mJoinQuestionList;

    private JyUser mJyUser;
    private String mUserId;
    private String mUserName;
    private String mPeriodId;
    private String mChapterId;
    private String mChapterName;
    private String mSubjectId;
    private String mSubjectName;
    private String mTextbookId;
    private String mTextbookName;


    /**
     * The list is cast to Serializable for the intent extra, so callers must pass a serializable
     * List such as ArrayList or the cast throws ClassCastException. The extra keys used here must
     * match the ones read back in initData.
     */
    public static void launch(Context context, List<WorkMyQuesResponse.DataBean.ListBean> joinList, String periodId
            , String chapterId, String chapterName, String subjectId, String subjectName, String textbookId
            , String textbookName) {
        Intent intent = new Intent(context, WorkExamPreviewActivity.class);
        intent.putExtra("JoinQuestionList", (Serializable) joinList);
        intent.putExtra("PeriodId", periodId);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("ChapterName", chapterName);
        intent.putExtra("SubjectId", subjectId);
        intent.putExtra("SubjectName", subjectName);
        intent.putExtra("TextbookId", textbookId);
        intent.putExtra("TextbookName", textbookName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_exam_preview_activity);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Bundle
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        // Order matters: initData must fill mJoinQuestionList before initViews, whose
        // setBottomVisible and adapter use it.
        initParams();
        initData();
        initTitleView();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so if remove events received while another screen
        // was on top have emptied the list, this screen closes too.
        checkHasJoinQuestion();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initParams() {
        // Reads the stored logged-in user. A user must be stored under this key, because its
        // person id and name are read at once and the object is used again later for the class
        // list.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent every field stays null, and later calls on mJoinQuestionList assume
        // the list extra was supplied.
        if (intent != null) {
            mJoinQuestionList = (List<WorkMyQuesResponse.DataBean.ListBean>) intent.getSerializableExtra("JoinQuestionList");
            mPeriodId = intent.getStringExtra("PeriodId");
            mChapterId = intent.getStringExtra("ChapterId");
            mChapterName = intent.getStringExtra("ChapterName");
            mSubjectId = intent.getStringExtra("SubjectId");
            mSubjectName = intent.getStringExtra("SubjectName");
            mTextbookId = intent.getStringExtra("TextbookId");
            mTextbookName = intent.getStringExtra("TextbookName");
        }
    }

    private void initTitleView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("习题预览");

        // The right-hand title text serves as the remove-all action, which onClick handles.
        TextView deleteAllTv = (TextView) findViewById(R.id.rightBtn5);
        deleteAllTv.setVisibility(View.VISIBLE);
        deleteAllTv.setTextColor(Color.parseColor("#888888"));
        deleteAllTv.setText("全部移除");
        deleteAllTv.setOnClickListener(this);
    }

    private void initViews() {
        mBottomTv = (TextView) findViewById(R.id.tv_bottom);
        mBottomTv.setOnClickListener(this);
        setBottomVisible();

        mQuestionAdapter = new WorkExamMyQuestionAdapter(this, mJoinQuestionList, new MyAdapterClickedListener());

        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        // Loading labels are set, but the mode is then DISABLED, so pulling does nothing. The
        // adapter is also told there is no more data, so the whole list shows at once.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多练习");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mScrollView.getRefreshableView();
        mListView.setAdapter(mQuestionAdapter);
        mQuestionAdapter.setHasMoreData(false);
    }

    private void setBottomVisible() {
        // Hidden when nothing is picked. Otherwise the count fills the format; for example, three
        // picked questions put 3 in place of %s.
        if (mJoinQuestionList.isEmpty()) {
            mBottomTv.setVisibility(View.GONE);
        } else {
            mBottomTv.setVisibility(View.VISIBLE);
            String countFormat = "布置习题(已选%s题)";
            mBottomTv.setText(String.format(countFormat, mJoinQuestionList.size()));
        }
    }

    private void setDialogPublishEnable() {
        if (mDialogPublishBtn != null) {
            // Publishing needs at least one ticked class. The confirm handler checks this as well
            // and shows a message if none is ticked.
            if (mClassBeans.isEmpty()) {
                mDialogPublishBtn.setEnabled(false);
            } else {
                mDialogPublishBtn.setEnabled(true);
            }
        }
    }

    private void checkHasJoinQuestion() {
        if (mJoinQuestionList.isEmpty()) {
            finish();
        }
    }

    private void showSelectClassDialog() {
        // Classes from taught subjects come first, then groups, which are marked with class type
        // "1". Duplicates are skipped through contains, so what counts as a duplicate depends on
        // WorkClassBean's equals.
        String teachesubjectlist = mJyUser.getTeachesubjectlist();
        List<WorkClassBean> tempTeacheClassList = new ArrayList<>();
        if (!TextUtils.isEmpty(teachesubjectlist)) {
            List<TeacheSubject> teacheSubjects = TeacheSubjectlistManager.paserTeachesubjects(teachesubjectlist);
            for (int i = 0; i < teacheSubjects.size(); i++) {
                TeacheSubject teacheSubject = teacheSubjects.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(teacheSubject.getClassid());
                classVo.setClassName(teacheSubject.getClassname());
                if (!tempTeacheClassList.contains(classVo)) {
                    tempTeacheClassList.add(classVo);
                }
            }
        }

        String newGroups = mJyUser.getNewGroups();
        if (!TextUtils.isEmpty(newGroups)) {
            List<NewGroupsBean> newGroupsBeans = TeacheSubjectlistManager.paserNewGroups(newGroups);
            for (int i = 0; i < newGroupsBeans.size(); i++) {
                NewGroupsBean newGroupsBean = newGroupsBeans.get(i);
                WorkClassBean classVo = new WorkClassBean();
                classVo.setClassId(newGroupsBean.getGroupId());
                classVo.setClassName(newGroupsBean.getGroupName());
                classVo.setClassType("1");
                if (!tempTeacheClassList.contains(classVo)) {
                    tempTeacheClassList.add(classVo);
                }
            }
        }
        // Clearing here means each opening of the dialog starts with no class ticked.
        mClassBeans.clear();

        // With exactly one class the dialog is skipped and the exercise is published to that class
        // directly. With none or several, the dialog is shown; with none the list is empty and the
        // confirm button stays disabled.
        if (tempTeacheClassList.size() == 1) {
            mClassBeans.clear();
            mClassBeans.add(tempTeacheClassList.get(0));
            publishQuestion();
        } else {
            final Dialog dlg = new Dialog(this, R.style.ActionSheet);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_publish_work_select_class, null);
            layout.setMinimumWidth(10000);
            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setAdapter(new ClassAdapter(tempTeacheClassList));
            mDialogPublishBtn = (Button) layout.findViewById(R.id.btn_confirm);
            setDialogPublishEnable();
            ImageView closeImg = (ImageView) layout.findViewById(R.id.iv_close);

            // Anchors the dialog window to the bottom of the screen, and a touch outside the
            // dialog closes it.
            WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
            lp.x = 0;
            lp.y = -1000;
            lp.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);

            mDialogPublishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The selection is read from mClassBeans, which the checkboxes in ClassAdapter
                    // keep up to date.
                    if (null != mClassBeans && mClassBeans.size() > 0) {
                        dlg.dismiss();
                        publishQuestion();
                    } else {
                        Toast.makeText(WorkExamPreviewActivity.this, "请至少选择一个班级", Toast.LENGTH_SHORT).show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dlg.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dlg.show();
        }
    }



    class MyAdapterClickedListener implements WorkExamMyQuestionAdapter.OnBtnClickedListener {

        @Override
        public void onAddOrDeleteBtnClicked(int pos, String questionId) {
            // Only an upper bound is checked, so a position past the end is ignored. Example: with
            // two questions, pos 1 removes the second one and the bottom bar then shows 1.
            if (pos <= mJoinQuestionList.size() - 1) {
                mJoinQuestionList.remove(pos);
                mQuestionAdapter.setJsBtnChangeFlag(true);
                if (mQuestionAdapter != null) {
                    mQuestionAdapter.notifyDataSetChanged();
                }

                setBottomVisible();
                // Tells other screens which question was removed. This activity receives the event
                // too, but the question is already gone from the list, so only the bottom bar is
                // refreshed.
                sendQuestionChangedMsg(questionId);
                // Removing the last question empties the list and closes the screen.
                checkHasJoinQuestion();
            }
        }

        @Override
        public void onAnalysisClicked(int pos, String questionId) {
            WorkMyQuesResponse.DataBean.ListBean questionBean = mJoinQuestionList.get(pos);
            // Opens the analysis screen for the tapped question, passing its position and the
            // current list size.
            WorkExamAnalysisActivity.launch(WorkExamPreviewActivity.this, questionBean, pos, mJoinQuestionList.size(), WorkExamAnalysisActivity.EXAM_MY_QUEST);
        }
    }


    private void publishQuestion() {
        // The chapter name serves as the exercise title. It is captured as a final so the listener
        // can log it when publishing fails.
        final String title = mChapterName;
        WorkExamManager manager = new WorkExamManager();
        // The callbacks check isFinishing before touching the progress dialog, since the response
        // may arrive after the screen has started closing.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if (!isFinishing()) {
                    showDialog("请稍候");
                }
            }

            @Override
            public void OnError(String resultmsg) {
                if (!TextUtils.isEmpty(resultmsg) && !WorkExamPreviewActivity.this.isFinishing()) {
                    Toast.makeText(WorkExamPreviewActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
                }
                if (!WorkExamPreviewActivity.this.isFinishing()) {
                    dismissdialog();
                }
            }

            @Override
            public void OnEnd(WorkResponse response) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                // Only a result of "000000" counts as success. On success the code posts the
                // work-created event, calls addpoint for the stored user, opens the teacher's work
                // list and closes this screen.
                if (response != null && null != response.getResult()) {
                    if (response.getResult().equals("000000")) {
                        sendSuccessWorkMsg();
                        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                        BaseActivity.addpoint(user.getPersonid(), "JF000356", user.getLoginPlatformCode(), "发练习");
                        Toast.makeText(WorkExamPreviewActivity.this, "布置习题成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WorkExamPreviewActivity.this, WorkListTeacherActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other result shows a generic network message and records the request
                        // fields with the server's description. A result code that is not numeric
                        // is not recorded.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                        String actionUrl = HttpActions.WORK_PUBLISH_QUESTION;
                        String req = "mUserId=" + mUserId + ",";
                        req += "mUserName=" + mUserName + ",";
                        req += "title=" + title + ",";
                        req += "questionIdType=" + 0 + ",";
                        req += "mPeriodId=" + mPeriodId + ",";
                        req += "mChapterId=" + mChapterId + ",";
                        req += "mChapterName=" + mChapterName + ",";
                        req += "mSubjectId=" + mSubjectId + ",";
                        req += "mSubjectName=" + mSubjectName + ",";
                        req += "mTextbookId=" + mTextbookId + ",";
                        req += "mTextbookName=" + mTextbookName + ",";
                        String res = "error desc =" + response.getDesc() + ",";
                        res += "error msg =" + response;
                        try {
                            BaseActivity.addHttpErrAction(Integer.parseInt(response.getResult()), actionUrl,
                                    req + res, "hw-error-" + response.getResult(), response.getData());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Question ids are sent in list order. The questionIdType "0" passed below matches the
        // value written to the error log.
        JSONArray questionIdList = new JSONArray();
        for (int i = 0; i < mJoinQuestionList.size(); i++) {
            questionIdList.put(mJoinQuestionList.get(i).getId());
        }

        manager.publishQuestion(mUserId, mUserName, title, "0", mPeriodId , mChapterId, mChapterName
                , mSubjectId, mSubjectName, mTextbookId, mTextbookName, questionIdList, mClassBeans);
        // The analytics event is recorded right after the request call, whatever the request's
        // later result.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_publish_exam");
        UmengEvent.addEvent(this, "action_job", map);
    }


    /**
     * Lists the candidate classes with one checkbox each. Ticking or unticking a row adds or
     * removes that class in the activity's mClassBeans.
     */
    public class ClassAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<WorkClassBean> classList;

        public ClassAdapter(List<WorkClassBean> list) {
            this.classList = list;
            mInflater = LayoutInflater.from(WorkExamPreviewActivity.this);
        }

        public int getCount() {
            return classList.size();
        }

        public Object getItem(int position) {
            return classList.get(position);
        }

        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final WorkClassBean clazz = classList.get(position);
            View view = convertView;
            // Rows are recycled, so everything below is bound again on each call.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_archives_range_class, null);
            }
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_class);
            // Left padding differs by platform version: 10dp above Jelly Bean, 25dp on Jelly Bean
            // and older.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                cb.setPadding(DisplayUtil.dip2px(WorkExamPreviewActivity.this, 10), 0, 0, 0);
            } else {
                cb.setPadding(DisplayUtil.dip2px(WorkExamPreviewActivity.this, 25), 0, 0, 0);
            }
            cb.setText(clazz.getClassName());
            // The old listener is removed before setChecked. Otherwise a recycled row would fire
            // the previous class's listener and add or remove the wrong class.
            cb.setOnCheckedChangeListener(null);
            // The checked state comes from mClassBeans, so ticks survive scrolling.
            cb.setChecked(mClassBeans.contains(clazz));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the checkbox, and the change goes
                    // through the listener below.
                    cb.setChecked(!cb.isChecked());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps the same class from being added twice.
                        if (!mClassBeans.contains(clazz)) {
                            mClassBeans.add(clazz);
                        }
                    } else {
                        mClassBeans.remove(clazz);
                    }
                    // Keeps the confirm button enabled only while at least one class is ticked.
                    setDialogPublishEnable();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
            return view;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // Remove-all only posts the event and closes the screen; the local list is left as it
            // is.
            case R.id.rightBtn5:
                sendDeleteAllQuestiMsg();
                finish();
                break;
            case R.id.tv_bottom:
                showSelectClassDialog();
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper, including clicks that fall to the
        // default case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void sendQuestionChangedMsg(String questionId) {
        // IsChangedQuestionChecked marks the Bundle as a selection change for onEventMainThread,
        // and IsAddQuestion false marks it as a removal.
        Bundle data = new Bundle();
        data.putBoolean("IsChangedQuestionChecked", true);
        data.putBoolean("IsAddQuestion", false);
        data.putString("QuestionId", questionId);

        EventBus.getDefault().post(data);
    }

    private void sendDeleteAllQuestiMsg() {
        // Carries no QuestionId, so when this activity receives its own event, the lookup in
        // onEventMainThread compares each id with null and finds no match.
        Bundle data = new Bundle();
        data.putBoolean("IsChangedQuestionChecked", true);
        data.putBoolean("DeleteAllQuestion", true);
        EventBus.getDefault().post(data);
    }

    private void sendSuccessWorkMsg() {
        // Has no IsChangedQuestionChecked flag, so onEventMainThread here ignores it.
        Bundle data = new Bundle();
        data.putString("work_create_success", "success");
        EventBus.getDefault().post(data);
    }

    /**
     * Delivered on the main thread, so list and adapter changes happen on the UI thread. Handles
     * add and remove events from any poster, including this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle data) {
        if (null != data) {
            boolean isChanged = data.getBoolean("IsChangedQuestionChecked", false);
            if (isChanged) {
                boolean isAdd = data.getBoolean("IsAddQuestion", false);
                String questionId = data.getString("QuestionId");

                // Only a question already in this list can be matched by id. An id that is not in
                // the list leaves the list unchanged, and only the bottom bar is refreshed. On a
                // match, an add sets the join flag to 1 and appends the bean, and a remove sets it
                // to 0 and drops it.
                WorkMyQuesResponse.DataBean.ListBean questionBean = null;
                for (WorkMyQuesResponse.DataBean.ListBean bean : mJoinQuestionList) {
                    if (bean.getId().equals(questionId)) {
                        questionBean = bean;
                        break;
                    }
                }

                if (null != questionBean) {
                    if (isAdd) {
                        questionBean.setIsJoin(1);
                        mJoinQuestionList.add(questionBean);
                    } else {
                        questionBean.setIsJoin(0);
                        mJoinQuestionList.remove(questionBean);
                    }
                    if (mQuestionAdapter != null) {
                        mQuestionAdapter.notifyDataSetChanged();
                    }
                }
                setBottomVisible();
            }
        }
    }
}
