/*
 * Holds one knowledge point number as a serializable value that other code can only read.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AppKnowledges implements Serializable {
	private String knowledgePointNo;

	public String getKnowledgePointNo() {
		return knowledgePointNo;
	}
}
