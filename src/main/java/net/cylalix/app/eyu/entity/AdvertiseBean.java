/*
 * Advertisement holder whose nested MicroAdBean has private image and link URLs; no setter or
 * constructor here fills them.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class AdvertiseBean implements Serializable {
	private AdvertiseBean.MicroAdBean microAd;

	public AdvertiseBean.MicroAdBean getMicroAd() {
		return microAd;
	}

	public static class MicroAdBean implements Serializable {
		private String imgurl;
		private String url;

		public String getImgurl() {
			return imgurl;
		}

		public String getUrl() {
			return url;
		}
	}
}
