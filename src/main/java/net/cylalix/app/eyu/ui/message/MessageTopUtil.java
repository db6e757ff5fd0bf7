/*
 * Two static helpers that read the stored user under the key "eyu.user" and get its user type. The
 * first compares that type with the TEACHER constant's string form.
 */
package net.cylalix.app.eyu.ui.message;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

public class MessageTopUtil {

	public static void updateTeacherWorkMessage(long topTime, long createTime,
			String content) {

		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String userType = jyUser.getUsertype();
		if (userType.equals(UserType.TEACHER.toString())) {
		}

	}

	public static void updateTeacherInteractiveClassMessage(long topTime, long createTime,
			String content) {

		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		jyUser.getUsertype();

	}

}
