/*
 * Callback that receives true when the network becomes available and false when it is lost.
 */
package net.cylalix.app.eyu.widget;

/**
 * Told when the network becomes available or is lost.
 */
public interface NetworkStateWatcher {

    void onNetworkStateChange(boolean isAvailable);
}
