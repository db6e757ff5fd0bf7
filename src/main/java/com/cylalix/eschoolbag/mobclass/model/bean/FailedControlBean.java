/*
 * Holds the refusal message, read-only; no setter or constructor in this class sets it.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * Why the PC refused the connection.
 */
public class FailedControlBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
