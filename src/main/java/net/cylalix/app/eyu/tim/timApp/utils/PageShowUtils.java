package net.cylalix.app.eyu.tim.timApp.utils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * Which version of a page the signed-in user sees.
 */
public class PageShowUtils {

    private PageShowUtils() {
    }

    /**
     * Students and parents see the student page.
     */
    public static boolean shouldShowStudentPage() {
        JyUser user = EyuApplication.I.getJyUser();
        return user != null && (user.isStudent() || user.isParent());
    }

    /**
     * A user who is neither student, parent nor teacher (e.g. school staff).
     */
    public static boolean notStudentParentTeacher() {
        JyUser user = EyuApplication.I.getJyUser();
        return user != null && !user.isStudent() && !user.isParent() && !user.isTeacher();
    }
}
