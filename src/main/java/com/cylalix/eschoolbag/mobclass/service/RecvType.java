/*
 * Integer codes for incoming message types, all declared final, so they can serve as switch case
 * labels. The numbering is independent of CommandProtocol. Some values match in both name and
 * number, such as the live stream codes 704 to 708, while others share only the number, such as
 * 170, which is MarkBoardDetail here and ResourceCommand there.
 */
package com.cylalix.eschoolbag.mobclass.service;

public class RecvType {
	public static final int RemoteControlFailNotify = 1;
	public static final int UploadVideoNotify = 2;
	public static final int StartLocalControlNotify = 3;
	public static final int CurrentClassActivity = 4;
	public static final int StudentListInfo = 5;
	public static final int CurrentModule = 6;
	public static final int PicAndVideo = 7;
	public static final int ImportPPT = 8;
	/**
	 * 9 is unassigned, and the student notifications that follow are declared as 22, 20, 21, out
	 * of numeric order.
	 */
	public static final int UpdateBoardNotify = 10;
	public static final int ChangeStudentNotify = 22;
	public static final int StudentWritingStatusNotify = 20;
	public static final int WrittingStudentNotify = 21;
	public static final int UniqueVoterNotify = 30;

	public static final int LockStudentScreenNotify = 40;
	public static final int UnlockStudentScreenNotify = 41;
	public static final int ScreenCastNotify = 42;
	public static final int RecordLessonNotify = 43;
	public static final int PickedPersonNotify = 120;
	/**
	 * NotifyAnswer 131 is declared before NotifyStudentAnswer 130.
	 */
	public static final int NotifyAnswer = 131;

	public static final int NotifyStudentAnswer = 130;		//开始学生答题

	public static final int NotifyPPTInfo = 50;		//通知当前PPT信息
	public static final int NotifyPPTInfoNew = 51;	//通知PPT信息
	public static final int NotifyGetPPTList = 52;
	public static final int NotifyStopTiming = 60;	//通知到设置指定时间
	public static final int VoteNotify = 70;
	public static final int HonorNotify = 101;
	/**
	 * The 160s hold BanActivityNotify 162, OpenInterVoteNotify 163, StudentMonitor 164 and
	 * GroupSelectResult 165, declared apart from one another, while 160 and 161 are unused.
	 */
	public static final int GroupSelectResult = 165;
	public static final int GroupAwardsNotify = 100;
	public static final int MarkBoardErrorMessage = 172;		//测试批注通信
	public static final int BanActivityNotify = 162;

    public static final int StudentMonitor = 164;		//学生监控

    public static final int OpenInterVoteNotify = 163;   //通知开启课堂表决

	/**
	 * Annotation replies take 170 to 172, with MarkBoardErrorMessage at 172 declared earlier.
	 */
	public static final int MarkBoardDetail = 170; 		//获取批注界面详情
	public static final int MarkBoardPages = 171; 		//获取批注界面数
	
	public static final int PcAuthorityCode = 190; 		//获取PC授权码
	
	public static final int ProjectionPort = 200; 		//获取投影端口号
	public static final int ProjectionResult = 201; 		//投影结果
	/**
	 * ProjectionSwitch is 202 here but 1602 in CommandProtocol.
	 */
	public static final int ProjectionSwitch = 202; 		//切换投影端口
	
	public static final int Remotecontroller = 300;		// 获取遥控器信息
	              
	//-------来自服务器的命令-----//
	public static final int KickOutRemoteControl = 902;	

	/**
	 * ExitRemoteControl 901 and KickOutRemoteControl 902 are declared in reverse order.
	 */
	public static final int ExitRemoteControl = 901;
	/**
	 * LiveSetting is 703 here while CommandProtocol's LiveSetting is 702, so this is the only live
	 * code whose value differs between the two classes.
	 */
	public static final int LiveSetting = 703;            //直播设置返回
	public static final int LiveStreamPause = 704;            //直播暂停
	public static final int LiveStreamResume = 705;           //直播继续
	public static final int LiveStreamFullscreem = 706;            //直播全屏
	public static final int LiveStreamNonFullscreem = 707;        //取消直播全屏
	public static final int LiveStreamScreemShot = 708;            //直播截屏
}
