/*
 * String keys shared by the login and binding screens. In the code shown, BIND_PARENT_IDENTY and
 * BIND_STUDENT_NAME are used as preference keys through EyuPreference.I().
 */
package net.cylalix.app.eyu.ui.login;

public class BindConstant {

	public static final String BIND_THIRD_LOGIN_UID = "bind_third_login_uid";
	public static final String LOIGIN_TYPE = "login_type";
	public static final String AAM_URL = "aam_url";
	public static final String UPGRADE_APK_PATH = "upgrade_apk_path";
	public static final String HW_REDIRECT = "HW_REDIRECT";
	public static final String FILE_NAME = "file_name";
	public static final String MSG_NOTICE_ID = "msg_notice_id";
	public static final String BIND_TEACHER_ID = "teacher_id";
	public static final String BIND_TEACHER_CLASS_ID = "teacher_class_id";
	public static final String BIND_TEACHER_ORGAID_ID = "teacher_oragid_id";
	public static final String BIND_TEACHER_PLATFORMCODE = "teacher_PlatformCode";
	/**
	 * Holds an int from 1 to 12, written by BindIdentityActivity each time a relation is picked. A
	 * later pick overwrites the earlier one.
	 */
	public static final String BIND_PARENT_IDENTY = "bind_parent_identy";
    public static final String BIND_STUDENT_NAME = "student_name";
    public static final String BIND_PARENT_NUM = "bind_parent_num";

	public static final String SHARED_LINK_OBJ = "shared_link_obj";
	public static final String SHARED_IMAGE_PATH = "shared_image_path";
}
