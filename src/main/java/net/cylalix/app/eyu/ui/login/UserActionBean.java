/*
 * Holds one batch of user-action data: device and session fields at the top level plus a list of
 * EventsBean entries, each carrying one event's details. Both classes are plain getter/setter
 * holders with no validation, so setters store whatever they receive. Both implement Serializable,
 * so an instance, including the EventsBean objects in its events list, can go through Java
 * serialization as a whole.
 */
package net.cylalix.app.eyu.ui.login;

import java.io.Serializable;
import java.util.ArrayList;

public class UserActionBean implements Serializable{
    /**
     * type, orgaid, networkstatus, model, os and resolution have no initialiser, so they stay null
     * until their setters run.
     */
    private String type;
    private String orgaid;
    private String networkstatus;
    private String model;
    private String os;
    private String resolution;
    /**
     * personid, loginplatformcode and platformcode start as empty strings rather than null, so
     * reading them before any setter runs yields "".
     */
    private String personid = "";
    private String loginplatformcode = "";
    private String platformcode = "";
    /**
     * headcode starts as "shanghai", and any setter call replaces it, null included.
     */
    private String headcode = "shanghai";
    /**
     * client starts at 1 and version at 661; both stay at those values unless their setters are
     * called.
     */
    private int client = 1;
    private int version = 661;
    /**
     * events starts null, not empty, so callers must call setEvents before iterating getEvents.
     * The setter keeps the given list object itself, so later changes to that list show through
     * this bean.
     */
    private ArrayList<EventsBean> events;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getNetworkstatus() {
        return networkstatus;
    }

    public void setNetworkstatus(String networkstatus) {
        this.networkstatus = networkstatus;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getLoginplatformcode() {
        return loginplatformcode;
    }

    public void setLoginplatformcode(String loginplatformcode) {
        this.loginplatformcode = loginplatformcode;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public String getHeadcode() {
        return headcode;
    }

    public void setHeadcode(String headcode) {
        this.headcode = headcode;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<EventsBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventsBean> events) {
        this.events = events;
    }

    /**
     * Static nested class, so an EventsBean can be built and serialized without an enclosing
     * UserActionBean instance.
     */
    public static class EventsBean implements Serializable{
        private String ip;
        private String extra;
        private String category;
        private String source;
        private String act_obj;
        private String act_obj_pcode;
        private String content;
        /**
         * bhv_amt defaults to 0.0 and operatingtime to 0L, since primitives cannot be null. Every
         * String field in this class defaults to null.
         */
        private double bhv_amt;
        private long operatingtime;
        private String eventid;
        private String errorinfo;//错误的具体信息
        private String requrl;//请求url地址
        private String reqparams;//请求参数
        private String exceptionmsg;//异常信息

        public String getErrorinfo() {
            return errorinfo;
        }

        public void setErrorinfo(String errorinfo) {
            this.errorinfo = errorinfo;
        }

        public String getExceptionmsg() {
            return exceptionmsg;
        }

        public void setExceptionmsg(String exceptionmsg) {
            this.exceptionmsg = exceptionmsg;
        }

        public String getRequrl() {
            return requrl;
        }

        public void setRequrl(String requrl) {
            this.requrl = requrl;
        }

        public String getReqparams() {
            return reqparams;
        }

        public void setReqparams(String reqparams) {
            this.reqparams = reqparams;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getEventid() {
            return eventid;
        }

        public void setEventid(String eventid) {
            this.eventid = eventid;
        }

        public long getOperatingtime() {
            return operatingtime;
        }

        public void setOperatingtime(long operatingtime) {
            this.operatingtime = operatingtime;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getAct_obj() {
            return act_obj;
        }

        public void setAct_obj(String act_obj) {
            this.act_obj = act_obj;
        }

        public double getBhv_amt() {
            return bhv_amt;
        }

        public void setBhv_amt(double bhv_amt) {
            this.bhv_amt = bhv_amt;
        }

        public String getAct_obj_pcode() {
            return act_obj_pcode;
        }

        public void setAct_obj_pcode(String act_obj_pcode) {
            this.act_obj_pcode = act_obj_pcode;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
