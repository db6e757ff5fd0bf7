/*
 * Contract for category-based push handlers that parse one raw JSON payload.
 */
package net.cylalix.app.eyu.getui.task;

public interface XGTask {
    void parseMsg(String data);
}
