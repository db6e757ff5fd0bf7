/*
 * Pairs a metaDataId with a metaDataName in two public String fields.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ResClassfication implements Serializable {
	public String metaDataId;
	public String metaDataName;
}
