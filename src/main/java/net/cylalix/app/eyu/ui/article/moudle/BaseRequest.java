/*
 * Public fields with no accessors; callers assign them directly, and both stay null until set.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Body of the "follow status" request: the person asking and the author looked at.
 */
public class BaseRequest implements Serializable {

    public String personid;
    public String objectid;
}
