/*
 * A key and value string pair with no accessors; both are public and read or written directly.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassShowBean implements Serializable {
	public String key;
	public String value;
}
