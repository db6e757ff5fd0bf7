/*
 * Runs an answering session for one exam paper. It fetches the paper for the chosen person, shows
 * one question per ViewPager page with a collapsible grid of question numbers, and submits once
 * every question has an answer. Answers arrive through addAnswerData and removeAnswerData, keyed
 * by zero-based question position: mAnswerMap holds the answer bodies and mAnswerList records
 * which positions are answered, which drives both the grid colouring and the completeness check.
 * Answers, the current page and elapsed answering time are written to preferences on every pause
 * and read back after each successful fetch, so a session can resume. The fetched questions must
 * be in place before saved answers are read, because their keys index into that list.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.bean.ExamBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerDetailManager;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerManager;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.SpringBackViewPager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves the back button, both covers, the guide, the
 * refresh view, the commit button and the grid toggle.
 */
public class ExamAnswerQuestionActivity extends BaseActivity implements View.OnClickListener {
    private JyUser mJyUser;
    private RelativeLayout mWebLayout;
    private RelativeLayout mRefreshLayout, mEmptyLaout;
    private String mUserType;
    private SpringBackViewPager mViewPager;
    private MyViewPagerAdapter mPagerAdapter;
    private String mPaperId;
    /**
     * Shared with MyViewPagerAdapter by reference; requestData clears and refills it in place, so
     * the adapter sees new questions after notifyDataSetChanged.
     */
    private List<ExamQuestionBean> mQuestionList = new ArrayList<>();
    private TextView mQuestionCurIndexTv, mQuestionNumTv;
    private GridView mGridView;
    private MyGridAdapter mGridAdapter;
    /**
     * Zero-based page currently shown; restored from preferences after a fetch, updated on every
     * page change and saved on pause.
     */
    private int mPagerIndex;
    /**
     * Start of the current visible stretch in milliseconds; set on resume and zeroed once that
     * span is stored on pause or after a successful submit.
     */
    private long startAnswerTime;
    private LinearLayout mBottomLayout;
    private TextView mCommitTv;
    private View mCoverView;
    private RelativeLayout mBottomMoreLayout;
    private String nextActivity;
    /**
     * Guards both the fetch and the submit, so only one request of either kind runs at a time;
     * every completion path of both listeners resets it.
     */
    private boolean isRequesting = false;
    private boolean mPrePageFromLast = false;
    /**
     * Keys are question positions as strings; after a restore from preferences the values are
     * List<Integer> or String[], depending on question type.
     */
    public HashMap<String, Object> mAnswerMap = new HashMap<>();
    public List<String> mAnswerList = new ArrayList<>();
    private EditText mFoucsEdit;
    private ExamBean mExamBean;
    /**
     * Person id sent with requests and used for stored answer time: the logged-in user, or for a
     * parent account a child's id (see initParams).
     */
    public String mUserId;
    private LinearLayout mHeaderLayout;
    private TextView mChapterTv, mSubjectTv, mTeacherNameTv, mTimeTv;
    private View mHeaderCoverView;
    private RelativeLayout mGuideLayout;
    /**
     * Preference key for whether the guide overlay still needs showing; set to false for good once
     * the guide is tapped.
     */
    private static String SHOW_GUIDE = "ANSWER_QUESTION_GUIDE_SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_answer_question_activity);
        // Order matters: initData and initParams supply the paper id and user id that requestData
        // sends, and initViews must create the pager, grid and refresh views before the request
        // callbacks touch them.
        initData();
        initParams();
        initViews();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a new timed span each time the screen becomes visible.
        startAnswerTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Answers are saved before the time is stored; saveAnswerData returns early until the
        // paper has loaded.
        saveAnswerData();
        if (startAnswerTime != 0 && mExamBean != null) {
            // E.g. resumed at 10,000 ms and paused at 70,000 ms gives 60,000 ms handed to
            // saveWorkAnswerTime for this person and paper.
            long temp_answer_time = System.currentTimeMillis() - startAnswerTime;
            //每次pause时将答题时间缓存
            EyuPreference.I().saveWorkAnswerTime(mUserId, mExamBean.getId(), temp_answer_time);
            // A zero start time marks no open span, so the check above stores nothing in that
            // state, which is also the state a successful submit leaves.
            startAnswerTime = 0;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // PaperId is what requestData asks the server for; nextActivity only decides where
            // onBack navigates.
            mPaperId = intent.getStringExtra("PaperId");
            nextActivity = intent.getStringExtra("nextActivity");
        }
    }

    private void initParams() {
        // Assumes a user object is stored under this key; its user type decides whose answers are
        // fetched and submitted.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserType = mJyUser.getUsertype();
        mUserId = mJyUser.getPersonid();
        if (mUserType.equals(UserType.PARENT.toString())) {
            // For a parent, mUserId becomes the first child's id, then the last child flagged as
            // selected overrides it; with no children it stays the parent's own id.
            List<JyUser> list = JyUserPaserManager.parser(mJyUser.getChilds());
            if (list == null || list.size() == 0) {
                return;
            }
            int size = list.size();
            JyUser user = list.get(0);
            mUserId = user.getPersonid();
            for (int i = 0; i < size; i++) {
                if (list.get(i).isChildIsSelect()) {
                    mUserId = list.get(i).getPersonid();
                }
            }
        }
    }

    private void initViews() {
        initTitleView();
        initHeaderView();
        initViewPager();
        initBottomView();
    }

    private void initTitleView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("练习详情");
        mGuideLayout = (RelativeLayout) findViewById(R.id.layout_guide);
        mGuideLayout.setOnClickListener(this);
    }

    private void initBottomView() {
        mRefreshLayout = (RelativeLayout) findViewById(R.id.layout_refresh);
        mEmptyLaout = (RelativeLayout) findViewById(R.id.layout_empty);
        mWebLayout = (RelativeLayout) findViewById(R.id.layout_web);
        mBottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        mCoverView = findViewById(R.id.view_cover);
        mCommitTv = (TextView) findViewById(R.id.tv_commit);
        mBottomMoreLayout = (RelativeLayout) findViewById(R.id.layout_bottom_more);
        mQuestionCurIndexTv = (TextView) findViewById(R.id.tv_bottom_cur_index);
        mQuestionNumTv = (TextView) findViewById(R.id.tv_bottom_count);
        mGridView = (GridView) findViewById(R.id.gridView);
        mRefreshLayout.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
        mCoverView.setOnClickListener(this);
        mBottomMoreLayout.setOnClickListener(this);
        //适配数字宫式适配，（屏幕宽度-2*界面边距-5*序号宽度-4*序号间水平间距）/4
        int width = DisplayUtil.getScreenWidth(this);
        int stuitemISize = DisplayUtil.dip2px(this, 37);
        int marginISTize = DisplayUtil.dip2px(this, 17);
        // With those numbers, (1080 - 555 - 102) / 4 = 105 px after integer division.
        int hspaceISize = (width - stuitemISize * 5 - marginISTize * 2) / 4;
        mGridView.setHorizontalSpacing(hspaceISize);
        mGridAdapter = new MyGridAdapter(this);
        mGridView.setAdapter(mGridAdapter);
        // Start collapsed; hideBottomView acts only when the grid is not already GONE.
        hideBottomView();
    }

    private void initHeaderView() {
        mFoucsEdit = (EditText) findViewById(R.id.edit_foucs);
        mHeaderLayout = (LinearLayout) findViewById(R.id.layout_header);
        mHeaderCoverView = findViewById(R.id.view_header_cover);
        mChapterTv = (TextView) findViewById(R.id.tv_chapter_name);
        mSubjectTv = (TextView) findViewById(R.id.tv_subject);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_teacher_name);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        // Tapping the header cover, like the main cover, collapses the grid.
        mHeaderCoverView.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (SpringBackViewPager) findViewById(R.id.viewPager);
        mViewPager = (SpringBackViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mQuestionList);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side alive; FragmentStatePagerAdapter rebuilds other pages
        // through getItem when they return.
        mViewPager.setOffscreenPageLimit(1);
        // Here mPagerIndex is still 0 and the list is empty; the restored page is applied again
        // after the fetch.
        mViewPager.setCurrentItem(mPagerIndex);
        mViewPager.setCurrentIndex(mPagerIndex);
    }

    private void setHeaderViewData() {
        // Needs mExamBean, so it runs only after a successful fetch.
        mChapterTv.setText(mExamBean.getChapterName());
        mSubjectTv.setText(mExamBean.getSubjectName());
        mTeacherNameTv.setText(mExamBean.getCreaterName());
        mTimeTv.setText(DateUtil.parserWorkDate(mExamBean.getCreateTime()));
    }

    private void showGuideLayout() {
        // The guide defaults to shown and appears only while the flag is still true and the paper
        // has more than one question.
        if (EyuPreference.I().getBoolean(SHOW_GUIDE, true)) {
            if (mQuestionList != null && mQuestionList.size() > 1) {
                mGuideLayout.setVisibility(View.VISIBLE);
            } else {
                mGuideLayout.setVisibility(View.GONE);
            }
        } else {
            mGuideLayout.setVisibility(View.GONE);
        }
    }

    private void notifyGridAdapter() {
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void setQuestionNum(int num) {
        // Shows the total as "/N", taken from the paper's declared question count rather than the
        // list size.
        mQuestionNumTv.setText("/" + String.valueOf(num));
    }

    private void setQuestionCurIndex(int index) {
        // Takes a one-based number; callers add 1 to the zero-based page.
        mQuestionCurIndexTv.setText(String.valueOf(index));
    }

    private void loadLastAnswerData() {
        HashMap<String, Object> tempAnswerMap = readAnswerMap();
        List<String> tempAnswerList = readAnswerList();
        // Falls back to 0 when no index was saved.
        int lastIndex = readAnswerLastIndex();
        // Restores only when both the saved map and list exist; entries are merged on top of
        // whatever the in-memory map and list already hold.
        if (tempAnswerMap != null && tempAnswerList != null) {
            mAnswerMap.putAll(tempAnswerMap);
            mAnswerList.addAll(tempAnswerList);
            mPagerIndex = lastIndex;
        }
    }

    private void saveAnswerData() {
        // Without a loaded paper there is no exam id for the keys, so nothing is written.
        if (mExamBean == null || mJyUser == null) {
            return;
        }
        Gson gson = new Gson();
        String answerMapStr = gson.toJson(mAnswerMap, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        String answerListStr = gson.toJson(mAnswerList, new TypeToken<List<String>>() {
        }.getType());
        // Keys combine the exam id with the logged-in user's person id, not mUserId, so on a
        // parent account the saved answers are keyed by the parent.
        EyuPreference.I().putString("AnswerMap_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), answerMapStr);
        EyuPreference.I().putString("AnswerList_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), answerListStr);
        // The page index is saved too, so a reopened session starts on the last viewed question.
        EyuPreference.I().putInt("AnswerLastIndex_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), mPagerIndex);
    }

    private int readAnswerLastIndex() {
        return EyuPreference.I().getInt("AnswerLastIndex_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), 0);

    }

    private HashMap<String, Object> readAnswerMap() {
        HashMap<String, Object> answerMap = null;
        // Reading needs mExamBean and mJyUser set, which holds only after a successful fetch.
        String answerMapStr = EyuPreference.I().getString("AnswerMap_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), "");
        if (!TextUtils.isEmpty(answerMapStr)) {
            Gson gson = new Gson();
            // Gson fills an Object-valued map with generic types: JSON arrays come back as
            // ArrayList and numbers as Double, so each entry is converted back below.
            HashMap<String, Object> tempMap = gson.fromJson(answerMapStr, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            answerMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();

                //正确的答案类型分为单选、多选（List<Integer>）、判断（0或者1）、问答(List<String>)
                int type = mQuestionList.get(Integer.valueOf(key)).getType();
                // Every saved value is treated as a JSON array.
                ArrayList arraylist = (ArrayList) obj;
                //问答题目
                if (type == 3) {
                    // Type 3 answers become a String[] holding the saved texts, one per element.
                    String[] array = new String[arraylist.size()];
                    for (int i = 0; i < arraylist.size(); i++) {
                        String subStr = (String) arraylist.get(i);
                        array[i] = subStr;
                    }
                    answerMap.put(key, array);
                } else {
                    // Other types become List<Integer>; e.g. saved [0.0, 2.0] turns into [0, 2] by
                    // truncating each Double.
                    List<Integer> tempList = new ArrayList<>();
                    for (int i = 0; i < arraylist.size(); i++) {
                        tempList.add((int) ((Double) arraylist.get(i)).doubleValue());
                    }
                    answerMap.put(key, tempList);
                }
            }
        }
        // Null when nothing was saved, which makes loadLastAnswerData skip the restore.
        return answerMap;
    }

    private List<String> readAnswerList() {
        String answerListStr = EyuPreference.I().getString("AnswerList_" + mExamBean.getId() + "_" + mJyUser.getPersonid(), "");
        List<String> answerList = null;
        if (!TextUtils.isEmpty(answerListStr)) {
            Gson gson = new Gson();
            // A list of strings round-trips directly, so no conversion is needed.
            answerList = gson.fromJson(answerListStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return answerList;
    }

    public void setViewPagerCurItem(int index) {
        if (mViewPager != null) {
            // SpringBackViewPager's setCurrentIndex is kept in step with the current item on every
            // page move in this class.
            mViewPager.setCurrentItem(index);
            mViewPager.setCurrentIndex(index);
        }
    }

    public void setFromPageFromLast(boolean fromLast) {
        // Plain flag holder; this class reads it only through the getter.
        mPrePageFromLast = fromLast;
    }

    public boolean getFromPageFromLast() {
        return mPrePageFromLast;
    }

    /**
     * Indices passed here are zero-based question positions as strings. The same strings are keys
     * in mAnswerMap, entries in mAnswerList (each listed once), and what the grid checks to colour
     * a cell. The answer is a question's option list or its gaps' texts.
     */
    public void addAnswerData(String questionIndex, Object answer) {
        // Replaces any earlier answer for the same position; the contains check keeps each
        // position listed once, so the list size counts answered questions for sendAnswer.
        mAnswerMap.put(questionIndex, answer);
        if (!mAnswerList.contains(questionIndex)) {
            mAnswerList.add(questionIndex);
        }
    }

    public void removeAnswerData(String questionIndex) {
        // Passing a String calls List.remove(Object), so the matching entry is dropped rather than
        // an element at an index.
        mAnswerMap.remove(questionIndex);
        mAnswerList.remove(questionIndex);
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Also feeds saveAnswerData, so the page survives a pause.
            mPagerIndex = position;
            mViewPager.setCurrentItem(mPagerIndex);
            mViewPager.setCurrentIndex(mPagerIndex);
            // The counter is one-based, so page 0 shows 1.
            setQuestionCurIndex(mPagerIndex + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Each position gets a new ExamAnswerQuestionFragment from getItem, given its question, its
     * position and the total count.
     */
    class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<ExamQuestionBean> questionList;

        public MyViewPagerAdapter(FragmentManager fragmentManager, List<ExamQuestionBean> list) {
            super(fragmentManager);
            // Holds the activity's list object itself, so the count follows its contents.
            questionList = list;
        }

        @Override
        public Fragment getItem(int position) {
            ExamQuestionBean memberBean = questionList.get(position);
            return ExamAnswerQuestionFragment.newInstance(memberBean, position, questionList.size());
        }

        @Override
        public int getCount() {
            return questionList.size();
        }

    }

    class MyGridAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MyGridAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // An empty or null list yields an empty grid.
            return mQuestionList == null ? 0 : mQuestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The cell is inflated once and then reused through convertView and its holder
                // tag.
                convertView = layoutInflater.inflate(R.layout.exam_answer_question_bottom_grid_item, null);
                holder.tv_question_item = (TextView) convertView.findViewById(R.id.tv_question_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setView(position, holder);
            return convertView;
        }

        private void setView(final int position, final ViewHolder holder) {
            holder.tv_question_item.setText(String.valueOf(position + 1));
            // Answered check by string key; e.g. cell 0 shows "1" and is filled when "0" is in
            // mAnswerList.
            if (mAnswerList.contains(String.valueOf(position))) {
                holder.tv_question_item.setBackgroundResource(R.drawable.icon_exam_bottom_check_selector);
                holder.tv_question_item.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.tv_question_item.setBackgroundResource(R.drawable.icon_exam_bottom_uncheck_selector);
                holder.tv_question_item.setTextColor(Color.parseColor("#999999"));
            }
            // A fresh listener on each bind captures this position, so a recycled cell jumps to
            // the question it now shows.
            holder.tv_question_item.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    holder.tv_question_item.setSelected(true);
                    // Jump to the question, update the counter, then collapse the grid.
                    setViewPagerCurItem(position);
                    setQuestionCurIndex(position + 1);
                    hideBottomView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                ;
            });
        }

        class ViewHolder {
            TextView tv_question_item;
        }
    }

    private void showBottomView() {
        // Runs only while the grid is hidden, so repeat taps do not reapply layout.
        if (mGridView.getVisibility() != View.VISIBLE) {
            mGridView.setVisibility(View.VISIBLE);
            mCoverView.setVisibility(View.VISIBLE);
            // Both covers catch taps outside the grid, and onClick collapses it on either.
            mHeaderCoverView.setVisibility(View.VISIBLE);
            //防止gridview中的answerlist更新不及时
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
            //通过布局权重调整网格区域高度
            if (mQuestionList != null && mQuestionList.size() > 30) {
                mWebLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 4));
                mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
            } else {
                mWebLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 500));
                mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private void hideBottomView() {
        // Runs only while the grid is shown.
        if (mGridView.getVisibility() != View.GONE) {
            mGridView.setVisibility(View.GONE);
            mCoverView.setVisibility(View.GONE);
            mHeaderCoverView.setVisibility(View.GONE);
            // Same params as the short-list case in showBottomView, restoring the normal split.
            mWebLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,500));
            mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard closes whichever field opened
            // it.
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                onBack();
                break;
            case R.id.view_cover:
            case R.id.view_header_cover:
                hideBottomView();
                break;
            case R.id.layout_guide:
                mGuideLayout.setVisibility(View.GONE);
                // Persisted, so the guide is never shown again.
                EyuPreference.I().putBoolean(SHOW_GUIDE, false);
                break;
            case R.id.layout_refresh:
                // Retries the fetch; requestData ignores the tap while a request is running.
                requestData();
                break;
            case R.id.tv_commit:
                //提交后将不可更改，必须提示是否提交
                hideInputMethod();
                // Focus moves to mFoucsEdit before the dialog appears, away from any answer field.
                mFoucsEdit.setFocusable(true);
                mFoucsEdit.requestFocus();
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder.withTitle("提交后将不可更改，确认提交？").withMessage(null).withDividerColor(null)
                        .withButtonLeftText("取消").withButtonRightText("确定")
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
                        // Only the confirm button submits, and sendAnswer still checks
                        // completeness first.
                        sendAnswer();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
                break;
            case R.id.layout_bottom_more:
                hideInputMethod();
                mFoucsEdit.setFocusable(true);
                mFoucsEdit.requestFocus();
                // Same focus move as on commit, before the grid opens.
                showBottomView();
                break;
        }
        // Reports every click, including those matching no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestData() {
        if (!isRequesting) {
            isRequesting = true;
            ExamAnswerDetailManager examAnswerDetailManager = new ExamAnswerDetailManager();
            examAnswerDetailManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ExamRequestBean>() {
                @Override
                public void OnStart() {
                    showDialog("请稍候");
                }

                @Override
                public void OnError(String Error) {
                    // The isFinishing checks skip the toast and dialog dismissal on an activity
                    // that is closing.
                    if (!TextUtils.isEmpty(Error) && !ExamAnswerQuestionActivity.this.isFinishing()) {
                        Toast.makeText(ExamAnswerQuestionActivity.this, Error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (!ExamAnswerQuestionActivity.this.isFinishing()) {
                        dismissdialog();
                    }
                    // The refresh view lets the user retry.
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    ExamAnswerQuestionActivity.this.isRequesting = false;
                }

                @Override
                public void OnEnd(ExamRequestBean result) {
                    if (!ExamAnswerQuestionActivity.this.isFinishing()) {
                        dismissdialog();
                    }
                    if (result != null) {
                        if (result.getResult() != null) {
                            if (result.getResult().equals("000000")) {
                                mRefreshLayout.setVisibility(View.GONE);
                                mEmptyLaout.setVisibility(View.GONE);
                                //刷新数据
                                mExamBean = result.getBean();
                                // Refilled in place because the pager adapter shares this list
                                // object.
                                mQuestionList.clear();
                                mQuestionList.addAll(mExamBean.getQuestionList());
                                // Must follow setting mExamBean and filling mQuestionList: the
                                // preference keys use the exam id and saved answer keys index into
                                // the questions.
                                loadLastAnswerData();
                                // The custom pager is told the new page count alongside the
                                // adapter refresh.
                                mViewPager.setPagerCount(mQuestionList.size());
                                if (mPagerAdapter != null) {
                                    mPagerAdapter.notifyDataSetChanged();
                                }
                                // Moves to the restored page, or 0 when nothing was saved.
                                setViewPagerCurItem(mPagerIndex);
                                setHeaderViewData();
                                setQuestionNum(mExamBean.getQuestionNum());
                                setQuestionCurIndex(mPagerIndex + 1);
                                notifyGridAdapter();
                                showGuideLayout();
                            } else if (result.getResult().equals("000001")) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(ExamAnswerQuestionActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
                                        .show();
                            } else if (result.getResult().equals("000003")) {
                                mEmptyLaout.setVisibility(View.VISIBLE);
                                Toast.makeText(ExamAnswerQuestionActivity.this, "无此练习", Toast.LENGTH_SHORT)
                                        .show();
                            } else if (result.getResult().equals("000004")) {
                                mEmptyLaout.setVisibility(View.VISIBLE);
                                Toast.makeText(ExamAnswerQuestionActivity.this, "该练习已删除", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(ExamAnswerQuestionActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                    // A null result or null code changes no view and only clears the guard.
                    ExamAnswerQuestionActivity.this.isRequesting = false;
                }
            });
            examAnswerDetailManager.request(mUserId, mPaperId);
        }

    }

    private void sendAnswer() {
        // Compares answered positions with questions; e.g. 10 questions with 7 in mAnswerList
        // reports 3 left.
        if (mAnswerList.size() < mQuestionList.size()) {
            Toast.makeText(this, String.format("还有%d道题未完成，请完成后提交", mQuestionList.size() - mAnswerList.size()),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!isRequesting) {
                isRequesting = true;
                // The paper id sent is taken from the first question, not from mPaperId.
                String paperId = mExamBean.getQuestionList().get(0).getPaperId();
                long temp_answer_time = System.currentTimeMillis() - startAnswerTime;
                long temp_answer_perference = EyuPreference.I().getWorkAnswerTime(mUserId, mExamBean.getId());
                // Current span plus stored time, in seconds; e.g. 90,500 ms plus 30,000 ms gives
                // 120 after integer division.
                long answer_time = (temp_answer_time + temp_answer_perference) / 1000;
                ExamAnswerManager answerManager = new ExamAnswerManager();
                answerManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {
                        showDialog("正在提交");
                    }

                    @Override
                    public void OnError(String error) {
                        // No message here; the guard is reset so the user can submit again.
                        isRequesting = false;
                        dismissdialog();
                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String desc = object.getString("desc");
                                String resultStr = object.getString("result");
                                Log.e("ExamAnswerQuestion", "sendAnswer, result = " + resultStr + " desc = " + desc);
                                if (resultStr.equals("000000")) {
                                    JSONObject obj = object.getJSONObject("data");
                                    int rightNum = obj.getInt("rightNum");
                                    // Subscribers receive the server's right-answer count.
                                    sendSubmitSuccessMsg(rightNum);
                                    //提交后请空startAnswerTime
                                    startAnswerTime = 0;
                                    //提交成功，清空缓存练习答题时间
                                    EyuPreference.I().removeWorkAnswerTime(mUserId, mExamBean.getId());
                                    // The activity closes and the analysis screen opens for the
                                    // same person and paper.
                                    finish();
                                    Intent pIntent = new Intent(ExamAnswerQuestionActivity.this, ExamAnalyzeDetailStudentActivity.class);
                                    pIntent.putExtra("StudentId", mUserId);
                                    pIntent.putExtra("PaperId", mExamBean.getId());
                                    startActivity(pIntent);
                                } else {
                                    Toast.makeText(ExamAnswerQuestionActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    String path = HttpActions.EXAM_COMMIT_ANSWER;
                                    String p1 = "mUserId=" + mUserId + ",";
                                    String p2 = "paperId=" + paperId + ",";
                                    String p3 = "consumeTime=" + answer_time + ",";
                                    String p4 = "error desc =" + desc + ",";
                                    String p5 = "error msg =" + result;
                                    // Failure codes are reported through addHttpErrAction with the
                                    // request inputs; the code must parse as an int, otherwise the
                                    // catch below ignores the failure.
                                    addHttpErrAction(Integer.parseInt(resultStr), path, p1 + p2 + p3 + p4 + p5, "hw-error-" + resultStr, result);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Reached after success, failure and caught exceptions alike, so the guard
                        // always clears.
                        ExamAnswerQuestionActivity.this.isRequesting = false;
                    }
                });
                // The full question list goes along with the answers keyed by position.
                answerManager.send(mUserId, paperId, answer_time, mAnswerMap, mQuestionList);
                HashMap<String, String> map = new HashMap<>();
                String action = "type";
                String value = "work_exam_student_do_detail_submit";
                map.put(action, value);
                // Records an analytics event for this submit, separate from the server request.
                UmengEvent.addEvent(this, "action_job", map);
            }
        }
    }

    //发送提交考试信息
    private void sendSubmitSuccessMsg(int rightNum) {
        // Posted as a Bundle on the default EventBus, reaching subscribers that accept Bundle,
        // with hasSubmit set to 2.
        Bundle bundle = new Bundle();
        bundle.putBoolean("exam_submitSuccess", true);
        bundle.putString("hwId", mExamBean.getId());
        bundle.putString("classId", mExamBean.getClassId());
        bundle.putInt("rightNum", rightNum);
        bundle.putInt("hasSubmit", 2);
        EventBus.getDefault().post(bundle);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    void onBack() {
        // The main screen is started only when opened with nextActivity "MainActivity", on tab 0
        // for students and tab 1 otherwise; finish() runs in every case.
        if (!TextUtils.isEmpty(nextActivity) && nextActivity.equals("MainActivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                intent.putExtra("tabIndex", 0);
            } else {
                intent.putExtra("tabIndex", 1);
            }
            startActivity(intent);
        }
        finish();
    }

}
