/*
 * Builds a scrollable answer sheet in code from the guidance bean in the intent, with one input
 * per question. On submit it gathers the answers into a map keyed by question position and sends
 * them with the seconds spent on the sheet. mInputs ties the two steps together: commit reads it
 * in the same order onCreate filled it, so entry i always belongs to question i. A success reply
 * posts a Bundle on EventBus and closes the screen, while a failure keeps the sheet open for
 * another try.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The student answers a guidance's questions (choices ticked, gaps filled, several gaps separated
 * by spaces) and hands them in; the guidance screen then reloads.
 */
public class WorkGuidanceAnswerQuestionActivity extends BaseActivity {
    private NewWorkGuidanceBean mGuidanceBean;
    /**
     * There is one entry per question, in display order: an EditText for a type 3 question,
     * otherwise the List<CheckBox> of its options. The index also serves as the answer key.
     */
    private final List<Object> mInputs = new ArrayList<Object>();
    /**
     * Set in onCreate; commit sends the whole seconds passed since then as the time spent.
     */
    private long mStartTime;

    public static void launch(Context context, NewWorkGuidanceBean bean) {
        Intent intent = new Intent(context, WorkGuidanceAnswerQuestionActivity.class);
        // The bean travels as a Serializable extra, and onCreate reads it back under the same key.
        intent.putExtra("GuidanceBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        mGuidanceBean = (NewWorkGuidanceBean) getIntent().getSerializableExtra("GuidanceBean");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<ExamQuestionBean> questions = mGuidanceBean.getQuestionList();
        // A null question list gives a sheet with only the submit button, and commit then meets no
        // inputs and sends an empty map.
        for (int i = 0; questions != null && i < questions.size(); i++) {
            ExamQuestionBean question = questions.get(i);
            TextView contentTv = new TextView(this);
            // Numbering starts at 1, and the question content is parsed as HTML, so its tags are
            // rendered rather than shown.
            contentTv.setText(Html.fromHtml((i + 1) + ". " + question.getContent()));
            list.addView(contentTv);
            // Type 3 gets a single free-text field, and every other type gets one CheckBox per
            // option.
            if (question.getType() == 3) {
                EditText gapEt = new EditText(this);
                list.addView(gapEt);
                mInputs.add(gapEt);
            } else {
                List<CheckBox> boxes = new ArrayList<CheckBox>();
                for (ExamOptionBean option : question.getOptionList()) {
                    final CheckBox box = new CheckBox(this);
                    // Html.fromHtml returns a Spanned, and joining it with + keeps only its plain
                    // text, so any styling in the option is lost.
                    box.setText(option.getOrderABC() + ". " + Html.fromHtml(option.getContent()));
                    // Type 1 acts as single choice: after a click only the clicked box stays
                    // checked, or none when the click unchecked it. For example, with A checked,
                    // clicking B leaves only B, and clicking B again clears all. Other types allow
                    // several boxes.
                    if (question.getType() == 1) {
                        box.setOnClickListener(v -> {
                            for (CheckBox other : boxes) {
                                other.setChecked(other == box && box.isChecked());
                            }
                        });
                    }
                    boxes.add(box);
                    list.addView(box);
                }
                // The whole group is stored as one entry, so the question keeps a single index in
                // mInputs.
                mInputs.add(boxes);
            }
        }
        Button commitBtn = new Button(this);
        commitBtn.setText("提交");
        commitBtn.setOnClickListener(v -> commit());
        list.addView(commitBtn);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /**
     * Collects one answer per input and refuses to send while any question is blank. Otherwise it
     * submits through WorkGuidanceDetailAnswerManager for the stored user.
     */
    private void commit() {
        HashMap<String, Object> answerMap = new HashMap<String, Object>();
        for (int i = 0; i < mInputs.size(); i++) {
            Object input = mInputs.get(i);
            if (input instanceof EditText) {
                // Trimming first keeps edge spaces from making empty parts, and the split on
                // whitespace runs turns "3  x" into {"3", "x"}, one entry per gap.
                String text = ((EditText) input).getText().toString().trim();
                if (!text.isEmpty()) {
                    answerMap.put(String.valueOf(i), text.split("\\s+"));
                }
            } else {
                List<Integer> chosen = new ArrayList<Integer>();
                List<CheckBox> boxes = (List<CheckBox>) input;
                // Choices are stored as 0-based option positions: ticking the first and third
                // boxes gives [0, 2].
                for (int k = 0; k < boxes.size(); k++) {
                    if (boxes.get(k).isChecked()) {
                        chosen.add(k);
                    }
                }
                if (!chosen.isEmpty()) {
                    answerMap.put(String.valueOf(i), chosen);
                }
            }
        }
        // Only answered questions enter the map, so a smaller map means at least one question was
        // left blank.
        if (answerMap.size() < mInputs.size()) {
            Toast.makeText(this, "还有题目未作答", Toast.LENGTH_SHORT).show();
            return;
        }
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(WorkGuidanceAnswerQuestionActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(WorkResponse result) {
                dismissdialog();
                // Only the result code "000000" counts as success. Any other code, or a null
                // result, shows the failure toast and leaves the sheet as filled.
                if (result != null && "000000".equals(result.getResult())) {
                    Toast.makeText(WorkGuidanceAnswerQuestionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CommitGuidanceSuccess", true);
                    // The event is a plain Bundle carrying CommitGuidanceSuccess = true, so a
                    // subscriber has to check that key to recognise it.
                    EventBus.getDefault().post(bundle);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(WorkGuidanceAnswerQuestionActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Time spent is whole seconds, truncated: 95,800 ms since onCreate gives 95. The full
        // question list goes along with answers whose keys are question positions as strings.
        manager.addAnswer(mGuidanceBean.getId(), user.getPersonid(), user.getName(),
                (System.currentTimeMillis() - mStartTime) / 1000, answerMap, mGuidanceBean.getQuestionList());
    }
}
