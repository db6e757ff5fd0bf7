/*
 * Read-only pair of platform code and name. With no setters or constructor, its fields are filled
 * only by reflection, as a JSON parser does.
 */
package net.cylalix.app.eyu.ui.reset.model;

/**
 * One platform an account belongs to, as listed in the "data" array of the login and SMS-code replies.
 */
public class PlatformInfo {
    private String platformCode;
    private String platformName;

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformName() {
        return platformName;
    }
}
