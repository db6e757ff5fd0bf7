package net.cylalix.app.eyu.ui.tabspec.bean;

import android.support.annotation.NonNull;

/**
 * A workbench app category (findApp's categorys); categories are shown in the order of sort.
 */
public class AppCategoryBean implements Comparable<AppCategoryBean> {
    private String categoryType;
    private String categoryName;
    private int sort;

    public AppCategoryBean() {
    }

    public AppCategoryBean(String categoryType, String categoryName) {
        this.categoryType = categoryType;
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int compareTo(@NonNull AppCategoryBean o) {
        return Integer.compare(sort, o.sort);
    }
}
