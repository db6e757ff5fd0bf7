/*
 * The outer class and DataBean have no fields and serve only as a scope for ResListBean, which
 * holds previewUrl and the read-only strings metanswer, anserbingo and classbingorate.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassRecDetailInfo implements Serializable {

	public static class DataBean implements Serializable {

		public static class ResListBean implements Serializable {
			private String previewUrl;
			private String metanswer;
			private String anserbingo;
			/**
			 * A string, so any rate in it has to be parsed by the caller.
			 */
			private String classbingorate;

			public String getPreviewUrl() {
				return previewUrl;
			}

			public String getMetanswer() {
				return metanswer;
			}

			public String getAnserbingo() {
				return anserbingo;
			}

			public String getClassbingorate() {
				return classbingorate;
			}
		}
	}
}
