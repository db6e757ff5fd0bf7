/*
 * Holds a common reply shape as a Serializable bean: a code, a message, and data kept as one plain
 * string for the caller to parse.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

public class BaseResponseResult implements Serializable {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
