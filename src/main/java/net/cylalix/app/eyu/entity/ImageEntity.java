/*
 * Serializable wrapper that holds one image's raw bytes as given.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	private byte[] bitmap;

	public void setBitmap(byte[] bitmap) {
		this.bitmap = bitmap;
	}
}
