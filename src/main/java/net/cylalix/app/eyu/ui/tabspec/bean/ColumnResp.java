package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * The school's contribution columns (api/contribute/getallcategorybyschoolid).
 */
public class ColumnResp {
    public String retCode;
    public String retMsg;
    public List<ColumnData> result;
}
