/*
 * Four public String fields, read and written directly with no checks.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class PublicDescribeDetailed implements Serializable {
	public String subImage;
	public String name;
	public String typeDigest;
	public String isSendMsg;
}
