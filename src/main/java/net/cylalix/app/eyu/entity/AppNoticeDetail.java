/*
 * Wraps one AppNoticeData body with a code string, forming the outer layer of a notice reply.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppNoticeDetail implements Serializable {
	private String code;
	private AppNoticeData data;

	public String getCode() {
		return code;
	}

	public AppNoticeData getData() {
		return data;
	}
}
