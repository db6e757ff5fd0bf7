/*
 * Models the period query reply: result, resultDesc and a list of periods, each with an id and a
 * name. toString returns the name, so a picker can show the bean directly.
 */
package net.cylalix.app.eyu.ui.settings.bean;

import java.util.List;

/**
 * Reply of the textbook service's period query: result code, description and the choices.
 */
public class PeriodsListInfo {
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
        private String periodId;
        private String periodName;

        public String getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        /** The text the picker wheel shows. */
        @Override
        public String toString() {
            // A missing name gives null here.
            return periodName;
        }
    }
}
