package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	private String bitmap;

	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}
}
