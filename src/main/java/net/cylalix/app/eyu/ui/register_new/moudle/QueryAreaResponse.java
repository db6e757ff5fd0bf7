/*
 * Response holder pairing a result string with a list of area records.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;

public class QueryAreaResponse {
	public String result;
	public List<AreaModel> areaCodeVoList;
}
