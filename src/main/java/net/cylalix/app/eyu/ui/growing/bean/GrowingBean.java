/*
 * Top-level response of the growth feed: result and desc as strings, and the list of posts in
 * data; there are no setters.
 */
package net.cylalix.app.eyu.ui.growing.bean;

import java.io.Serializable;
import java.util.List;

public class GrowingBean implements Serializable {
    private String result;
    private String desc;
    private List<GrowingShowV2Vo> data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<GrowingShowV2Vo> getData() {
        return data;
    }
}
