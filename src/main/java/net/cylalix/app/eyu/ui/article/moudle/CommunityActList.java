/*
 * One page of CommunityActBean items with total, pageNo and pages counts.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

public class CommunityActList{
    public int total;
    public int pageNo;
    public int pages;
    public List<CommunityActBean> items;
}
