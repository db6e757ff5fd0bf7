/*
 * Defines the string vocabulary for analytics tracking: property keys under which AnalyticsInfo
 * stores event attributes, object type values written under KEY_OBJECT_TYPE, and event names
 * passed to AnalyticsManager.track. Nothing here holds state or logic. Every constant is a
 * compile-time String, so the nested classes serve only as namespaces and their constants are read
 * statically, as in AnalyticsEvent.MClass.InviteJoinClass. Each string is sent verbatim as a JSON
 * property name or event name, so editing one renames it in every event that uses it.
 */
package com.cylalix.analytics;

public class AnalyticsEvent {
	//事件对象附加属性
	public static final String KEY_CONTEXT_TEAM = "context_team";
	public static final String KEY_CONTEXT_PARENT = "context_parent";
	public static final String KEY_CONTEXT_GROUP = "context_group";

	/**
	 * AnalyticsInfo.putCommentObject fills these user keys from the current user, setting each to
	 * "-1" when the user or the field is missing.
	 */
	public static final String KEY_OBJECT_USERTYPE = "user_type";
	public static final String KEY_OBJECT_PLATFORM_CODE = "platform_code";// 用户来源平台
	public static final String KEY_OBJECT_VIRTUAL_PLATFORM_CODE = "virtual_platform_code"; // 用户虚拟归属平台
	/**
	 * These keys identify the tracked object. AnalyticsInfo.putObject writes id and type only when
	 * they are non-empty, while putObjectId, putObjectName and putObjectType write
	 * unconditionally.
	 */
	public static final String KEY_OBJECT_ID = "object_id";
	public static final String KEY_OBJECT_NAME = "object_name";
	public static final String KEY_OBJECT_TYPE = "object_type";
	public static final String KEY_OBJECT_ORG_ID = "org_id";
	public static final String KEY_OBJECT_ORG_NAME = "org_name";
	public static final String KEY_OBJECT_AREA = "area";
	/**
	 * These keys have no dedicated setter in AnalyticsInfo and are added through its put method.
	 * StatisticsBiz adds the original sender key through its extra map. Their mixed casing is part
	 * of the sent property name.
	 */
	public static final String KEY_FILESIZE = "fileSize";
	public static final String KEY_TERMINAL_TYPE = "terminalType";
	public static final String KEY_ORIGINALSENDER = "originalSender";

	/**
	 * AnalyticsInfo.putResult writes completion and response together; the success key has no
	 * setter there.
	 */
	public static final String KEY_RESULT_COMPLETION = "result_completion";
	public static final String KEY_RESULT_RESPONSE = "result_response";
	public static final String KEY_RESULT_SUCCESS = "result_success";
	public static final String KEY_CHECKIN_TYPE = "CheckInType";
	public static final String KEY_NOTE_TYPE = "noteType";
	public static final String KEY_MSGTYPE = "msgType";

	public static final String KEY_APPLICATION_ID = "applicationId";
	
	//类型值
	public class Type {
		/**
		 * Values for KEY_OBJECT_TYPE. StatisticsBiz uses TYPE_PERSON, TYPE_SETWORKTIME, TYPE_APP
		 * and TYPE_GROUP_MSG. Casing differs between entries and is sent as written.
		 */
		public static final String TYPE_APP = "APP";
		public static final String TYPE_APPLICATION = "Application";
		public static final String TYPE_QUIZ = "quiz";
		public static final String TYPE_RESOURCE = "resource";
		public static final String TYPE_GROUP = "group";
		public static final String TYPE_DISCUSS = "discuss";
		public static final String TYPE_FEED = "Feed";
		public static final String TYPE_HOMEWORK = "homework";
		public static final String TYPE_GUIDANCE = "guidance";
		public static final String TYPE_CONTACTS = "contacts";
		public static final String TYPE_PERSON = "person";
		public static final String TYPE_MSG = "MSG";
		public static final String TYPE_GROUP_MSG = "GroupMsg";
		public static final String TYPE_NOTICE = "Notice";
		public static final String TYPE_CHECKINS = "checkins";
		public static final String TYPE_ACTIVITY = "activity";
		public static final String TYPE_DAILYEXCERSICE = "DailyExcersice";
		public static final String TYPE_SETWORKTIME = "setWorkTime";
		public static final String TYPE_SYSTEM = "system";
		public static final String TYPE_STUDENT_HOMEWORK = "studentHomework";
		public static final String TYPE_ACTIVITY_WORK = "activityWork";
		public static final String TYPE_CLASSGROUP = "ClassGroup";
		/**
		 * This is the same string as Application.ViewPage, so a page view can carry one value as
		 * both its event name and its object type.
		 */
		public static final String TYPE_VIEWPAGE = "ViewPage";
	}

	public class MessageType {
		public static final String TEXT = "text";
		public static final String FILE = "file";
		public static final String VIDEO = "video";
		public static final String VOICE = "voice";
		public static final String EM = "em";
	}

