/*
 * Holds one question-bank question with its options, parsed from a JSON array by Gson. Two static
 * helpers turn the bank's difficulty and type codes into the values the question page uses.
 * quesComment and isJoin are the only fields with setters, so only they can change after parsing.
 */
package net.cylalix.app.eyu.ui.work.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * A question of the question bank.
 */
public class WorkQualityQuestionBean implements Serializable {
    private String quesId;
    private String quesContent;
    private String quesComment;
    private String answers;
    private String questypeId;
    private String degree;
    private int collectCount;
    private int isJoin;
    /**
     * Because the element type is WorkQuatilyQuestionOptionBean, Gson fills each option's opt and
     * optTag fields from the matching keys.
     */
    private List<WorkQuatilyQuestionOptionBean> optionList;

    public String getQuesId() {
        return quesId;
    }

    public String getQuesContent() {
        return quesContent;
    }

    public String getQuesComment() {
        return quesComment;
    }

    public void setQuesComment(String quesComment) {
        this.quesComment = quesComment;
    }

    public String getAnswers() {
        return answers;
    }

    public String getQuestypeId() {
        return questypeId;
    }

    public String getDegree() {
        return degree;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public List<WorkQuatilyQuestionOptionBean> getOptionList() {
        return optionList;
    }

    /** The question bank's difficulty as the question page shows it (the same text). */
    public static String transformDegreeForJS(String degree) {
        // Null becomes an empty string, so the result is never null; any other value, including an
        // empty string, passes through unchanged.
        return degree == null ? "" : degree;
    }

    /** The question page's type: 1 single choice, 2 multiple choice, 3 fill in the gap, 4 any other. */
    public static int transformQuestionTypeForJS(String questypeId) {
        // parseInt throws NumberFormatException on null, empty or non-numeric text, and all of
        // these fall to 4, just like numbers outside 1 to 3. For example, "2" gives 2, "7" gives
        // 4, "abc" gives 4, and " 1" with a leading space gives 4 because parseInt does not trim.
        try {
            int type = Integer.parseInt(questypeId);
            return type >= 1 && type <= 3 ? type : 4;
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    /**
     * A null array yields an empty list. Gson reads keys by field name, so renaming a field makes
     * that key silently stop mapping.
     */
    public static List<WorkQualityQuestionBean> paserList(JSONArray array) {
        return array == null ? new ArrayList<WorkQualityQuestionBean>()
                : new Gson().<List<WorkQualityQuestionBean>>fromJson(array.toString(), new TypeToken<List<WorkQualityQuestionBean>>() {
        }.getType());
    }
}
