/*
 * Public callback with exactly two outcomes, one for success and one for failure.
 */
package net.cylalix.app.eyu.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