	//应用事件名称
	public class APP {
		public static final String EnterApp = "EnterApp";
		public static final String ExitApp = "ExitApp";
		/**
		 * StatisticsBiz sends these two and ExitApp with object type TYPE_APP and the app_name
		 * string resource as the object id.
		 */
		public static final String ActivityStarted = "ActivityStarted";
		public static final String ActivityStopped = "ActivityStopped";
	}
	
	//应用事件名称
	public class Application{
		public static final String EnterApplication = "EnterApplication";
		public static final String ExitApplication = "ExitApplication";
		
		public static final String ViewPage = "ViewPage";
	}

	//消息事件名称
	public class Message {
		public static final String SEND_MSG = "SendMsg";
		public static final String SEND_GROUP_MSG = "SendgroupMsg";
	}

	//通知事件名称
	public class Notice {
		public static final String SendNotice = "SendMsg";
		public static final String ReceiveNotice = "ReceiveNotice";
		public static final String ViewNotice = "ViewNotice";
		public static final String NoticeRemind = "SendgroupMsg";
	}

	//班级圈事件名称
	public class UClass {
		public static final String PublishFeed = "PublishFeed";
	}

	//通信录事件名称
	public class Contact {
		public static final String ViewContact = "ViewContact";
	}

	//班级事件名称
	public class MClass {
		public static final String CreateClassGroup = "CreateClassGroup";
		/**
		 * StatisticsBiz.trackInviteJoinClass sends this with object type TYPE_PERSON.
		 */
		public static final String InviteJoinClass = "InviteJoinClass";
	}

	//班级消息事件名称
	public class Discuss {
		public static final String CreateDiscuss = "CreateDiscuss";
		public static final String SendclassMsg = "SendclassMsg";
		/**
		 * StatisticsBiz sends LikeClassMsg and ScoreClassMsg with object type TYPE_GROUP_MSG and
		 * the message id as object id. It adds context parent, group and original sender as extra
		 * properties.
		 */
		public static final String LikeClassMsg = "LikeClassMsg";
		public static final String ScoreClassMsg = "ScoreClassMsg";
	}

	//设置事件名称
	public class Setting {
		/**
		 * StatisticsBiz.trackSetWorkTime sends this with TYPE_SETWORKTIME and a class id as the
		 * object id.
		 */
		public static final String SetWorkTime = "SetWorkTime";
	}

	//家校关联时间名称
	public class Relation {

		public static final String InviteFamily = "InviteFamily";
		public static final String AssociateFamily = "AssociateFamily";
	}

	//每日晨练事件名称
	public class DailyExcercise {
		public static final String CompleteDailyExcercise = "CompleteDailyExcercise";
	}

	//教学事件名称
	public class Guide {
		/**
		 * Begin names are events distinct from their plain counterparts. For example,
		 * SubmitHomeworkBegin and SubmitHomework are recorded under separate names.
		 */
		public static final String CreateGuidanceBegin = "CreateGuidanceBegin";
		public static final String StudyGuidanceBegin = "StudyGuidanceBegin";
		public static final String SubmitHomeworkBegin = "SubmitHomeworkBegin";
		public static final String SendGuidance = "SendGuidance";
		public static final String SendHomework = "SendHomework";
		public static final String SendHomeworkBegin = "SendHomeworkBegin";
		public static final String StudyGuidance = "StudyGuidance";
		public static final String ReviewGuidance = "ReviewGuidance";
		public static final String SubmitHomework = "SubmitHomework";
		public static final String CheckHomework = "CheckHomework";
		public static final String ReviewQuiz = "ReviewQuiz";
		public static final String CreateQuiz = "CreateQuiz";
		public static final String SendQuiz = "SendQuiz";
		public static final String SubmitQuiz = "SubmitQuiz";
		public static final String SubmitQuizBegin = "SubmitQuizBegin";
		public static final String CreateQuizBegin = "CreateQuizBegin";
		public static final String ReviseWork = "ReviseWork";
		public static final String RejectWork = "RejectWork";
	}

	//习惯养成事件名称
	public class Habit {
		public static final String CheckIn = "CheckIn";
		public static final String CreateCheckIn = "CreateCheckIn";
	}

	//活动事件名称
	public class Active {
		public static final String CreateActivity = "CreateActivity";
		public static final String PublishWork = "PublishWork";
	}

	//班级资源库
	public class ClassRss {
		public static final String UploadClassRes = "UploadClassRes";
		public static final String PlayClassRes = "PlayClassRes";
	}

	//登录事件
	public class Login {
		/**
		 * The Java field names differ from the sent strings; only the strings, such as "LoginUC",
		 * are passed as event names.
		 */
		public static final String login = "LoginUC";
		public static final String logout = "LogoutUC";
		public static final String SignUp = "SignUp";
	}
}
