package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * The organisation's workbench settings (msapi/work/getuserwork): its title and logo.
 */
public class WorkbenchInfo {
    public String result;
    public String desc;
    public DataBean data;

    public static class DataBean {
        public String name;
        public String logo;
    }
}
