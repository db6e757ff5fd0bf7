package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class MsgSquareBean implements Serializable {

	public static class ListBean implements Serializable {
	}
}
