/*
 * Holds the login server's answer about one class as four strings, readable but not settable from
 * this code.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

/**
 * Reply of the login server about a class: result, scan text, login and board entry states.
 */
public class AuthClassBean {
    /**
     * All fields are Strings with no setters here, so they only get values when parsed.
     */
    private String result;
    private String scan;
    private String loginStatus;
    private String boardEntry;

    public String getResult() {
        return result;
    }

    public String getScan() {
        return scan;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getBoardEntry() {
        return boardEntry;
    }
}
