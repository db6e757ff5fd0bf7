/*
 * Immutable breadcrumb level holding only a title; createSimpleItem does the same as the
 * constructor.
 */
package net.cylalix.app.eyu.views.breadcrumbsView.model;

/**
 * One level of a breadcrumb trail, shown by its title.
 */
public class BreadcrumbItem {

    private final String title;

    public BreadcrumbItem(String title) {
        this.title = title;
    }

    public static BreadcrumbItem createSimpleItem(String title) {
        return new BreadcrumbItem(title);
    }

    public String getTitle() {
        return title;
    }
}
