package net.cylalix.app.eyu.ui.tabspec;

/**
 * A top figure of the micro-app portal (ms/microapp/microTopFirgure): picture and link.
 */
public class AdBean {
    public String id;
    public String imgurl;
    public String url;
}
