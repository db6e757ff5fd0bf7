/*
 * Plain reply holder. The class never assigns applist itself, so it stays null unless a parser
 * fills it, and its entries are untyped Objects.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;

/**
 * Reply of the app list query; LoginNewActivity counts the apps to tell whether the school has bought the product.
 */
public class ApplistRespones {
    public String result;
    public String desc;
    private List<Object> applist;

    public List<Object> getApplist() {
        return applist;
    }
}
