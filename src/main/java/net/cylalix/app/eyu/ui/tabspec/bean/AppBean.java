package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.ArrayList;

/**
 * One group of the workbench grid: a category name and its apps.
 */
public class AppBean {
    public String name;
    public ArrayList<MyChannel> appList = new ArrayList<>();

    public AppBean(String name) {
        this.name = name;
    }
}
