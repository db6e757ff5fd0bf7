/*
 * Response holder with a code, a message and a string-to-string result map; with no setters or
 * constructor, its fields can only be filled by deserialisation.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import java.io.Serializable;
import java.util.Map;

public class SchoolPeriod implements Serializable {
    private String code;
    private String message;
    private Map<String, String> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the map itself, not a copy, so changes made by a caller show in this bean.
     */
    public Map<String, String> getResult() {
        return result;
    }
}
