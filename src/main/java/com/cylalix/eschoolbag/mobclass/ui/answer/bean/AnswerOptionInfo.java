/*
 * Holds one answer option: its label, whether it is the right answer, the ids of students who
 * chose it, and how many answers it got out of a total. Both adapters read the name, the right
 * flag, num and total from it. It implements Serializable so that the whole object, including
 * StudentIds, can go through Java serialization.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerOptionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    String OptionName;
    boolean IsRightOption;
    /**
     * The constructor does not set this, so it stays null until setStudentIds is called.
     */
    ArrayList<Integer> StudentIds;
    /**
     * AnswerResultAdapter turns num and total into the bar percentage num * 100 / total. A total
     * of 0 leaves the bar at 0.
     */
    int num;
    int total;

    public AnswerOptionInfo(String OptionName, boolean IsRightOption, int num, int total) {
        this.OptionName = OptionName;
        this.IsRightOption = IsRightOption;
        this.num = num;
        this.total = total;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public boolean isRightOption() {
        return IsRightOption;
    }

    public void setRightOption(boolean rightOption) {
        IsRightOption = rightOption;
    }

    public ArrayList<Integer> getStudentIds() {
        return StudentIds;
    }

    public void setStudentIds(ArrayList<Integer> studentIds) {
        StudentIds = studentIds;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // StudentIds prints as "null" when it was never set.
        return "AnswerOptionInfo{" +
                "OptionName='" + OptionName + '\'' +
                ", IsRightOption=" + IsRightOption +
                ", StudentIds=" + StudentIds +
                ", num=" + num +
                ", total=" + total +
                '}';
    }
}
