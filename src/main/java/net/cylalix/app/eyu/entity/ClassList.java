/*
 * Holds one page of class records: the result, count and start strings, plus a list of
 * ClassInfolist entries with public fields.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassList implements Serializable{
	public static class ClassInfolist implements Serializable{
		public String classalise;
		public String classid;
		public String classname;
		public String created;
		public String foundtime;
		public String jointype;
		public int membercount;
		public String grade;
		public String gradeclass;
		
		/**
		 * View state rather than class data: entries start unchecked and with their line shown.
		 */
		public boolean isChecked = false;
		public boolean showLine = true;
	}
	
	public String result;
	public String count;
	public String start;
	public ArrayList<ClassInfolist> classinfolist;
}
