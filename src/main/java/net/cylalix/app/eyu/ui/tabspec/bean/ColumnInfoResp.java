package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * One page of a contribution column (api/contribute/getsubcontentlist).
 */
public class ColumnInfoResp {
    public String retCode;
    public String retMsg;
    public Result result;

    public static class Result {
        public List<ColumnGoods> contentlist;
    }
}
