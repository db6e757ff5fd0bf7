/*
 * Maps each user type to a fixed code string, "0" to "6", which toString returns in place of the
 * constant name.
 */
package net.cylalix.app.eyu.ui;

import android.support.annotation.NonNull;

public enum NewUserType {
	STUDENT("0"),  TEACHER("1"), PARENT("2"), ORGNIZATION("3"), SCHOOL("4") ,SCHOOL_STAFF("5"), ORG_STAFF("6");
	private String pos;
	NewUserType(String po) {
		pos = po;
	}

	@NonNull
	@Override
	public String toString() {
		return pos;
	}
}
