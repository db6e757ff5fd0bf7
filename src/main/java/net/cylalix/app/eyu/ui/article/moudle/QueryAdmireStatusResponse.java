/*
 * Response holder with a result code, its description and an untyped key-to-value data map.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.Map;

public class QueryAdmireStatusResponse {
    public String result;
    public String resultDesc;
    public Map<String, Object> data;
}
