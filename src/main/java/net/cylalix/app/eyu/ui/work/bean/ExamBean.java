/*
 * Holds a test's header fields, counts and two lists; ExamRequestBean.paserBean builds it with
 * Gson from the reply's "data" object, and the same pass fills questionList and memberList with
 * ExamQuestionBean and ExamMemberBean items.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An online test: paper, class, questions and who took part.
 */
public class ExamBean implements Serializable {
    /**
     * Gson matches JSON keys to these field names, so renaming a field silently leaves it at null
     * or 0 instead of failing.
     */
    private String id;
    private String title;
    private String classId;
    private String subjectName;
    private String chapterName;
    private String createTime;
    private String createrName;
    /**
     * These counts come straight from the reply; nothing here ties them to the sizes of the lists
     * below.
     */
    private int partInNum;
    private int studentNum;
    private int questionNum;
    private List<ExamQuestionBean> questionList;
    private List<ExamMemberBean> memberList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClassId() {
        return classId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreaterName() {
        return createrName;
    }

    public int getPartInNum() {
        return partInNum;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public List<ExamQuestionBean> getQuestionList() {
        return questionList;
    }

    public List<ExamMemberBean> getMemberList() {
        return memberList;
    }

}
