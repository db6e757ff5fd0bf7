/*
 * Read-only holder of the micro-app list. It has no setters, so its fields are filled from outside
 * its own methods, and a list that was never filled reads as null.
 */
package net.cylalix.app.eyu.ui.gateway;

import java.util.List;

/**
 * The gateway's list of micro (H5) apps as the platform returns it.
 */
public class GatewayNativeBean {
    private List<MicroappsBean> microapps;

    public List<MicroappsBean> getMicroapps() {
        return microapps;
    }

    /**
     * One app, described by its id, name, summary, logo address and portal address, all held as
     * strings.
     */
    public static class MicroappsBean {
        private String appid;
        private String name;
        private String summary;
        private String logourl;
        private String appportalurl;

        public String getAppid() {
            return appid;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public String getLogourl() {
            return logourl;
        }

        public String getAppportalurl() {
            return appportalurl;
        }
    }
}
