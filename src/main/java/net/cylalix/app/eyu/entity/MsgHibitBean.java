/*
 * Nests read-only task entries two levels inside outer classes that have no fields, so the outer
 * types only serve as namespaces. Every field is a String, createTime and url included, and none
 * is parsed or checked here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class MsgHibitBean implements Serializable {

	public static class PageVOBean implements Serializable {

		public static class EntityListBean implements Serializable {
			private String className;
			private String taskTheme;
			private String taskContent;
			private String createTime;
			private String createPersonName;
			private String url;

			public String getClassName() {
				return className;
			}

			public String getTaskTheme() {
				return taskTheme;
			}

			public String getTaskContent() {
				return taskContent;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getCreatePersonName() {
				return createPersonName;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
