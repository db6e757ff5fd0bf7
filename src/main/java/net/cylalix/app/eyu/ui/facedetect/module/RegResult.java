/*
 * Keeps the response text unparsed; getJsonRes returns null until setJsonRes has been called.
 */
package net.cylalix.app.eyu.ui.facedetect.module;

/**
 * 人脸注册/校验/识别的返回结果（原始json）
 */
public class RegResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
