/*
 * A callback with a single method that takes no arguments.
 */
package net.cylalix.app.eyu.ui.archives.views;

/**
 * Told when the user chose to send a growth post to people in the app.
 */
public interface OnShareListener {
    void onClickToPeople();
}
