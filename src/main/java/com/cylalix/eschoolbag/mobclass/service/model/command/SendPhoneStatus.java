/*
 * Reports a phone's model and version strings, which can be read and replaced through the getters
 * and setters.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendPhoneStatus {
    private String model;

    private String version;

    private String phoneVersion;

    private String phoneModelName;

    /**
     * Sets only model; version, phoneVersion and phoneModelName stay null.
     */
    public SendPhoneStatus(String model) {
        super();
        setModel(model);
    }

    /**
     * The first argument fills both model and phoneModelName. The argument order is model name,
     * phone version, version, which differs from the order of the setter calls below.
     */
    public SendPhoneStatus(String modelName, String phoneVersion,
            String version) {
        super();
        setModel(modelName);
        setVersion(version);
        setPhoneVersion(phoneVersion);
        setPhoneModelName(modelName);
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneModelName() {
        return phoneModelName;
    }

    public void setPhoneModelName(String phoneModelName) {
        this.phoneModelName = phoneModelName;
    }

}
