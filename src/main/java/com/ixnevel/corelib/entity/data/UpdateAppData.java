/*
 * Exposes its three values through getters only, with no setters or constructor, so the fields are
 * filled from outside this class.
 */
package com.ixnevel.corelib.entity.data;

/**
 * The newest app version the server offers: version, download URL and change notes.
 */
public class UpdateAppData {
    private String latest_version;
    private String down_url;
    private String description;

    public String getLatest_version() {
        return latest_version;
    }

    public String getDown_url() {
        return down_url;
    }

    /**
     * Only the notes are null-safe; getLatest_version and getDown_url can still return null.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }
}
