package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * Reasons for disliking a recommendation (operation/dictionaries/list/dislike).
 */
public class DisLikeResp {
    public String code;
    public List<DataBean> obj;
}
