/*
 * The minimal reply shape: a result string and a description, both read-only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	private String result;
	private String desc;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}
}
