/*
 * Presenter contract whose start method begins the presenter's work.
 */
package net.cylalix.app.eyu.tencent.cloud;

public interface BasePresenter {
    void start();
}
