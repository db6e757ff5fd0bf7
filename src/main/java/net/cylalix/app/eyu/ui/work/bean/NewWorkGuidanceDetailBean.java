/*
 * Holds a reply's result code and its NewWorkGuidanceBean; both fields have setters and no parsing
 * lives here, so whatever builds it sets result and data itself.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * The reply of a guidance's detail.
 */
public class NewWorkGuidanceDetailBean implements Serializable {
    private String result;
    private NewWorkGuidanceBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public NewWorkGuidanceBean getData() {
        return data;
    }

    public void setData(NewWorkGuidanceBean data) {
        this.data = data;
    }

}
