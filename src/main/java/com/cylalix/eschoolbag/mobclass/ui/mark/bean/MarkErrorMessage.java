/*
 * Only the message text can be read; result is kept but has no getter.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Error reply of the PC to a mark command.
 */
public class MarkErrorMessage {
    private String result;
    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }
}
