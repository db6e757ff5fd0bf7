/*
 * Declares an empty class with no fields or methods.
 */
package net.cylalix.app.eyu.ui.work.bean;

public class WorkQuatilyQuestionPointBean {
}
