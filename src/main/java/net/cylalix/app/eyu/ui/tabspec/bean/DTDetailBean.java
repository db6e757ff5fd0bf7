package net.cylalix.app.eyu.ui.tabspec.bean;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

/**
 * A channel post as the trends/info call answers it.
 */
public class DTDetailBean {
    public String code;
    public String msg;
    public SpatialBean object;
}
