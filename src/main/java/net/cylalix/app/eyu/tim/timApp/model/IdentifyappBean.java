/*
 * Holds a result string, a description and a list of app entries, each entry being a flat record
 * of ids, display strings, times and int flags. Both classes only store and return values through
 * getters and setters, with no checks or conversions, so whoever fills them must supply
 * well-formed data.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.List;

public class IdentifyappBean {

    private String result;
    private String desc;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes made through either side are visible to the other. It stays null until set.
     */
    private List<ApplistBean> applist;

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

    public List<ApplistBean> getApplist() {
        return applist;
    }

    public void setApplist(List<ApplistBean> applist) {
        this.applist = applist;
    }

    /**
     * Being a static nested class, an entry can be created without an enclosing IdentifyappBean
     * instance.
     */
    public static class ApplistBean {

        /**
         * Numeric fields are primitive ints, so a value never set reads as 0, not null. The String
         * fields read as null.
         */
        private int id;
        private String name;
        private String summary;
        private String logourl;
        private int isplatform;
        private String orgaid;
        private int istop;
        /**
         * Times are kept as plain strings; nothing here parses or checks their format.
         */
        private String topstarttime;
        private String topendtime;
        private String appportalurl;
        private String sight;
        private String createtime;
        private String updatetime;
        private int logosize;
        private int logoclass;
        private String phonecode;
        private String appid;
        private String platformcode;
        /**
         * isdefault is a String while isplatform, istop, isadmin and islock are ints, so it has to
         * be compared as text.
         */
        private String isdefault;
        private int h5urltype;
        private int versionnum;
        private int isadmin;
        private String createuser;
        private String updateuser;
        private int activate;
        private int seq;
        private String sightrole;
        private int islock;
        /**
         * Stored as given, with no format check.
         */
        private String ip;
        private int appseq;
        private int defcommon;
        /**
         * Unlike the other fields this name is camelCase, and its accessors follow the same
         * spelling.
         */
        private int isSmartSchoolApp;

        /**
         * Each accessor below reads or writes exactly one field and does nothing else.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public int getIsplatform() {
            return isplatform;
        }

        public void setIsplatform(int isplatform) {
            this.isplatform = isplatform;
        }

        public String getOrgaid() {
            return orgaid;
        }

        public void setOrgaid(String orgaid) {
            this.orgaid = orgaid;
        }

        public int getIstop() {
            return istop;
        }

        public void setIstop(int istop) {
            this.istop = istop;
        }

        public String getTopstarttime() {
            return topstarttime;
        }

        public void setTopstarttime(String topstarttime) {
            this.topstarttime = topstarttime;
        }

        public String getTopendtime() {
            return topendtime;
        }

        public void setTopendtime(String topendtime) {
            this.topendtime = topendtime;
        }

        public String getAppportalurl() {
            return appportalurl;
        }

        public void setAppportalurl(String appportalurl) {
            this.appportalurl = appportalurl;
        }

        public String getSight() {
            return sight;
        }

        public void setSight(String sight) {
            this.sight = sight;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public int getLogosize() {
            return logosize;
        }

        public void setLogosize(int logosize) {
            this.logosize = logosize;
        }

        public int getLogoclass() {
            return logoclass;
        }

        public void setLogoclass(int logoclass) {
            this.logoclass = logoclass;
        }

        public String getPhonecode() {
            return phonecode;
        }

        public void setPhonecode(String phonecode) {
            this.phonecode = phonecode;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPlatformcode() {
            return platformcode;
        }

        public void setPlatformcode(String platformcode) {
            this.platformcode = platformcode;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(String isdefault) {
            this.isdefault = isdefault;
        }

        public int getH5urltype() {
            return h5urltype;
        }

        public void setH5urltype(int h5urltype) {
            this.h5urltype = h5urltype;
        }

        public int getVersionnum() {
            return versionnum;
        }

        public void setVersionnum(int versionnum) {
            this.versionnum = versionnum;
        }

        public int getIsadmin() {
            return isadmin;
        }

        public void setIsadmin(int isadmin) {
            this.isadmin = isadmin;
        }

        public String getCreateuser() {
            return createuser;
        }

        public void setCreateuser(String createuser) {
            this.createuser = createuser;
        }

        public String getUpdateuser() {
            return updateuser;
        }

        public void setUpdateuser(String updateuser) {
            this.updateuser = updateuser;
        }

        public int getActivate() {
            return activate;
        }

        public void setActivate(int activate) {
            this.activate = activate;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getSightrole() {
            return sightrole;
        }

        public void setSightrole(String sightrole) {
            this.sightrole = sightrole;
        }

        public int getIslock() {
            return islock;
        }

        public void setIslock(int islock) {
            this.islock = islock;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getAppseq() {
            return appseq;
        }

        public void setAppseq(int appseq) {
            this.appseq = appseq;
        }

        public int getDefcommon() {
            return defcommon;
        }

        public void setDefcommon(int defcommon) {
            this.defcommon = defcommon;
        }

        /**
         * Returns the stored int, 0 when never set.
         */
        public int getIsSmartSchoolApp() {
            return isSmartSchoolApp;
        }

        public void setIsSmartSchoolApp(int isSmartSchoolApp) {
            this.isSmartSchoolApp = isSmartSchoolApp;
        }
    }
}
