/*
 * Common reply envelope: Gson fills code and message from any of several key names and data from
 * "data", and the raw text is kept beside them. Success means code equals "000000" exactly.
 */
package net.cylalix.app.eyu.recast.http2;

import com.google.gson.annotations.SerializedName;

/**
 * <p>描述:网络请求统一返回类 </p>
 */
public class ApiResponse<T> {

    //服务器返回码
    @SerializedName(value = "result", alternate = {"code", "retCode"})
    public String code;

    //服务器返回描述
    @SerializedName(value = "resultDesc", alternate = {"desc", "message", "retDesc"})
    public String message;//例如eis "message": "操作成功",

    //服务器返回的数据
    public T data;

    //返回的原始数据，因为可能包含data的解析错误，仍然要保
    // 存原始数据
    public String response;

    public boolean isSuccess() {
        return "000000".equals(code);
    }

    public String string() {
        return response;
    }
}
