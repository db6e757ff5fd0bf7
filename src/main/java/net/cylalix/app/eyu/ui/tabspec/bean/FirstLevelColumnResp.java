package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * The school's first-level contribution columns (api/school/getcontributecate).
 */
public class FirstLevelColumnResp {
    public String retCode;
    public List<ColumnData> result;
}
