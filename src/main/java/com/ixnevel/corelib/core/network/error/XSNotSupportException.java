/*
 * Thrown by XSSuccessConsumer for non-BaseEntity items; mMsg holds that item's toString().
 */
package com.ixnevel.corelib.core.network.error;

/**
 * 业务异常
 */
public class XSNotSupportException extends RuntimeException {


    public XSNotSupportException(String msg) {
        this.mMsg = msg;

    }

    public String mMsg;
}
