/*
 * Holds only a tag field, set from the simple name of the runtime class.
 */
package net.cylalix.app.eyu.aop;

@SuppressWarnings("NewApi")
public class ExecuteTimeAop {
    private final String TAG = getClass().getSimpleName();
}
