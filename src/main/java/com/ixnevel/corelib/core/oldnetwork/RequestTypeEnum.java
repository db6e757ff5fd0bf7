/*
 * Tags that RequestUtil passes with each success, so one callback can tell answers apart.
 */
package com.ixnevel.corelib.core.oldnetwork;

/**
 * Which request an answer belongs to.
 */
public enum RequestTypeEnum {
    USERINFO, UPDATEAPP, JOINCLASS
}
