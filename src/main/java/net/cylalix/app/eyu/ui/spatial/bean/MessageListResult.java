/*
 * Response of a message-list request: a code and message beside data, which holds a total count
 * and a list of messages; the board screen reads only data's list.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListResult implements Serializable {
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int total;
        private List<LeaveMessageBean> list;

        public int getTotal() {
            return total;
        }

        public List<LeaveMessageBean> getList() {
            return list;
        }
    }
}
