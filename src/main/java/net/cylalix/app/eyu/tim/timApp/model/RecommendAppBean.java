/*
 * Holds a recommended app's title, description, head image URL and redirect URL.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class RecommendAppBean {
    public String title;
    public String desc;
    public String headUrl;
    public String redirectUrl;
}
