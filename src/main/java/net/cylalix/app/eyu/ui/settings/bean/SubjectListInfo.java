/*
 * Models the subject query reply: result, resultDesc and a list of subjects, each with an id and a
 * name. toString returns the name, so a picker can show the bean directly.
 */
package net.cylalix.app.eyu.ui.settings.bean;

import java.util.List;

/**
 * Reply of the textbook service's subject query: result code, description and the choices.
 */
public class SubjectListInfo {
    private String result;
    private String resultDesc;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        /** The text the picker wheel shows. */
        @Override
        public String toString() {
            // A missing name gives null here.
            return subjectName;
        }
    }
}
