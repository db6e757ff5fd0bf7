/*
 * Nests a ResCodeInfo inside data; either level reads null when never set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class QrcodeWork implements Serializable {
	public QrcodeWork.DataBean data;

	public static class DataBean implements Serializable {
		public ResCodeInfo resCodeInfo;
	}
}
