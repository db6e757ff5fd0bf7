/*
 * Holds a list of untyped records as maps, with a boxed total that may be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;
import java.util.Map;

public class QueryAdmireListResult {
    public List<Map<String, Object>> data;
    public  Integer total;
}
