/*
 * Lists the names of the unsubmitted members passed in the intent and sends one reminder to all of
 * them through HomeWorkSendRemindManager. names and studentList are built in one pass in the same
 * order. The first feeds the ListView, and the second, as studentId and studentName maps, feeds
 * the reminder request. The test's ids, names and work type also come from the extras.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The students who have not handed in a test yet, and a button that reminds them all.
 */
public class WorkUncommittedActivity extends BaseActivity {
    /** "is_guidance" value of a test (the work type the reminder is sent with). */
    public static final int TIPS_TYPE_FOR_EXAM = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // A missing list gives no names, so the title reads 未提交0人 and the button stays disabled.
        final List<ExamMemberBean> members = (List<ExamMemberBean>) extras.getSerializable("exam_uncommited_list");
        List<String> names = new ArrayList<String>();
        final List<Map<String, String>> studentList = new ArrayList<Map<String, String>>();
        for (int i = 0; members != null && i < members.size(); i++) {
            names.add(members.get(i).getUserName());
            // Each student becomes a map with the keys studentId and studentName, which is passed
            // as it stands to sendRemind.
            Map<String, String> student = new HashMap<String, String>();
            student.put("studentId", members.get(i).getUserId());
            student.put("studentName", members.get(i).getUserName());
            studentList.add(student);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        // A missing courseName or hwContent prints as empty text, and the count is the number of
        // members listed.
        titleTv.setText(extras.getString("courseName", "") + "  " + extras.getString("hwContent", "") + "\n未提交" + names.size() + "人");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        final Button remindBtn = new Button(this);
        remindBtn.setText("一键提醒");
        // With nobody listed there is no one to remind, so the button starts disabled.
        remindBtn.setEnabled(!names.isEmpty());
        remindBtn.setOnClickListener(v -> {
            // The button is disabled at once, so taps while a request is out cannot send the same
            // reminder again.
            remindBtn.setEnabled(false);
            new HomeWorkSendRemindManager().sendRemind(extras.getString("hwId"), extras.getString("cid"),
                    extras.getInt("is_guidance", TIPS_TYPE_FOR_EXAM), studentList, new ChatUtils.CallBack<Boolean>() {
                        @Override
                        public void doNext(Boolean success) {
                            // The button comes back after either outcome, so a failed reminder can
                            // be sent again.
                            remindBtn.setEnabled(true);
                            Toast.makeText(WorkUncommittedActivity.this, success ? "提醒成功" : "提醒失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        root.addView(titleTv);
        // Height 0 with weight 1 gives the list all the space between the title and the button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(remindBtn);
        setContentView(root);
    }
}
