/*
 * Maps a ranking reply that does not extend BaseResponseResult. It carries its own code, desc and
 * data holding the count time and the DiscussMarkBean list.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import com.google.gson.annotations.SerializedName;

import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;

import java.util.List;

/**
 * A discussion's member ranking: the day it was counted and the members by mark.
 */
public class DiscussMarkRankResponse {
    /**
     * Gson fills result from either "result" or "code", so both reply shapes land here.
     */
    @SerializedName(value = "result", alternate = {"code"})
    private String result;
    /**
     * Unlike BaseResponseResult, the description is read only from "desc".
     */
    private String desc;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * time is kept as the server's text; DateUtils can parse and reformat it.
         */
        private String time;
        private List<DiscussMarkBean> markList;

        public String getTime() {
            return time;
        }

        public List<DiscussMarkBean> getMarkList() {
            return markList;
        }
    }
}
