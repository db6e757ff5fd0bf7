/*
 * Wraps a message string given to the constructor; no getter reads it back.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Tells the screens that the PC replayed an activity; message "0".
 */
public class ReplayNotifyMessage {
    private String message;

    public ReplayNotifyMessage(String message) {
        this.message = message;
    }
}
