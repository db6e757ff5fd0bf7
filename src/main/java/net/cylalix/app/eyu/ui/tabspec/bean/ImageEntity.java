/*
 * Image data: uri, url, pixel width and height, plus extra URLs each wrapped in a UrlListBeanX.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

public class ImageEntity {
    public String uri;
    public String url;
    public int width;
    public int height;
    public List<UrlListBeanX> url_list;

    public static class UrlListBeanX {
        public String url;
    }
}
