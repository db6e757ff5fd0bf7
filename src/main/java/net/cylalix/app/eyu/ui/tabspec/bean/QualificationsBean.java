/*
 * Holds a result string, a desc string and a nested UserinfoBean carrying professional and honor
 * text, all in private fields with getters and setters.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

public class QualificationsBean {
    private String result;
    private UserinfoBean userinfo;
    private String desc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * A static nested class, so it can be created without an enclosing QualificationsBean;
     * userinfo stays null until setUserinfo is called.
     */
    public static class UserinfoBean {
        private String professional;
        private String honor;

        public String getProfessional() {
            return professional;
        }

        public void setProfessional(String professional) {
            this.professional = professional;
        }

        public String getHonor() {
            return honor;
        }

        public void setHonor(String honor) {
            this.honor = honor;
        }
    }
}
