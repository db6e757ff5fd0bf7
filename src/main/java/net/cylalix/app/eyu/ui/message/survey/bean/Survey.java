/*
 * Holds one survey as parsed from JSON. It has no setters and no constructor, so its fields are
 * set only from outside by reflection, as a JSON parser does, and being Serializable it can be put
 * into an Intent or Bundle whole.
 */
package net.cylalix.app.eyu.ui.message.survey.bean;

import java.io.Serializable;

/**
 * 问卷调查（推送和列表接口里的同一 JSON）：status 1 未参与，2 已参与，其他已结束；nums 为参与人数。
 */
public class Survey implements Serializable {
    private String id;
    private String name;
    private String theme;
    private String createusername;
    private String viewurl;
    /**
     * Callers compare this with 1 and 2 only; any other value, including 0 when the JSON has no
     * status, counts as ended.
     */
    private int status;
    private int nums;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }

    public String getCreateusername() {
        return createusername;
    }

    public String getViewurl() {
        return viewurl;
    }

    public int getStatus() {
        return status;
    }

    public int getNums() {
        return nums;
    }
}
