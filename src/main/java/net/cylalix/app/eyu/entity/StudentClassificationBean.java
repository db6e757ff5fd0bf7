package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class StudentClassificationBean implements Serializable {
	private String result;
	private String data;

	public String getResult() {
		return result;
	}

	public String getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		public static class TypeListBean implements Serializable {
			private String typeName;
			private String typeId;

			public String getTypeName() {
				return typeName;
			}

			public String getTypeId() {
				return typeId;
			}
		}
	}
}
