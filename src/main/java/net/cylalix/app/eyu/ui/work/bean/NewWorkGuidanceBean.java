/*
 * Holds a guidance with its counts, resources, questions, students and answers; parserBean builds
 * it from one JSONObject, reading scalars with optString and optInt, letting Gson turn the member
 * object and four arrays into beans, and handing resourceList and userAnswerList to
 * WorkExtraBean.parserList and NewWorkGuidanceUserAnswerBean.parserList. Only userAnswerList has a
 * setter, so it is the one part callers can swap after parsing.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.List;
import org.json.JSONObject;

/**
 * A pre-class guidance: content, resources, questions and the students' answers.
 */
public class NewWorkGuidanceBean implements Serializable {
    private String id;
    private String subject;
    private String teacherName;
    private String chapterName;
    private String content;
    private String answerType;
    private String pushDate;
    private String needAnswer;
    private int partInNum;
    private int studentNum;
    private ExamAnalyzeMemberBean member;
    private List<String> joinList;
    private List<ExamQuestionBean> questionList;
    private List<WorkGuidanceQuestionMemberBean> questionMemberList;
    private List<WorkExtraBean> resourceList;
    private List<NewWorkGuidanceStudentBean> studentList;
    private List<NewWorkGuidanceUserAnswerBean> userAnswerList;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getPushDate() {
        return pushDate;
    }

    public String getNeedAnswer() {
        return needAnswer;
    }

    public int getPartInNum() {
        return partInNum;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public ExamAnalyzeMemberBean getMember() {
        return member;
    }

    public List<String> getJoinList() {
        return joinList;
    }

    public List<ExamQuestionBean> getQuestionList() {
        return questionList;
    }

    public List<WorkGuidanceQuestionMemberBean> getQuestionMemberList() {
        return questionMemberList;
    }

    public List<WorkExtraBean> getResourceList() {
        return resourceList;
    }

    public List<NewWorkGuidanceStudentBean> getStudentList() {
        return studentList;
    }

    public List<NewWorkGuidanceUserAnswerBean> getUserAnswerList() {
        return userAnswerList;
    }

    public void setUserAnswerList(List<NewWorkGuidanceUserAnswerBean> userAnswerList) {
        this.userAnswerList = userAnswerList;
    }

    public static NewWorkGuidanceBean parserBean(JSONObject json) {
        NewWorkGuidanceBean bean = new NewWorkGuidanceBean();
        // A null json returns a bean whose strings and lists are all null and whose counts are 0,
        // unlike the empty lists a non-null json yields.
        if (json == null) {
            return bean;
        }
        // One Gson instance serves all the nested conversions below.
        Gson gson = new Gson();
        bean.id = json.optString("id");
        bean.subject = json.optString("subject");
        bean.teacherName = json.optString("teacherName");
        bean.chapterName = json.optString("chapterName");
        bean.content = json.optString("content");
        bean.answerType = json.optString("answerType");
        bean.pushDate = json.optString("pushDate");
        bean.needAnswer = json.optString("needAnswer");
        // optInt gives 0 for a missing or non-numeric value.
        bean.partInNum = json.optInt("partInNum");
        bean.studentNum = json.optInt("studentNum");
        // optString returns the member object as JSON text, which Gson parses back; a missing key
        // falls back to "{}", so member becomes an empty ExamAnalyzeMemberBean with rightNum 0
        // rather than null.
        bean.member = gson.fromJson(json.optString("member", "{}"), ExamAnalyzeMemberBean.class);
        // The same pattern with "[]" gives an empty list for each missing array, and each
        // TypeToken subclass carries the element type Gson needs to build beans instead of maps.
        bean.joinList = gson.fromJson(json.optString("joinList", "[]"), new TypeToken<List<String>>() {
        }.getType());
        bean.questionList = gson.fromJson(json.optString("questionList", "[]"), new TypeToken<List<ExamQuestionBean>>() {
        }.getType());
        bean.questionMemberList = gson.fromJson(json.optString("questionMemberList", "[]"), new TypeToken<List<WorkGuidanceQuestionMemberBean>>() {
        }.getType());
        bean.studentList = gson.fromJson(json.optString("studentList", "[]"), new TypeToken<List<NewWorkGuidanceStudentBean>>() {
        }.getType());
        // These two lists go through their own parser methods rather than Gson, so their handling
        // of a missing array depends on those methods.
        bean.resourceList = WorkExtraBean.parserList(json.optJSONArray("resourceList"));
        bean.userAnswerList = NewWorkGuidanceUserAnswerBean.parserList(json.optJSONArray("userAnswerList"));
        return bean;
    }
}
