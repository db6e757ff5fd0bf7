/*
 * Holds one mainscreen string, exposed by a getter only.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class Gateway implements Serializable {
	private String mainscreen;

	public String getMainscreen() {
		return mainscreen;
	}
}
