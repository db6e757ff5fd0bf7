/*
 * Reply with result, desc and one school record in orgainfo.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class SchoolResp {

    public String result;
    public String desc;
    public SchoolInfo orgainfo;
}
