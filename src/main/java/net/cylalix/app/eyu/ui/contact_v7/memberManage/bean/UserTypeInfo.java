/*
 * Member types offered per kind of organisation, parsed with Gson. The result holds three groups
 * (org, school, company) of one shared shape: a default type and the full type list. Each type's
 * toString gives its name, so a list can be shown as is.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The member types an organisation, a school and a company offer, each with its default type. */
public class UserTypeInfo implements Serializable {
	private String code;
	private ResultBean result;

	public String getCode() {
		return code;
	}

	public ResultBean getResult() {
		return result;
	}

	/**
	 * All three groups share OrgBean, so the same picker code can serve any of them.
	 */
	public static class ResultBean implements Serializable {
		private OrgBean org;
		private OrgBean school;
		private OrgBean company;

		public OrgBean getOrg() {
			return org;
		}

		public OrgBean getSchool() {
			return school;
		}

		public OrgBean getCompany() {
			return company;
		}

		public static class OrgBean implements Serializable {
			/**
			 * A JSON key named "default" can't be a Java field name, since default is a keyword,
			 * so Gson maps it to defaultX through this annotation.
			 */
			@SerializedName("default")
			private TypeListBean defaultX;
			/**
			 * The default type is a separate object; nothing here checks that it also appears in
			 * this list.
			 */
			private List<TypeListBean> type_list;

			public TypeListBean getDefaultX() {
				return defaultX;
			}

			public List<TypeListBean> getType_list() {
				return type_list;
			}

			public static class TypeListBean implements Serializable {
				private String id;
				private String name;

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}

				/** The picker wheel shows the type's name. */
				@Override
				public String toString() {
					return name;
				}
			}
		}
	}
}
