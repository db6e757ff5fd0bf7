/*
 * Holds the string codes for homework types and teacher guidance answer types, plus the cap on
 * extra descriptions per student answer.
 */
package net.cylalix.app.eyu.ui.work;

public class WorkConstant {
	/**
	 * 作业测试类型
	 */
	public static final String WORK_TYPE_ANY		 = "t";
	/**
	 * Each specific homework type adds a digit to the general code "t"; "t5" is not defined here.
	 */
	public static final String WORK_TYPE_PIC		 = "t1";
	public static final String WORK_TYPE_AUDIO	 	 = "t2";
	public static final String WORK_TYPE_VIDEO 		 = "t3";
	public static final String WORK_TYPE_NOTIFY		 = "t4";
	public static final String WORK_TYPE_SPOKEN		 = "t6";
	
	/**
	 * 教师解读
	 */
	public static final String GUIDANCE_TYPE_ANSWER_TEXT	 = "1";
	public static final String GUIDANCE_TYPE_ANSWER_PIC		 = "2";
	public static final String GUIDANCE_TYPE_ANSWER_AUDIO	 = "3";
	public static final String GUIDANCE_TYPE_ANSWER_VIDEO	 = "4";
	public static final String GUIDANCE_TYPE_ANSWER_QUESTION = "5";

	public static final int WORK_STUDENT_ANSWER_EXTRA_MAX_COUNT = 20;//学生答案的最大额外描述数
}
