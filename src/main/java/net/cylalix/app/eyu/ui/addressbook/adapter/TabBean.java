/*
 * Serializable value holder for one tab's department, grade and class ids, its type, path length
 * and name, with an optional parent DeptBean. dept defaults to true in every constructor.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import java.io.Serializable;

import net.cylalix.app.eyu.entity.OrganizeBean;

public class TabBean implements Serializable{
	public String detpId;
	public String gradeId;
	public String classId;
	public String type;
	public int pathLehth;
	public String name;
	public boolean dept = true;
	public OrganizeBean.DeptBean supDeptBean;
	
	public TabBean(){}
	
	/**
	 * Leaves type and supDeptBean null and dept true; the empty constructor leaves every field at
	 * its default.
	 */
	public TabBean(String detpId,String gradeId,String classId,int pathLehth,String name){
		this.detpId = detpId;
		this.pathLehth = pathLehth;
		this.classId = classId;
		this.gradeId = gradeId;
		this.name = name;
	}
	
	/**
	 * Same as the five-argument constructor, but it also records deptBean as supDeptBean.
	 */
	public TabBean(String detpId,String gradeId,String classId,int pathLehth,String name ,OrganizeBean.DeptBean deptBean){
		this.detpId = detpId;
		this.pathLehth = pathLehth;
		this.classId = classId;
		this.gradeId = gradeId;
		this.name = name;
		this.supDeptBean = deptBean;
	}
}
