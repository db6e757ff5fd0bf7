/*
 * Single-method callback that passes one URL string to its receiver.
 */
package net.cylalix.app.eyu.tim.callback;

public interface GroupFaceUrlCallBack {

    void faceUrl(String url);
}
