/*
 * Contract for push handlers; parseMsg consumes one raw JSON payload string.
 */
package net.cylalix.app.eyu.getui.task;

public interface GeTuiTask {
	void postMsg();

	void parseMsg(String data);
}
