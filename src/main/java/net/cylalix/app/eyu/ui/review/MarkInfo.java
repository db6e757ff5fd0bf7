/*
 * Models the reply for a mark's labels or signature: retCode, msg and a list of results, each
 * holding only a comments string.
 */
package net.cylalix.app.eyu.ui.review;

import java.util.List;

/**
 * The reply of a mark's labels or signature (comments: the text or the image).
 */
public class MarkInfo {
    private String retCode;
    private String msg;
    private List<MarkInfo.ResultBean> result;

    public String getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<MarkInfo.ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * The only field, so a label's text and a signature image both arrive as this one string.
         */
        private String comments;

        public String getComments() {
            return comments;
        }

    }
}
