/*
 * Shows a teacher the results of one exam paper, whose id arrives as the "PaperId" intent extra.
 * onCreate reads that id, measures the screen and builds the title bar, list header, list and
 * tabs, and only then starts the first request, so every view exists before a response can touch
 * it. A successful ExamManager response replaces mExamBean, splits its members into the submitted
 * list and the not-started list, and redraws the header: title, date, average score and a grid of
 * per-question correct rates. Two mirrored tab groups, one inside the list header and one fixed
 * bar, switch the adapter between the two lists. The teacher can also send a reminder to every
 * not-started student, or open per-question and per-student analysis screens.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.adapter.ExamDetailTeacherAdapter;
import net.cylalix.app.eyu.ui.work.bean.ExamBean;
import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.manager.ExamManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.ExpandLinearLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamDetailTeacherActivity extends SwipeBackActivity {

    /**
     * Pull-to-refresh wrapper; its refreshable view is mListView, and a pull calls
     * requestData(false).
     */
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    /**
     * Built over mSubmitMemberList itself, so the member lists must be cleared and refilled in
     * place, never reassigned, or the adapter keeps showing the old list.
     */
    private ExamDetailTeacherAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Tappable area that sends the reminder; it is disabled while a reminder request is running.
     */
    private LinearLayout mUnCommit;
    private RelativeLayout mBottomLayout;
    /**
     * Screen width in pixels, read once in initParams and used to space the question grid in
     * createCorrectLayout.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Null until the first successful response; the handlers that read it either check for null
     * first or can only run after it is set.
     */
    private ExamBean mExamBean;
    /**
     * Members whose status is anything other than 0, filled by initMember; this same list instance
     * is shared with the adapter.
     */
    private List<ExamMemberBean> mSubmitMemberList = new ArrayList<ExamMemberBean>();
    /**
     * One entry per member with status 0; its sids are the reminder recipients, and its size is
     * the "未提交" count.
     */
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();
    private RelativeLayout mEmptyLayout;

    private String mPaperId;

    /**
     * Set when a request starts and cleared in both OnError and OnEnd, so a second pull or call is
     * ignored until the first one finishes.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_detail_teacher_activity);
        // initData must run before requestData, since the request is keyed by mPaperId.
        initData();
        initParams();
        initViews();

        requestData(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the paper id from the intent; it stays null when there is no intent, and the request
     * is still sent with it.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPaperId = intent.getStringExtra("PaperId");
        }
    }

    private void initParams() {
        mInflater = LayoutInflater.from(this);
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);
    }

    private void initViews() {
        initTitleView();
        initHeaderView();
        initListView();
        initTabView();
    }

    /**
     * Also looks up the bottom layout and applies setBottomViewVisible. Because isCommitViewFlag
     * starts true, the reminder bar starts hidden.
     */
    private void initTitleView() {
        TextView titleLabel = (TextView) findViewById(R.id.title);
        titleLabel.setText("练习详情");
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftBtn.setVisibility(View.VISIBLE);

        mBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        mUnCommit = (LinearLayout) findViewById(R.id.layout_notify);
        mUnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                if (!NetWorkUtil.isAvailable(ExamDetailTeacherActivity.this)) {
                    Toast.makeText(ExamDetailTeacherActivity.this, "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                // The reminder needs the exam's title, id and class, so taps made before any data
                // has loaded do nothing beyond tracking the click.
                if (mExamBean == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                showSendMessageDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setBottomViewVisible();
    }

    /**
     * 发起考试通知
     */
    public void launchForExamNotify(List<ExamMemberBean> unJoinList) {
        // Requires mExamBean to be non-null. The exam id, class, title and subject go to
        // WorkUncommittedActivity, along with the tips type that marks the request as
        // exam-related.
        Intent intent = new Intent(this, WorkUncommittedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hwId", mExamBean.getId());
        bundle.putString("cid", mExamBean.getClassId());
        bundle.putString("hwType", "t0");
        bundle.putString("hwContent", mExamBean.getTitle());
        bundle.putString("courseName", mExamBean.getSubjectName());
        bundle.putInt("is_guidance", WorkUncommittedActivity.TIPS_TYPE_FOR_EXAM);
        // 存放所有uncommited list
        bundle.putSerializable("exam_uncommited_list", (Serializable) unJoinList);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private View mHeaderLayout;
    private TextView mHeaderDescTv;
    private TextView mDateTv;
    private TextView mCorrectTv;
    private ExpandLinearLayout mCorrectDetailLayout;
    private TextView mAverageScoreTv;

    private View layTabConfirm, layTabConfirmBar;

    /**
     * Inflated with no parent, then added to the list as a header view in initListView. The fixed
     * bar, layTabConfirmBar, is looked up in the activity layout instead. Both tab groups start
     * labelled with zero counts until data arrives.
     */
    private void initHeaderView() {
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.exam_detail_teacher_header, null);

        mHeaderDescTv = (TextView) mHeaderLayout.findViewById(R.id.tv_header_desc);
        mDateTv = (TextView) mHeaderLayout.findViewById(R.id.tv_date);
        mCorrectTv = (TextView) mHeaderLayout.findViewById(R.id.tv_correct);
        mCorrectDetailLayout = (ExpandLinearLayout) mHeaderLayout.findViewById(R.id.layout_correct_detail);
        mAverageScoreTv = (TextView) mHeaderLayout.findViewById(R.id.tv_average_score);
        mEmptyLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.layout_no_data);
        layTabConfirm = ViewHolder.get(mHeaderLayout, R.id.lay_tab_confirm);
        layTabConfirmBar = findViewById(R.id.lay_tab_confirm_bar);
        ((RadioButton) layTabConfirm.findViewById(R.id.rb_tab_1)).setText("已提交0人");
        ((RadioButton) layTabConfirm.findViewById(R.id.rb_tab_2)).setText("未提交0人");
        ((RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_1)).setText("已提交0人");
        ((RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_2)).setText("未提交0人");
    }

    /**
     * Called after initMember, because the average and the tab counts read the member lists it
     * fills.
     */
    private void setHeaderLayoutData() {
        mHeaderDescTv.setText(mExamBean.getTitle());
        mDateTv.setText(DateUtil.parserWorkDate(mExamBean.getCreateTime()));

        // The participant count comes from the server and is used as the divisor; checking for a
        // positive value avoids dividing by zero.
        int partInNum = mExamBean.getPartInNum();
        if (partInNum > 0) {
            int submitSum = 0;
            for (int i = 0; i < mSubmitMemberList.size(); i++) {
                submitSum += mSubmitMemberList.get(i).getScore();
            }
            // The cast to double keeps the fraction before rounding. For example, scores 80, 90
            // and 70 with partInNum 3 give 240 / 3 = 80.
            mAverageScoreTv.setText(String.valueOf(WorkUtil.roundNum((double) submitSum / partInNum)));
        } else {
            mAverageScoreTv.setText(String.valueOf(0));
        }
        refreshNumView();
        createCorrectLayout();
    }

    /**
     * Writes the same counts into both tab groups so the header tabs and the fixed bar always
     * agree.
     */
    private void refreshNumView() {
        // 布局set已提交人数
        int size = mSubmitMemberList.size();
        if (layTabConfirm != null) {
            ((RadioButton) layTabConfirm.findViewById(R.id.rb_tab_1)).setText("已提交" + size + "人");
            ((RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_1)).setText("已提交" + size + "人");
        }
        if (layTabConfirm != null) {
            ((RadioButton) layTabConfirm.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
            ((RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_2)).setText("未提交" + mUncommitkItems.size() + "人");
        }

    }

    /**
     * Hides the reminder bar on the submitted tab, and also on the not-submitted tab when every
     * student took part (partInNum equals studentNum). Before any data loads, the not-submitted
     * tab shows it.
     */
    private void setBottomViewVisible() {
        if (isCommitViewFlag) {// 已提交
            mBottomLayout.setVisibility(View.GONE);
        } else { // 未提交
            if (mExamBean != null) {
                if (mExamBean.getPartInNum() == mExamBean.getStudentNum()) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lays the questions out five per row inside the expandable layout. Each item is a 37dp
     * square, and the row has 17dp padding on both sides.
     */
    private void createCorrectLayout() {

        int expectSize = 37;
        int itemWidth = DisplayUtil.dip2px(this, expectSize);
        int padding = DisplayUtil.dip2px(this, 17);
        // Splits the width left over after five items and both paddings into four gaps, then
        // halves it, because each gap is made of one item's right margin plus the next item's left
        // margin. For example, at 1080px wide and density 3: (1080 - 5*111 - 2*51) / 4 / 2 = 423 /
        // 4 / 2 = 52px, using integer division.
        int margin = (mScreenWidth - itemWidth * 5 - padding * 2) / 4 / 2;

        int questionNum = mExamBean.getQuestionNum();
        String title = mExamBean.getTitle();
        // Must hold at least questionNum entries, because indexes up to questionNum - 1 are read
        // below.
        final List<ExamQuestionBean> questionList = mExamBean.getQuestionList();// 总题目列表
        // 每行显示的题目数量
        int lineMaxNum = 5;
        // 获取行数量
        int lineNum = (int) Math.ceil((float) questionNum / (float) lineMaxNum);

        // Clears the old rows so that a refresh redraws the grid instead of appending to it.
        mCorrectDetailLayout.removeAllContentView();

        for (int i = 0; i < lineNum; i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row except the first gets 20dp of space above it.
            if (i == 0)
                lp.topMargin = 0;
            else
                lp.topMargin = DisplayUtil.dip2px(this, 20);

            lineLayout.setLayoutParams(lp);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            // This is an exclusive end index into questionList, not a count. With 12 questions,
            // row 0 ends at 5, row 1 at 10, and the last row ends at 10 + 12 % 5 = 12, so it holds
            // questions 10 and 11.
            int curLineMaxNum;
            if (lineNum == 1) { // 只有一行时
                curLineMaxNum = questionNum;
            } else {
                if (i == lineNum - 1)// 如果是最后一行
                {
                    if (questionNum % lineMaxNum == 0)
                        curLineMaxNum = (i + 1) * lineMaxNum;
                    else
                        curLineMaxNum = (i * lineMaxNum) + (questionNum % lineMaxNum);

                } else {
                    curLineMaxNum = (i + 1) * lineMaxNum;
                }
            }
            for (int j = i * lineMaxNum; j < curLineMaxNum; j++) {
                double avgCorrectRate = questionList.get(j).getAvgCorrectRate();
                questionList.get(j).setAvgCorrectRate(avgCorrectRate);
                View v = createCorrectItem(j, avgCorrectRate, questionList, title, itemWidth, margin);
                lineLayout.addView(v);
            }
            mCorrectDetailLayout.addContentView(lineLayout);
        }
    }

    /**
     * index is the question's position in the whole list, so index % 5 gives its column within the
     * row.
     */
    private View createCorrectItem(final int index, final double avgCorrectRate,
            final List<ExamQuestionBean> questionList, final String title, int itemWidth, int margin) {
        final View item = mInflater.inflate(R.layout.exam_detail_teacher_header_correct_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int m = index % 5;
        // The first column has no left margin and the last column has no right margin, so the row
        // lines up with the padding on both sides.
        if (m == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = margin;
        } else if (m == 4) {
            lp.leftMargin = margin;
            lp.rightMargin = 0;
        } else {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        item.setLayoutParams(lp);
        TextView percentTv = (TextView) item.findViewById(R.id.tv_percent);
        percentTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        TextView questionIndexTv = (TextView) item.findViewById(R.id.tv_question_index);
        // Rates below 0.5 are drawn red and the rest green; the text shows the rate as a
        // percentage with the question number under it.
        if (avgCorrectRate < 0.5) {
            percentTv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        } else {
            percentTv.setBackgroundResource(R.drawable.icon_exam_green_selector);
        }
        percentTv.setText(WorkUtil.decimalToPercent(avgCorrectRate, "0%"));
        questionIndexTv.setText(String.valueOf((index + 1)));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The whole question list is passed as a Gson JSON string, with the tapped index
                // as the starting page, so the analysis screen can page through every question.
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<ExamQuestionBean>>() {
                }.getType();
                String questionListStr = gson.toJson(questionList, listType);

                Intent intent = new Intent(ExamDetailTeacherActivity.this, ExamAnalyzeQuestionActivity.class);
                intent.putExtra("QuestionListStr", questionListStr);
                intent.putExtra("PagerIndex", index);
                intent.putExtra("Title", title);
                intent.putExtra("StudentNum", mExamBean.getPartInNum());
                startActivity(intent);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "work_exam_teacher_question_analyz");
                UmengEvent.addEvent(ExamDetailTeacherActivity.this, "action_job", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return item;
    }

    /**
     * Pull-to-refresh works only from the top. The load-more callback is empty and the adapter is
     * told there is no more data, so refreshing reloads the whole exam.
     */
    private void initListView() {
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多练习");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView = mScrollView.getRefreshableView();
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageIndex) {
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                requestData(false);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pulling is allowed only when the list is at its first position; otherwise the
                // list scrolls normally.
                if (mListView.getFirstVisiblePosition() == 0) {
                    mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mScrollView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
                // Shows the fixed tab bar once the header's tab group has scrolled up to or past
                // the list top. A top of 0 is excluded so the bar stays hidden before layout.
                if (layTabConfirm.getTop() != 0 && layTabConfirm.getTop() <= getScrollY()) {
                    layTabConfirmBar.setVisibility(View.VISIBLE);
                } else {
                    layTabConfirmBar.setVisibility(View.GONE);
                }
            }
        });

        // The adapter and the header must both exist before setAdapter; the header is added first,
        // then the adapter is set.
        initAdapter();
        mListView.addHeaderView(mHeaderLayout);
        mListView.setAdapter(mAdapter);
        setListViewAdapter();
        mListView.setOnItemClickListener(mOnItemClickListener);

    }

    private void initAdapter() {
        mAdapter = new ExamDetailTeacherAdapter(this, mSubmitMemberList);
        mAdapter.setHasMoreData(false);
    }

    /**
     * Reads the fixed bar's group, which both tab listeners keep in sync. Type 0 selects the
     * submitted list and type 1 the not-started list.
     */
    private void setListViewAdapter() {
        if (((RadioGroup) layTabConfirmBar.findViewById(R.id.mtab_group)).getCheckedRadioButtonId() == R.id.rb_tab_1) {
            mAdapter.setCurType(0);
        } else {
            mAdapter.setCurType(1);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions 0 and 1 are treated as header rows, so a member's index is position - 2;
            // tapping position 5 opens member 3.
            if (position < 2) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            // Only submitted members have answers to analyse, so taps on the not-submitted tab are
            // only tracked.
            if (!isCommitViewFlag) {// 未提交
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }

            Intent intent = new Intent(ExamDetailTeacherActivity.this, ExamAnalyzeDetailTeacherActivity.class);
            // The full submitted list goes along with the index so the next screen can move
            // between students.
            intent.putExtra("Index", position - 2);
            intent.putExtra("PaperId", mPaperId);
            intent.putExtra("MemberList", (Serializable) mSubmitMemberList);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_exam_teacher_student_analyz");
            UmengEvent.addEvent(ExamDetailTeacherActivity.this, "action_job", map);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * True while the submitted tab is selected; it starts true.
     */
    private boolean isCommitViewFlag = true;

    /**
     * Returns how far the first visible child has scrolled above the list top. Once a row past
     * position 1 is first, the header has left the screen, so the large return value keeps the
     * fixed bar shown.
     */
    private int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        if (mListView.getFirstVisiblePosition() > 1) {
            return 10000;
        }
        int top = c.getTop();
        return -top;
    }

    /**
     * Each group mirrors its selection into the other. RadioGroup reports a change only when the
     * checked button actually changes, so the mirrored setChecked calls stop after one round.
     */
    private void initTabView() {
        ((RadioGroup) layTabConfirm.findViewById(R.id.mtab_group))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @SensorsDataInstrumented
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Header tabs update the flag and the empty view, then pass the selection
                        // to the bar. The bar's listener then refreshes the adapter type and the
                        // bottom bar.
                        switch (checkedId) {
                        case R.id.rb_tab_1:
                            isCommitViewFlag = true;
                            // The empty placeholder is shown only for the submitted tab; the
                            // not-submitted tab always hides it.
                            if (mSubmitMemberList == null || mSubmitMemberList.size() == 0) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }

                            RadioButton rb_tab_unconfirm = (RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_1);
                            if (!rb_tab_unconfirm.isChecked()) {
                                rb_tab_unconfirm.setChecked(true);
                            }
                            break;

                        case R.id.rb_tab_2:
                            isCommitViewFlag = false;
                            mEmptyLayout.setVisibility(View.GONE);
                            RadioButton rb_tab_confirm = (RadioButton) layTabConfirmBar.findViewById(R.id.rb_tab_2);
                            if (!rb_tab_confirm.isChecked()) {
                                rb_tab_confirm.setChecked(true);
                            }

                            break;
                        }
                        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    }
                });

        ((RadioGroup) layTabConfirmBar.findViewById(R.id.mtab_group))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @SensorsDataInstrumented
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Because this listener also runs when the header tabs forward a change,
                        // it is the one place that calls setListViewAdapter and
                        // setBottomViewVisible.
                        switch (checkedId) {
                        case R.id.rb_tab_1:
                            isCommitViewFlag = true;

                            RadioButton rb_tab_unconfirm = (RadioButton) layTabConfirm.findViewById(R.id.rb_tab_1);
                            rb_tab_unconfirm.setChecked(true);
                            if (mSubmitMemberList == null || mSubmitMemberList.size() == 0) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            break;

                        case R.id.rb_tab_2:
                            isCommitViewFlag = false;

                            RadioButton rb_tab_confirm = (RadioButton) layTabConfirm.findViewById(R.id.rb_tab_2);
                            rb_tab_confirm.setChecked(true);
                            mEmptyLayout.setVisibility(View.GONE);

                            break;
                        }
                        setListViewAdapter();
                        setBottomViewVisible();
                        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                    }
                });
    }

    /**
     * 计算已提交
     */
    private List<ExamMemberBean> getSubmitMemberList(List<ExamMemberBean> list) {
        List<ExamMemberBean> sumbitList = new ArrayList<ExamMemberBean>();

        for (int i = 0; i < list.size(); i++) {
            ExamMemberBean bean = list.get(i);
            int status = bean.getStatus();
            if (status != 0 && status == 2) {// 交卷
                sumbitList.add(bean);
            }
        }
        return sumbitList;
    }

    /**
     * Clears both lists first so that a refresh does not duplicate members. Then it turns each
     * status-0 member into a reminder item holding its user id and name, and adds all other
     * members to the shared submitted list.
     */
    private void initMember(List<ExamMemberBean> list) {
        mSubmitMemberList.clear();
        mUncommitkItems.clear();
        for (int i = 0; i < list.size(); i++) {
            ExamMemberBean bean = list.get(i);
            int status = bean.getStatus();
            if (status == 0) {// 未开始
                HomeWorUncommitkItem item = new HomeWorUncommitkItem();
                item.setSid(bean.getUserId());
                item.setsName(bean.getUserName());
                mUncommitkItems.add(item);
            } else {
                mSubmitMemberList.add(bean);
            }
        }
        // Hands the rebuilt not-started list to the adapter so the second tab can show it.
        mAdapter.setUnSubmitList(mUncommitkItems);
    }

    /**
     * isShowDialog is true for the first load, which shows a progress dialog, and false for
     * pull-to-refresh, whose spinner must be ended with onRefreshComplete on both success and
     * error.
     */
    private void requestData(final boolean isShowDialog) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        ExamManager manager = new ExamManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ExamRequestBean>() {
            @Override
            public void OnStart() {
                if (!ExamDetailTeacherActivity.this.isFinishing() && isShowDialog) {
                    showDialog("请稍候");

                }
            }

            @Override
            public void OnError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (!ExamDetailTeacherActivity.this.isFinishing()) {
                        Toast.makeText(ExamDetailTeacherActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                if (!ExamDetailTeacherActivity.this.isFinishing()) {
                    if (isShowDialog) {
                        dismissdialog();
                    } else {
                        mScrollView.onRefreshComplete();
                    }
                }
                isRequesting = false;
            }

            @Override
            public void OnEnd(ExamRequestBean requestBean) {

                if (!ExamDetailTeacherActivity.this.isFinishing()) {
                    if (isShowDialog) {
                        dismissdialog();
                    } else {
                        mScrollView.onRefreshComplete();
                    }
                }

                // "000000" is the success result. A different result shows the empty layout and a
                // failure toast, while a null bean or result changes nothing beyond the loading
                // state.
                if (requestBean != null && requestBean.getResult() != null) {
                    if (requestBean.getResult().equals("000000")) {
                        mExamBean = requestBean.getBean();

                        // Member splitting must run before the header, because the header's counts
                        // and average read the lists it fills.
                        final List<ExamMemberBean> memberBeans = mExamBean.getMemberList();
                        initMember(memberBeans);
                        setHeaderLayoutData();
                        if (mSubmitMemberList.isEmpty()) {
                            int checkedRadioButtonId = ((RadioGroup) layTabConfirmBar.findViewById(R.id.mtab_group))
                                    .getCheckedRadioButtonId();

                            if (checkedRadioButtonId == R.id.rb_tab_1) {// 进来时候默认是已提交，则需要显示空布局
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                        }

                        // The adapter shares mSubmitMemberList, so notifying it is enough to show
                        // the refilled rows.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(ExamDetailTeacherActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }

                isRequesting = false;
            }
        });
        manager.request(mPaperId);
    }

    /**
     * Only the right-hand "催练习" button sends the reminder; both buttons dismiss the dialog first.
     */
    private void showSendMessageDialog() {
        String title = "确定对未提交练习的学生发送练习提醒？";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(ExamDetailTeacherActivity.this);
        dialogBuilder.withTitle(title).withMessage(null)
                .withDividerColor(null).withButtonLeftText("取消").withButtonRightText("催练习")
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
                        sendMessage();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }

    /**
     * Builds the reminder payload from the loaded exam. The recipients are the sids of the
     * not-started members, and a JSONException is only printed, so the message may go out partly
     * filled.
     */
    private void sendMessage() {
        JSONObject msgJsonObject = new JSONObject();
        try {
            String msgdesc = "\"" + mExamBean.getTitle() + "\"任务要记得及时完成哦";
            msgJsonObject.put("catagoryid", 7);
            msgJsonObject.put("subtype", "t0");
            msgJsonObject.put("msgdesc", msgdesc);
            msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
            msgJsonObject.put("headiconurl", "headiconurl");
            msgJsonObject.put("workid", mExamBean.getId());
            msgJsonObject.put("catagoryname", "提醒练习");
            msgJsonObject.put("workiconurl", "aaa");
            msgJsonObject.put("cid", mExamBean.getClassId());
            msgJsonObject.put("coursename", mExamBean.getSubjectName());

            String text = interceptionText(mExamBean.getTitle());
            msgJsonObject.put("jobcontforshort", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HomeWorkSendRemindManager manager = new HomeWorkSendRemindManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                // The reminder area is disabled until OnError or OnEnd re-enables it, so repeated
                // taps cannot send duplicates.
                mUnCommit.setEnabled(false);
                if (!ExamDetailTeacherActivity.this.isFinishing())
                    showDialog("正在发送");
            }

            @Override
            public void OnError(String errorMsg) {

                mUnCommit.setEnabled(true);
                if (!ExamDetailTeacherActivity.this.isFinishing()) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void OnEnd(String requestBean) {
                mUnCommit.setEnabled(true);
                if (!ExamDetailTeacherActivity.this.isFinishing()) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(requestBean)) {
                        // Only the response "200" shows the success toast; any other non-empty
                        // response just closes the dialog.
                        if ("200".equals(requestBean))
                            Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG).show();

                    }
                }

            }

        });

        manager.sendRemind(updateReceiveIds(), msgJsonObject.toString(), ExamDetailTeacherActivity.this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "work_teacher_send_remind_exam");
        UmengEvent.addEvent(ExamDetailTeacherActivity.this, "action_job", map);
    }

    /**
     * Joins the not-started sids with commas and no trailing comma; for example, three items give
     * "a,b,c". An empty list gives an empty string.
     */
    private String updateReceiveIds() {
        String ids = "";
        if (mUncommitkItems != null) {
            int size = mUncommitkItems.size();
            if (size > 0) {

                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < size; i++) {
                    HomeWorUncommitkItem item = mUncommitkItems.get(i);
                    buffer.append(item.getSid());
                    if (i == size - 1) {
                        continue;
                    }
                    buffer.append(",");
                }
                ids = buffer.toString();
            }
        }
        return ids;
    }

    /**
     * Shortens the title for the "jobcontforshort" field. An empty or null title becomes a single
     * space, a title over 40 characters becomes its first 39, and other titles are returned
     * unchanged.
     */
    private String interceptionText(String text) {
        if (TextUtils.isEmpty(text)) {
            return " ";
        }

        if (text.length() > 40) {
            return text.substring(0, 39);
        }
        return text;
    }
}
