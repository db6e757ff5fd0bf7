/*
 * Read-only pair of opt and optTag for one option of a bank question, filled by a JSON mapper.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * An option of a question-bank question.
 */
public class WorkQuatilyQuestionOptionBean implements Serializable {
    private String opt;
    private String optTag;

    public String getOpt() {
        return opt;
    }

    public String getOptTag() {
        return optTag;
    }

}
