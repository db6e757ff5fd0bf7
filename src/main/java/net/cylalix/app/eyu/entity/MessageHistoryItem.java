package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class MessageHistoryItem implements Serializable {
	public String name;
	public List<Object> list;
}
