/*
 * Generic hook that passes one item of type T and an operation string.
 */
package net.cylalix.app.eyu.tim.callback;

public interface OperateItemClickListener<T> {
    void doOperate(T bean, String operate);
}
