/*
 * The request body that names the uid whose personal disk is wanted.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Asks for a user's personal disk (diskType 0).
 */
public class PersonalDiskBody {
    private String uid;
    private String diskType = "0";

    public PersonalDiskBody(String uid) {
        this.uid = uid;
    }
}
