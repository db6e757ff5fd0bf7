/*
 * Carries one version string, set by the only constructor.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendVersion<T> {

    String version;

    public SendVersion(String _version) {
        this.version = _version;
    }
}
