/*
 * View contract that receives its presenter of type T.
 */
package net.cylalix.app.eyu.tencent.cloud;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
