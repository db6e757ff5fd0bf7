/*
 * Empty marker interface that local view contracts such as AgreeNewFriend extend.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

public interface MvpView {
}
