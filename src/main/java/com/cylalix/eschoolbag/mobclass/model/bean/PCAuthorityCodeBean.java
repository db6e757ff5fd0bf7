/*
 * Holds the authority code as a string, read through its getter and never set in this class.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * The authority code the PC shows for this phone.
 */
public class PCAuthorityCodeBean {
    private String authorityCode;

    public String getAuthorityCode() {
        return authorityCode;
    }
}
