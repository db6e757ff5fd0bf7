/*
 * Rebuilds the question list from the JSON extra and shows one fragment per question in a
 * ViewPager, starting at "PagerIndex". The presence of "StudentNum", not its value, selects the
 * teacher fragment, which also receives the class size; otherwise the student fragment is used.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a test's questions with their analysis: the class's answers for the teacher (when
 * "StudentNum" is given), else one student's answers.
 */
public class ExamAnalyzeQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ExamQuestionBean> questions = questions(getIntent().getStringExtra("QuestionListStr"));
        final boolean forTeacher = getIntent().hasExtra("StudentNum");
        final int studentNum = getIntent().getIntExtra("StudentNum", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        titleTv.setText(getIntent().getStringExtra("Title"));
        ViewPager pager = new ViewPager(this);
        // A ViewPager that hosts fragments needs a view id so the fragment manager can attach the
        // pages to it.
        pager.setId(View.generateViewId());
        root.addView(titleTv);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // FragmentStatePagerAdapter keeps only nearby fragments and saves the state of the rest,
        // so a long test does not hold every page in memory.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return forTeacher ? ExamAnalyzeQuestionTeacherFragment.newInstance(questions.get(position), studentNum, position)
                        : ExamAnalyzeQuestionStudentFragment.newInstance(questions.get(position), position);
            }

            @Override
            public int getCount() {
                return questions.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("PagerIndex", 0));
    }

    /**
     * Returns an empty list, never null, for a null extra or for JSON that parses to null. Gson
     * needs the TypeToken to build a List of ExamQuestionBean rather than a list of generic maps.
     */
    static List<ExamQuestionBean> questions(String json) {
        List<ExamQuestionBean> list = json == null ? null
                : new Gson().<List<ExamQuestionBean>>fromJson(json, new TypeToken<List<ExamQuestionBean>>() {
        }.getType());
        return list == null ? new ArrayList<ExamQuestionBean>() : list;
    }
}
