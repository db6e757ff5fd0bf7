/*
 * Single-callback view contract; its presenter calls it to open the profile screen.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

public interface AgreeNewFriend extends MvpView{
    void jumpIntoProfileActicity();
}
