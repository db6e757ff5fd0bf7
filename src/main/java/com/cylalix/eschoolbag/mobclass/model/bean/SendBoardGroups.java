/*
 * Holds a list of group names, stored and returned by reference.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

public class SendBoardGroups {
	
	private List<String> Groups;
	
	public List<String> getGroups() {
		return Groups;
	}
	
	public void setGroups(List<String> groups) {
		Groups = groups;
	}

}
