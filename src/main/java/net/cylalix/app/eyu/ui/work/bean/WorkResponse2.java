/*
 * Has the same shape as WorkResponse, with result, data and desc, but its paser fills only result
 * and data.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

/**
 * A homework list call's reply: result code and the raw data field.
 */
public class WorkResponse2 {
    private String result;
    private String data;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** Reads result and data (an object kept as its JSON text); null when the reply is not JSON. */
    public static WorkResponse2 paser(String string) {
        // Any exception while parsing is caught and turned into a null return.
        try {
            JSONObject jo = new JSONObject(string);
            WorkResponse2 response = new WorkResponse2();
            response.result = jo.optString("result");
            // desc is never read here, so after paser it stays null unless setDesc is called;
            // WorkResponse is the parser that reads it.
            response.data = jo.optString("data");
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
