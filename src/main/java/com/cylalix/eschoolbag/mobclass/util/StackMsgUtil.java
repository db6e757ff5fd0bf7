/*
 * Turns an exception's full stack trace, including its causes, into one string for logging.
 */
package com.cylalix.eschoolbag.mobclass.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack trace of an exception as text, for the logs.
 */
public class StackMsgUtil {

    public static String getStackMsg(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
