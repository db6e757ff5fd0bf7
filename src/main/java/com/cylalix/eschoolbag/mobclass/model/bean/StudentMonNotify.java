/*
 * Carries one message string, set by the constructor and read through getMsg.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Tells the monitoring screen that student screens changed.
 */
public class StudentMonNotify {
    private String msg;

    public StudentMonNotify(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
