package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ClassRecDetailInfo implements Serializable {

	public static class DataBean implements Serializable {
	}
}
