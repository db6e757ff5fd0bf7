/*
 * Hosts a three-tab question picker and a popup filter for question type, difficulty and source
 * area. launch puts the textbook and chapter context into intent extras, and onCreate reads them
 * back in initData before the user, views and pager are set up. The filter choice is kept in
 * public value fields and matching index fields. The popup edits local copies of these and writes
 * them back only when OK is pressed, then posts an EventBus Bundle so subscribers can react to the
 * new filter.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.widget.MultiRadioGroup;
import net.cylalix.app.eyu.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;

public class WorkExamCreateAllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used two ways: it is the argument given to every fragment's newInstance, and it is compared
     * with the pager's current item, where page index 1 is the shared-questions tab.
     */
    public static final int FRAGMENT_EXAM = 1;

    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    /**
     * Order must match mFragments, because getPageTitle and getItem look up both arrays with the
     * same position.
     */
    private String[] mTitles = new String[]{"我的习题", "共享习题", "精品习题"};
    /**
     * Built once, when the activity object is created, and the adapter hands back these same
     * instances every time.
     */
    private Fragment[] mFragments = new Fragment[]{WorkExamMyQuseFragment.newInstance(FRAGMENT_EXAM),
            WorkExamShareQuseFragment.newInstance(FRAGMENT_EXAM), WorkExamClassicFragment.newInstance(FRAGMENT_EXAM)};

    /**
     * Filled by initFilterData in the same order as questTypeIds, so entry 1 "单选题" lines up with
     * rb_type_single.
     */
    private List<String> mCateList = new ArrayList<String>();
    private List<String> mDegreeList = new ArrayList<String>();

    ImageButton btnSelectFileter;
    private String mPeriodId;
    private String mChapterId;
    private boolean isLeaf;
    private String mChapterName;
    private String mSubjectId;
    private String mSubjectName;
    private String mTextbookId;
    private String mTextbookName;
    private JyUser mJyUser;
    private String mUserId;
    /**
     * Set in initParams from DisplayUtil.
     */
    public int mScreenHeight;



    private PopupWindow mFilterPopupWindow;

    private RelativeLayout mLayout_shadow;

    /**
     * Comma-separated type codes: "0" is single choice, "1" is multiple choice, "2" is true/false,
     * and "0,1,2" is all types.
     */
    public String questType = "0,1,2";
    /**
     * 100 stands for all difficulties; otherwise 0 through 4 go from easy to very hard, as set by
     * the difficulty listener.
     */
    public int intdifficulty = 100;
    /**
     * "3" is all areas, "1" is school and "-1" is the user's own questions.
     */
    public String intArea = "3";

    /**
     * Each array is indexed by the matching *Index field, with index 0 being the "all" button, so
     * the order must match the indices set in the listeners.
     */
    private final int[] questTypeIds = new int[]{R.id.rb_type_all, R.id.rb_type_single, R.id.rb_type_mutil, R.id.rb_type_rightwrong};
    private final int[] questDiffIds = new int[]{R.id.rb_ndegree_all, R.id.rb_ndegree_easy, R.id.rb_ndegree_littesimple, R.id.rb_ndegree_simple, R.id.rb_ndegree_hard, R.id.rb_ndegree_veryhard};
    private final int[] questAreaIds = new int[]{R.id.rb_area_all, R.id.rb_area_school, R.id.rb_area_myself};

    /**
     * Used when the popup is rebuilt, to re-check the button that was last committed.
     */
    public int questTypeIndex = 0;
    public int questDiffIndex = 0;
    public int questAreaIndex = 0;

    /**
     * The extra keys must be spelled exactly as initData reads them.
     */
    public static void launch(Context context, String periodId, String chapterId, boolean IsLeaf, String chapterName,
            String subjectId, String subjectName, String textbookId, String textbookName) {
        Intent intent = new Intent(context, WorkExamCreateAllActivity.class);
        intent.putExtra("PeriodId", periodId);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("IsLeaf", IsLeaf);
        intent.putExtra("ChapterName", chapterName);
        intent.putExtra("SubjectId", subjectId);
        intent.putExtra("SubjectName", subjectName);
        intent.putExtra("TextbookId", textbookId);
        intent.putExtra("TextbookName", textbookName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData fills the context fields, initParams loads the user, and
        // only then are the views and pager built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_create_homework_allquest_activity);
        initData();
        initParams();

        initViews();

        initViewPager();
        MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);

        initFilterData();
    }

    private void initFilterData() {
        mCateList.clear();
        mDegreeList.clear();
        mCateList.add("全部");
        mCateList.add("单选题");
        mCateList.add("多选题");
        mCateList.add("判断题");
        mDegreeList.add("全部");
        mDegreeList.add("容易");
        mDegreeList.add("较易");
        mDegreeList.add("一般");
        mDegreeList.add("较难");
        mDegreeList.add("困难");
    }

    private void initViews() {

        //初始化界面title部分
        TextView titleTv = (TextView) findViewById(R.id.title);
        btnSelectFileter = (ImageButton) findViewById(R.id.btnSelectFileter);
        btnSelectFileter.setVisibility(View.VISIBLE);
        btnSelectFileter.setOnClickListener(this);

        mLayout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);

        titleTv.setText("题目选择");
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.VISIBLE);
    }

    private void initParams() {
        // Expects a JyUser saved under "eyu.user", because getPersonid is called on the result
        // with no null check.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mScreenHeight = DisplayUtil.getScreenHeight(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // When there is no intent, every string field stays null and isLeaf stays false.
        if (intent != null) {
            mPeriodId = intent.getStringExtra("PeriodId");
            mChapterId = intent.getStringExtra("ChapterId");
            isLeaf = intent.getBooleanExtra("IsLeaf", false);
            mChapterName = intent.getStringExtra("ChapterName");
            mSubjectId = intent.getStringExtra("SubjectId");
            mSubjectName = intent.getStringExtra("SubjectName");
            mTextbookId = intent.getStringExtra("TextbookId");
            mTextbookName = intent.getStringExtra("TextbookName");
        }
    }

    private void initViewPager() {

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mTabs.setShouldExpand(true);
        mTabs.setTabPaddingLeftRight(14);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page alive whichever tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new MyPagerChangeListener());

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Back finishes the activity and the filter button opens a new popup; the tracking call
        // after the switch runs for every click.
        switch (view.getId()) {

            case R.id.leftBtn:
                finish();
                break;

            case R.id.btnSelectFileter:
                initFilterView(btnSelectFileter);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 初始化popwindow
    private void initFilterView(View view) {

        // Single-element arrays let the anonymous listeners change these working copies, because
        // captured locals must be final. Dismissing without OK throws the copies away, so the
        // committed filter stays as it was.
        final String[] mquestType = new String[]{questType};
        final int[] mquestTypeIndex = new int[]{questTypeIndex};


        final int[] mintdifficulty = new int[]{intdifficulty};
        final int[] mquestDiffIndex = new int[]{questDiffIndex};

        final String[] mquestArea = new String[]{intArea};
        final int[] mquestAreaIndex = new int[]{questAreaIndex};

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater.inflate(R.layout.popup_window_degree_filter_notify, null);

        // The area section only makes sense on page index 1, so it is hidden on the other tabs
        // each time the popup opens.
        if (mViewPager.getCurrentItem() != FRAGMENT_EXAM) {
            menuView.findViewById(R.id.llsharearea).setVisibility(View.GONE);
        } else {
            menuView.findViewById(R.id.llsharearea).setVisibility(View.VISIBLE);
        }


        Button btnOK = (Button) menuView.findViewById(R.id.btnOk);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The popup closes first, then the copies are committed to the fields.
                if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                }

                questType = mquestType[0];
                questTypeIndex = mquestTypeIndex[0];

                intdifficulty = mintdifficulty[0];
                questDiffIndex = mquestDiffIndex[0];

                intArea = mquestArea[0];
                questAreaIndex = mquestAreaIndex[0];

                // Posted only after all six fields are updated, so any subscriber reading them
                // sees the new filter.
                sendQuestionTypeChangeMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        RadioGroup rg_answer_type = (RadioGroup) menuView.findViewById(R.id.rg_answer_type);
        MultiRadioGroup rg_answer_degree = (MultiRadioGroup) menuView.findViewById(R.id.rg_answer_degree);
        RadioGroup rg_area_type = (RadioGroup) menuView.findViewById(R.id.rg_area_degree);

        rg_answer_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id not listed here leaves the copies unchanged.
                switch (i) {
                    case R.id.rb_type_all:
                        mquestType[0] = "0,1,2";
                        mquestTypeIndex[0] = 0;
                        break;

                    case R.id.rb_type_single:
                        mquestType[0] = "0";
                        mquestTypeIndex[0] = 1;
                        break;

                    case R.id.rb_type_mutil:
                        mquestType[0] = "1";
                        mquestTypeIndex[0] = 2;
                        break;

                    case R.id.rb_type_rightwrong:
                        mquestType[0] = "2";
                        mquestTypeIndex[0] = 3;
                        break;

                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });

        // Index i follows questDiffIds; for example, rb_ndegree_simple sets difficulty 2 and index
        // 3.
        rg_answer_degree.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MultiRadioGroup multiRadioGroup, int i) {
                switch (i) {
                    case R.id.rb_ndegree_all:
                        mintdifficulty[0] = 100;
                        mquestDiffIndex[0] = 0;
                        break;

                    case R.id.rb_ndegree_easy:
                        mintdifficulty[0] = 0;
                        mquestDiffIndex[0] = 1;
                        break;

                    case R.id.rb_ndegree_littesimple:
                        mintdifficulty[0] = 1;
                        mquestDiffIndex[0] = 2;
                        break;

                    case R.id.rb_ndegree_simple:
                        mintdifficulty[0] = 2;
                        mquestDiffIndex[0] = 3;
                        break;

                    case R.id.rb_ndegree_hard:
                        mintdifficulty[0] = 3;
                        mquestDiffIndex[0] = 4;
                        break;

                    case R.id.rb_ndegree_veryhard:
                        mintdifficulty[0] = 4;
                        mquestDiffIndex[0] = 5;
                        break;
                }
            }
        });

        rg_area_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // "-1" for the user's own questions, with index 2 matching questAreaIds[2].
                switch (i) {
                    case R.id.rb_area_all:
                        mquestArea[0] = "3";
                        mquestAreaIndex[0] = 0;
                        break;

                    case R.id.rb_area_school:
                        mquestArea[0] = "1";
                        mquestAreaIndex[0] = 1;
                        break;

                    case R.id.rb_area_myself:
                        mquestArea[0] = "-1";
                        mquestAreaIndex[0] = 2;
                        break;

                }
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });

        // Index 0 is not restored here, so the popup shows whatever the layout checks by default.
        // Calling setChecked fires the listener above, which resets the copies to the values
        // already committed.
        if (questTypeIndex != 0) {
            RadioButton selectQuestTypeBt = (RadioButton) rg_answer_type.findViewById(questTypeIds[questTypeIndex]);
            selectQuestTypeBt.setChecked(true);
        }

        // The "all" difficulty button is unchecked explicitly before the saved one is checked, so
        // only the restored choice shows as selected.
        if (questDiffIndex != 0) {
            RadioButton radioButtonFirst = (RadioButton) rg_answer_degree.findViewById(questDiffIds[0]);
            radioButtonFirst.setChecked(false);
            RadioButton radioButton = (RadioButton) rg_answer_degree.findViewById(questDiffIds[questDiffIndex]);
            radioButton.setChecked(true);
        }


        if (questAreaIndex != 0) {
            RadioButton areaBt = (RadioButton) rg_area_type.findViewById(questAreaIds[questAreaIndex]);
            areaBt.setChecked(true);
        }


        //阴影
        mLayout_shadow.setVisibility(View.VISIBLE);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // Dismisses when a finger lifts outside the filter panel. Event coordinates are relative
        // to menuView, and getHitRect gives bounds in the panel's parent coordinates, so the two
        // match when the panel is a direct child of the root. Returning true consumes every touch
        // on the root view.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = menuView.findViewById(R.id.degree_filter_pan);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                view.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!rect.contains(x, y)) {
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                        }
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
                mLayout_shadow.setVisibility(View.INVISIBLE);
            }
        });

        // Below Android N the popup drops down from the anchor. From N on it is placed at the
        // anchor's on-screen bottom-left: for an anchor visible at left 600 and bottom 120, the
        // popup's top-left is placed at (600, 120).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            mFilterPopupWindow.showAsDropDown(view);
        } else {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            mFilterPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, visibleFrame.left, visibleFrame.bottom);
        }
    }

    /**
     * Subscribers receive a plain Bundle carrying a true flag under "sendQuestionTypeChangeMsg",
     * and then read the new filter from the activity's public fields.
     */
    private void sendQuestionTypeChangeMsg() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("sendQuestionTypeChangeMsg", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * getItem returns the pre-built instance from mFragments instead of creating a new one, and
     * the page count is fixed by that array's length.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

    /**
     * Every callback is empty, so changing pages does not affect the filter state.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

    }

}
