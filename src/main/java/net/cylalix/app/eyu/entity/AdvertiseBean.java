package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AdvertiseBean implements Serializable {
	private String microAd;

	public String getMicroAd() {
		return microAd;
	}
}
