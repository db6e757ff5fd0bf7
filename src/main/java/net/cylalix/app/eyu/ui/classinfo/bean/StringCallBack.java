/*
 * Single-method callback that hands one string to its implementer.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public interface StringCallBack {
    void callBack(String data);
}
