/*
 * Callback that receives encoder parameter-set bytes and encoded frames.
 */
package com.cylalix.encode;

public interface OnEncodeListener {

    void OnVideoInfo(byte[] sps_pps, byte[] header);

    void OnEncodeFrame(byte[] bytes, int size);
}
