/*
 * Serializable response with a return code, a description, a total user count and a flat DeptBean
 * list.
 */
package net.cylalix.app.eyu.ui.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class DeptResp implements Serializable{

	public String retCode;
	
	public String retDesc;
	/**
	 * 用户总数
	 */
	public int deptUserCounts;
	
	public ArrayList<DeptBean> deptList;
}
