/*
 * Response holder for a batch class authorisation check: a result code, a description and one
 * ClassAuth entry per person and class.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

public class BatchClassAuthResp {
    public String result;
    public String desc;
    public ArrayList<ClassAuth> batchAuthVOList;
    /**
     * Inner non-static class, so building one outside the response needs an enclosing
     * BatchClassAuthResp instance.
     */
    public class ClassAuth {
        public String personId;
        public String classId;
        public boolean ableSendMessage;
    }
}
