/*
 * Carries one count, rightNum, set by Gson from the "member" object in
 * NewWorkGuidanceBean.parserBean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student's result on a guidance's questions.
 */
public class ExamAnalyzeMemberBean implements Serializable {
    private int rightNum;

    public int getRightNum() {
        return rightNum;
    }

}
