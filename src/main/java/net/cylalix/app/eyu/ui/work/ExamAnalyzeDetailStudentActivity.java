/*
 * Loads one student's answers to one paper through ExamAnswerDetailManager and turns them into a
 * summary line and one list row per question. The student comes from studentId, which subclasses
 * override, and the paper comes from the "PaperId" extra. Tapping a row opens
 * ExamAnalyzeQuestionActivity with the whole question list as JSON and the tapped position, so the
 * analysis pages start on that question.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamBean;
import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamRequestBean;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerDetailManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's handed-in test: how many questions he got right, each question's result; a question
 * opens its analysis.
 */
public class ExamAnalyzeDetailStudentActivity extends BaseActivity {
    private TextView mSummaryTv;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSummaryTv = new TextView(this);
        mListView = new ListView(this);
        root.addView(mSummaryTv);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load(studentId(), getIntent().getStringExtra("PaperId"));
    }

    /** Whose test is shown. */
    protected String studentId() {
        return getIntent().getStringExtra("StudentId");
    }

    /** Shown above the result. */
    protected String studentName() {
        // Empty for the student's own view, so the summary starts with the test title.
        return "";
    }

    private void load(String studentId, String paperId) {
        ExamAnswerDetailManager manager = new ExamAnswerDetailManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ExamRequestBean>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(ExamAnalyzeDetailStudentActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(ExamRequestBean result) {
                dismissdialog();
                // Only the result code "000000" with a non-null bean counts as success; anything
                // else, including a null reply, shows the same failure toast.
                if (result == null || !"000000".equals(result.getResult()) || result.getBean() == null) {
                    Toast.makeText(ExamAnalyzeDetailStudentActivity.this, "获取测验结果失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                show(result.getBean());
            }
        });
        manager.request(studentId, paperId);
    }

    private void show(final ExamBean exam) {
        // A missing question list is treated as empty, which gives a summary of zero questions.
        final List<ExamQuestionBean> questions = exam.getQuestionList() == null ? new ArrayList<ExamQuestionBean>() : exam.getQuestionList();
        List<String> rows = new ArrayList<String>();
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            ExamQuestionBean.Result answer = questions.get(i).getResult();
            // A question counts as right only if it has a result whose status equals
            // ExamOptionBean.RIGHT; no result means it was not answered.
            boolean isRight = answer != null && answer.getStatus() == ExamOptionBean.RIGHT;
            right += isRight ? 1 : 0;
            // Each row holds the 1-based number, a verdict and, when answered, the user's answer;
            // for example, the second question answered wrong shows number 2, the wrong verdict,
            // then the answer.
            rows.add("第" + (i + 1) + "题  " + (answer == null ? "未作答" : isRight ? "正确" : "错误")
                    + (answer == null ? "" : "  作答：" + answer.getUserAnswer()));
        }
        mSummaryTv.setText(studentName() + exam.getTitle() + "\n全部" + questions.size() + "题    正确" + right + "题");
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ExamAnalyzeQuestionActivity.class);
            intent.putExtra("Title", exam.getTitle());
            // The list is serialized with Gson so it can travel as a string extra, and
            // ExamAnalyzeQuestionActivity.questions parses it back. No "StudentNum" extra is set,
            // so that screen shows the student pages.
            intent.putExtra("QuestionListStr", new Gson().toJson(questions));
            intent.putExtra("PagerIndex", position);
            startActivity(intent);
        });
    }
}
