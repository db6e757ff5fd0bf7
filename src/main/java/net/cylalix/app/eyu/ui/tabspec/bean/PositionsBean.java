package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * The user's posts in the school (index.php?r=api/school/post_job); code 1 is success.
 */
public class PositionsBean {
    private int code;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
