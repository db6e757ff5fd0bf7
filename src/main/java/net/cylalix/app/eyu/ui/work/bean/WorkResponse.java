/*
 * Wraps a homework reply's top-level fields as strings. paser reads result, desc and data from the
 * JSON text, and the setters allow building a reply by hand.
 */
package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONObject;

/**
 * A homework call's reply: result code, message and the raw data field.
 */
public class WorkResponse {
    private String result;
    private String desc;
    private String data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Reads result, desc and data (an object or array kept as its JSON text); null when the reply is not JSON. */
    public static WorkResponse paser(String string) {
        // Any exception while parsing is caught and turned into null, so callers must null-check
        // the result before reading it.
        try {
            JSONObject jo = new JSONObject(string);
            WorkResponse workResponse = new WorkResponse();
            // optString gives an empty string for a missing key, so a successfully parsed reply
            // never has null fields.
            workResponse.result = jo.optString("result");
            workResponse.desc = jo.optString("desc");
            workResponse.data = jo.optString("data");
            return workResponse;
        } catch (Exception e) {
            return null;
        }
    }
}
