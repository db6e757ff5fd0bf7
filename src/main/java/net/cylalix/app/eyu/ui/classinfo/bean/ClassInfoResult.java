/*
 * Response wrapping a single ClassInfo together with a result code and description.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class ClassInfoResult {
    public String result;
    public String desc;
    public ClassInfo classInfo;
}
