package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

public class PersonFourPictures implements Serializable {
	private List<Object> urls;

	public List<Object> getUrls() {
		return urls;
	}
}
