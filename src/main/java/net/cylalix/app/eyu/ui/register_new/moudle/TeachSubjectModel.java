/*
 * Plain holder for one teaching subject entry: material, subject and class identifiers and names,
 * all strings.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

public class TeachSubjectModel {
	public String teachmaterialid;//":"TMAT20090001",
    public String subjectname;//":"一年级(学期)数学(北京版)",
    public String subjectid;//":"NDJ2001",
    public String teachmaterialname;//":"北京版",
    public String classid;//":"NDJ2001",	
}
