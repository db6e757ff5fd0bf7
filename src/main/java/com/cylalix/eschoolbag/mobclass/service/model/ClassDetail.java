/*
 * Wraps one ClassDetailedInfo so the class details travel as a single named field, which the
 * constructor, getter, setter and toString all read or write.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class ClassDetail {

	ClassDetailedInfo ClassDetailedInfo;

	public ClassDetail(ClassDetailedInfo classDetailedInfo) {
		super();
		ClassDetailedInfo = classDetailedInfo;
	}

	public ClassDetailedInfo getClassDetailedInfo() {
		return ClassDetailedInfo;
	}

	public void setClassDetailedInfo(ClassDetailedInfo classDetailedInfo) {
		ClassDetailedInfo = classDetailedInfo;
	}

	@Override
	public String toString() {
		return "ClassDetail [ClassDetailedInfo=" + ClassDetailedInfo + "]";
	}
}
