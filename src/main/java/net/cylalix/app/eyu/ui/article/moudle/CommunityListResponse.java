package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

public class CommunityListResponse {
    public String result;	//	String  结果
    public String desc;	//	String  说明
    public int pageno;	//	int    当前页码
    public int totalsize;	//	int   总记录数
    public int pagesize;	//	int    每页记录个数
    /**
     * One page of community entries; pageno, pagesize and totalsize describe the paging around it.
     */
    public List<CommunityBean> item;
}
