/*
 * Package-private callback contract with three events: shown, hidden and returned to desktop.
 */
package net.cylalix.app.eyu.floatwindow;

interface LifecycleListener {

    void onShow();

    void onHide();

    void onBackToDesktop();
}
