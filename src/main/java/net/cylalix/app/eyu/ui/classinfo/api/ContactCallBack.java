/*
 * Generic two-step callback: onStart is called before work begins, and onEnd receives the
 * resulting contact value.
 */
package net.cylalix.app.eyu.ui.classinfo.api;

public interface ContactCallBack<T> {
    void onStart();
    void onEnd(T contact);
}
