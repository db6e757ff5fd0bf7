/*
 * Declares a public class with no fields, no methods and only the default constructor.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

public class DiscussionShowUtils {
}
