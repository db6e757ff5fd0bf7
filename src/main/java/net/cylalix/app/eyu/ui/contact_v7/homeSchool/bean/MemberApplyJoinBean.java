/*
 * Declares a serializable type with no fields or methods.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;

public class MemberApplyJoinBean implements Serializable {
}
