/*
 * Holds an ArrayList of URL strings; the getter returns that same list, or null.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonFourPictures implements Serializable {
	private ArrayList<String> urls;

	public ArrayList<String> getUrls() {
		return urls;
	}
}
