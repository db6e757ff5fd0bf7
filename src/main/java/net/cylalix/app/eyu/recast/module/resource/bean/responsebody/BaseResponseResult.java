/*
 * The base of the gateway replies, holding the result code and the description that subclasses
 * inherit.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The common reply of the cms gateway and the course center: a result code ("000000" is
 * success) and its description.
 */
public class BaseResponseResult implements Serializable {
    private String result;
    /**
     * Gson fills this field from either the "resultDesc" key or the "desc" key.
     */
    @SerializedName(value = "resultDesc", alternate = {"desc"})
    private String resultDesc;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
