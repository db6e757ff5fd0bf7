/*
 * Models the followed-textbook reply: data wraps textbookList, whose entries are the Parcelable
 * textbook beans of TextbookListInfo.
 */
package net.cylalix.app.eyu.ui.settings.bean;

import java.util.ArrayList;

/**
 * Reply of the textbook service's list of textbooks the user follows.
 */
public class MyTextbookListInfo {
    private String result;
    private String resultDesc;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** An ArrayList: the screens hand it on as a Parcelable list extra. */
        private ArrayList<TextbookListInfo.DataBean> textbookList;

        /**
         * Returns the stored list itself, so a caller's changes change the bean.
         */
        public ArrayList<TextbookListInfo.DataBean> getTextbookList() {
            return textbookList;
        }
    }
}
