/*
 * Holds a single userName; Gson creates these from each answer's "praiseList" array in
 * NewWorkGuidanceAnswerBean.parserList.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * Someone who praised a guidance answer.
 */
public class NewWorkGuidancePraiseBean implements Serializable {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
