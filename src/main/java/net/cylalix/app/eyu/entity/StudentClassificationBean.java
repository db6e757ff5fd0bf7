/*
 * Holds a result string and a data object whose typeList gives type names and ids. All fields are
 * read through getters only, and data or typeList reads null when unset. A caller must check each
 * level before walking the list.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class StudentClassificationBean implements Serializable {
	private String result;
	private StudentClassificationBean.DataBean data;

	public String getResult() {
		return result;
	}

	public StudentClassificationBean.DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private List<StudentClassificationBean.DataBean.TypeListBean> typeList;

		public List<StudentClassificationBean.DataBean.TypeListBean> getTypeList() {
			return typeList;
		}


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
