/*
 * Holds a shared constant, the log tag used for Tencent IM logging.
 */
package net.cylalix.app.eyu.tim.config;

public class TencentIMConfig {

    /**日志标签*/
    public static final String TENECNT_IM_LOG_TAG="tencent_im";
}
