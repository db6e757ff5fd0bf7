/*
 * Names integer codes 0 to 7 for classroom interactions: none, quitting, two vote kinds, remote
 * control, monitoring and two shows.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class MutualCommand {

	public static final int None = 0;

	public static final int QuitClassroom = 1;

	public static final int AllVote = 2;

	public static final int UniqueVote = 3;

	public static final int RemoteControl = 4;

	public static final int MonitStudent = 5;

	public static final int StudentShow = 6;

	public static final int TeacherShow = 7;
}
