/*
 * Response holder: a result string plus data as a list of string maps.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;
import java.util.Map;

public class LastestTradeResponse {
	public String result;
	public List<Map<String, String>> data;
}
