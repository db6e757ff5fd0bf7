/*
 * Reuses the student result screen for a teacher. The student is taken from the "MemberList" list
 * at position "Index" instead of from the "StudentId" extra, and the student's name is put before
 * the summary.
 */
package net.cylalix.app.eyu.ui.work;

import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;

import java.util.List;

/**
 * The teacher's view of one student's handed-in test ("MemberList" at "Index").
 */
public class ExamAnalyzeDetailTeacherActivity extends ExamAnalyzeDetailStudentActivity {

    private ExamMemberBean member() {
        List<ExamMemberBean> members = (List<ExamMemberBean>) getIntent().getSerializableExtra("MemberList");
        return members.get(getIntent().getIntExtra("Index", 0));
    }

    @Override
    protected String studentId() {
        return member().getUserId();
    }

    @Override
    protected String studentName() {
        return member().getUserName() + "  ";
    }
}
