/*
 * Sends an analytics event when a native module is entered or left, tagged with the module's
 * three-digit code and a readable name. onAnalytics maps each code constant below to its label
 * through a switch. It then adds the class id of the current user before tracking the event.
 */
package net.cylalix.app.eyu.ui.gateway;

import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import net.cylalix.app.eyu.EyuApplication;

public class NativeAppID {

	public static final String APP_001="001";//我的资源
	public static final String APP_002="002";//班级文件
	public static final String APP_003="003";//班级讨论
	public static final String APP_004="004";//私聊
	public static final String APP_005="005";//群聊
	public static final String APP_006="006";//我的主页
	public static final String APP_007="007";//我的积分
	public static final String APP_008="008";//我的收藏
	public static final String APP_009="009";//空间动态
	public static final String APP_010="010";//我的文章
	public static final String APP_011="011";//我的相册


//	0 - enter app
//	otherwise - exit app
	public static void onAnalytics(int type,String nativeAppID) {
		AnalyticsInfo info = new AnalyticsInfo();
		info.putObject("Application", "-1");
		info.put("applicationId", nativeAppID);
		// An unknown code keeps the label "-1". A null code would throw NullPointerException at
		// the switch, as switching on a null String always does.
		String object_name="-1";
		switch (nativeAppID) {
		case APP_001:
			object_name="我的资源";
			break;
		case APP_002:
			object_name="班级文件";
			break;
		case APP_003:
			object_name="班级讨论";
			break;
		case APP_004:
			object_name="私聊";
			break;
		case APP_005:
			object_name="群聊";
			break;
		case APP_006:
			object_name="我的主页";
			break;
		case APP_007:
			object_name="我的积分";
			break;
		case APP_008:
			object_name="我的收藏";
			break;
		case APP_009:
			object_name="空间动态";
			break;
		case APP_010:
			object_name="我的文章";
			break;
		case APP_011:
			object_name="我的相册";
			break;
		}
		
		info.put("object_name", object_name);
		// The class id comes from the user that getJyUser() returns at the moment of the call, so
		// each event reflects the current user.
		info.put("context_team", EyuApplication.I.getJyUser().getClassid());
		if(type==0){
			AnalyticsManager.track("EnterApplication", info);
		}else {
			AnalyticsManager.track("ExitApplication", info);
		}
	}
}
