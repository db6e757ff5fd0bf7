/*
 * Wraps one PublicDescribeDetailed in the public field typeInfo, which may be null.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class PublicDescribeDetailedList implements Serializable {
	public PublicDescribeDetailed typeInfo;
}
