/*
 * Declares an empty class with no fields or methods, extending only Object.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

public class ClassMessageListAdapter {}
