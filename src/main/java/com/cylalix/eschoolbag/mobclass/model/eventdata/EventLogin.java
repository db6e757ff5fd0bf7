/*
 * Immutable payload with one login flag, fixed at construction and exposed only by isLogin.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventLogin {
    private boolean isLogin = false;

    public EventLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
