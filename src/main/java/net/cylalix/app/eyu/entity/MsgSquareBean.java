/*
 * Defines a read-only list entry inside an outer class with no fields. All seven fields, addTime,
 * endTime and id included, are strings kept as received, so any date comparison or numeric use
 * must parse them first.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class MsgSquareBean implements Serializable {

	public static class ListBean implements Serializable {
		private String bgImage;
		private String addTime;
		private String createUserName;
		private String name;
		private String endTime;
		private String type;
		private String id;

		public String getBgImage() {
			return bgImage;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public String getName() {
			return name;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getType() {
			return type;
		}

		public String getId() {
			return id;
		}
	}
}
