/*
 * Request code the photo wall uses when starting the camera screen for a result.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

public class Action {
    /** 打开相机的请求值 */
    public static final int REQ_CAMERA = 1;
}
