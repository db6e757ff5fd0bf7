package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class MsgHibitBean implements Serializable {

	public static class PageVOBean implements Serializable {

		public static class EntityListBean implements Serializable {
		}
	}
}
