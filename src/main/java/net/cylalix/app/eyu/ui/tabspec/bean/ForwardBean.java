/*
 * Holds one forwarded-post entry and also the wrapper around it: result nests one ForwardBean and
 * list nests several, so every level uses this same class.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.ArrayList;

/**
 * 我的转发
 */
public class ForwardBean implements BaseCommit {
    public String code;
    public int num;
    public String ID;
    public String PUBDATE_FORWARD;
    public String CONTNT_FORWARD;
    public String USER_SYS_CODE;
    public String USER_NAME;
    public ForwardBean result;
    public ArrayList<ForwardBean> list;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return USER_NAME;
    }

    @Override
    public int getType() {
        // getType returns the fixed value 1 for every instance.
        return 1;
    }

    @Override
    public String getUserId() {
        return USER_SYS_CODE;
    }
}
