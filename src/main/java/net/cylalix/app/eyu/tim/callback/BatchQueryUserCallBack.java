/*
 * Callback contract with two hooks, each taking a list of JyUser.
 */
package net.cylalix.app.eyu.tim.callback;

import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

public interface BatchQueryUserCallBack {
    void loadFromCache(List<JyUser> users);
    void refreshFromServer(List<JyUser> users);
}
