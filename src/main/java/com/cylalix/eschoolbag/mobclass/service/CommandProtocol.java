/*
 * Integer command codes, grouped by feature into numeric ranges: writing collection from 1,
 * interactive voting from 10, screen sharing and monitoring from 100, group awards and honor from
 * 500, PPT from 590 and again from 1001, and projection from 1600. Fields declared final are
 * compile-time constants, so they can label switch cases and are inlined where used. The rest are
 * ordinary static variables that are read at run time. Comparison copies a subset of the non-final
 * codes into its own table when that class is initialized.
 */
package com.cylalix.eschoolbag.mobclass.service;

public class CommandProtocol {
	/**
	 * Codes 1 to 8 cover sending the board and collecting writing; 9 is not assigned anywhere in
	 * this class.
	 */
	public static int SendBoardToAllStudents = 1;
	public static int StartWritingCollect = 2;
	public static int ZoomInWriting = 3;
	public static int StopWritingCollect = 4;
	public static int SwitchWritingQuestionIndex = 5;
	public static int WorksComparation = 6;
	public static int OpenWorkWindow = 7;
	public static int HideWorkWindow = 8;

	/**
	 * Voting codes run from 10 to 25 and leave 17 to 19 unassigned. The detail views take 11 to 16
	 * and answer setup takes 20 to 24.
	 */
	public static int StartInteractiveVote = 10;
	public static int WatchVoteDetail = 11;
	public static int WatchVoteDetailByGroup = 12;
	public static int WatchVoteDetailByPersonal = 13;
	public static int WatchVoteDetailBySelectItem = 14;
	public static int WatchVoteDetailByShowAnswer = 15;
	public static int WatchVoteDetailByHideAnswer = 16;
	public static int OpenSetVoteAnswer = 20;
	public static int SwitchVoteSelectItemType2Digital = 21;
	public static int SwitchVoteSelectItemType2Alphabet = 22;
	public static int SetVoteAnswer = 23;
	public static int SetVoteScore = 24;
	public static int StopInteractiveVote = 25;
	/**
	 * Statistics (30s), ranking (40s), the repeat vote (50) and timing (60s) each start at a
	 * multiple of ten. SetTime 60 is followed by the preset lengths 61 to 64 and an unlimited
	 * option at 65.
	 */
	public static int StatisticalAnalysis = 30;
	public static int StatisticalAnalysisBySelection = 31;
	public static int StatisticalAnalysisByGroupCorrectRate = 32;
	public static int StudentScoreRanking = 40;
	public static int StudentScoreRankingByGroup = 41;
	public static int StudentScoreRankingByPersonal = 42;
	public static int InteractiveVoteOnceAgain = 50;
	public static int SetTime = 60;
	public static int SetTimeIn2Min = 61;
	public static int SetTimeIn3Min = 62;
	public static int SetTimeIn5Min = 63;
	public static int SetTimeIn10Min = 64;
	public static int SetTimeInfinite = 65;
	public static int HideInteractiveVoteToolBar = 70;
	public static int ShowInteractiveVoteToolBar = 71;
	public static int HideMoreWindow = 80;
	public static int ShowMoreWindow = 81;
	public static int OpenSendBoardToSelectedStudents = 90;
	public static int CloseSendBoardToSelectedStudents = 91;
	public static int SendBoardToSelectedStudents = 92;
	/**
	 * Each screen feature pairs its start and stop codes within its own block of ten: teacher
	 * share 100/101, student monitor 110 to 113, student share 120/121, lock 130/131 and power
	 * 140/141.
	 */
	public static int StartTeacherScreenShare = 100;
	public static int StopTeacherScreenShare = 101;
	public static int StartStudentScreenMonitor = 110;
	public static int SwitchSelectedStudentToBigType = 111;
	public static int SwitchAllStudentsToSmallType = 112;
	public static int StopStudentScreenMonitor = 113;
	public static int StartStudentScreenShare = 120;
	public static int StopStudentScreenShare = 121;
	public static int LockStudentScreen = 130;
	public static int RestoreStudentScreen = 131;
	public static int RebootStudents = 140;
	public static int ShutdownStudents = 141;
	public static int StartUniqueAnswer = 150;
	public static int UniqueAnswerOnceAgain = 151;
	public static int StopUniqueAnswer = 152;
	public static int StartUniqueView = 153;
	public static int UploadImage = 400;
	public static int SwitchBoardIndex = 410;
	public static int RequestUpdateBoard = 411;
	/**
	 * Group awards (500 to 505) and honor scoring (506 to 513) form one contiguous run, so a new
	 * code here has only 514 to 519 free before the timer block at 520.
	 */
	public static int OpenGroupAwards = 500;
	public static int AddOneGroup = 501;
	public static int RemoveOneGroup = 502;
	public static int AddAwardForSelectedGroup = 503;
	public static int RemoveAwardForSelectedGroup = 504;
	public static int CloseGroupAwards = 505;
	public static int StartHonor = 506;
	public static int AddStudentScore = 507;
	public static int SubStudentScore = 508;
	public static int AddGroupScore = 509;
	public static int SubGroupScore = 510;
	public static int CloseHonor = 511;
	public static int SortHonor = 512;
	public static int SwitchHonor = 513;

	public static int	OpenCountdownTimer = 520;		//打开倒计时小窗口
	public static int	CountdownTimerResume = 521;		//倒计时继续
	public static int	CountdownTimerPause = 522;		//倒计时暂停
	public static int	CountdownTimerStop = 523;		//倒计时停止
	public static int	CloseCountdownTimer = 524;		//关闭倒计时小窗口
	public static int	OpenTimerView = 525;			//打开计时小窗口
	public static int	PositiveTimerResume = 526;		//计时继续
	public static int	PositiveTimerPause = 527;		//计时暂停
	public static int	TimerFullScreen = 528;			//全屏
	public static int	TimerNormalScreen = 529;		//退出全屏
	public static int	OpenPickPerson = 550;			//点名器大窗口
	public static int	StartPick = 551;				//开始点名
	public static int	ClosePickPerson = 552;			//关闭点名器大窗口
	/**
	 * StopPick is 558 because 553 belongs to CloseWindow and 554 to 557 belong to group picking,
	 * so the pick codes are not in numeric order as declared.
	 */
	public static int	StopPick = 558;					//停止点名
	/**
	 * CloseWindow (553) is listed in Comparison's table, unlike the other pick-person codes around
	 * it.
	 */
	public static int	CloseWindow = 553;				//关闭大窗口
	/**
	 * Unlike their neighbours, these four group-pick codes are final, so they are constants that
	 * can appear as switch case labels.
	 */
	public static final int	OpenGroupPickPerson = 554;		//打开分组点名
	public static final int	GroupStartAllPick = 555;		//全班点名
	public static final int	GroupStartSinglePick = 556;		//单组点名
	public static final int	CloseGroupPickPerson = 557;		//关闭分组点名


	public static int	SendVideoInfo = 560;			//发送视频列表信息
	public static int	CanleVideoLoade = 561;			//取消视频下载


	/**
	 * All three codes from 570 to 572 are listed in Comparison's table.
	 */
	public static int	MapToBoard = 570;				//按钮转到白板
	public static int	LeftNavigate = 571;				//左导航
	public static int	RightNavigate = 572;			//右导航


	/**
	 * Picture browsing uses 160 and 161, between the 150s unique-answer block and ResourceCommand
	 * at 170.
	 */
	public static int EnlargePicture = 160;
	public static int StopPictureBrowse = 161;
	
	
	/**
	 * Answer-tool codes fill 580 to 589 exactly, so CheckAnswerCompare at 589 takes the last value
	 * before the PPT block at 590.
	 */
	public static int OpenStudentAnswer = 580;	// 打开答题器
	public static int SetAnswerMode = 581;	// 设置题型
	public static int StartStudentAnswer = 582; //开始答题
	public static int StopStudentAnswer = 583; //结束答题
	public static int SetStudentAnswer = 584; //设置答案
	public static int StudentAnswerAgain = 585; //再次答题
	public static int CheckStudentAnswerCount = 586; //查看答题人数
	public static int CloseStudentAnswer = 587; //关闭答题器
	public static int CheckAnswerDetail = 588; //查看答案详情
	public static int CheckAnswerCompare = 589;
	
	
	/**
	 * This older PPT set (590 to 594) and the New set (1001 to 1007) share no values.
	 */
	public static int OpenPPT = 590;			//打开PPT列表
	public static int SwitchPPTPage = 591;		//PPT换页
	public static int ClosePPT = 592;			//关闭PPT
	public static int PrePPTStep = 593;			//pPT上一步
	public static int NextPPTStep = 594;		//PPT下一步
	
	
	/**
	 * Student vote codes skip 933, and CloseStudentVote (936) is declared after the record queries
	 * 937 to 939.
	 */
	public static int OpenStudentVote = 930;	// 打开学生答题
	public static final int StartStudentVote = 931;	// 开始学生答题
	public static final int StopStudentVote = 932;	// 结束答题
	public static final int StudentVoteAgain = 934;	// 再次答题
	public static final int VoteMapToBoard = 935;		//投票结果投到白板
	
	
	public static final int GetVoteRecordList = 937;  // 获取投票历史记录列表
	public static final int GetVoteRecordInfo = 938;	// 获取投票历史记录信息
	public static final int GetVoteQuesitonInfo = 939;	//获取投票历史记录中指定题目信息
	public static final int CloseStudentVote = 936; //关闭答题器

	public static final int CloseUploadSocket = 911;
	
	
	public static final int	ShareInfo = 780;					// 分享通知
	
	/**
	 * Annotation codes run from 799 to 810 with 802 unassigned. PrevMarkBoard 804 and
	 * NextMarkBoard 805 are declared in reverse order.
	 */
	public static final int 	phoneStatus = 799;			//来电状态
	public static final int	StartMark = 800;			//开始批注
	public static final int	EndMark = 801;				//结束批注
	public static final int 	NextMarkBoard = 805;		//批注页面翻页
	public static final int   PrevMarkBoard = 804;
	public static final int	PageMarkBoard = 803;        //批注切换到第N页
	public static final int 	MarkBoardState = 806;		//获取白板的状态
	public static final int	MarkBoardUndo = 807;        //撤销
	public static final int	MarkSendBoard = 808;
	public static final int 	MarkRotate = 809;				//翻转批注的图片
	public static final int   GetMarkBoardImages = 810;
	
	/**
	 * OpenPPTAndShow 1007 extends the New PPT set and has no counterpart in the older 590 block.
	 */
	public static final int 	GetPPTList = 1001;			//获取PPT列表
	public static final int 	OpenPPTNew = 1002;			//打开PPT
	public static final int 	SwitchPPTPageNew = 1003;	//打开PPT页
	public static final int 	ClosePPTNew = 1004;			//关闭PPT
	public static final int 	PrePPTStepNew = 1005;		//PPT上一步
	public static final int 	NextPPTStepNew = 1006;		//PPT下一步
	public static final int	OpenPPTAndShow = 1007;		//打开PPT并展示
	
	/**
	 * ProjectionSwitch is 1602 here, while RecvType has a field of the same name with the value
	 * 202. The two classes number their codes independently even where names match.
	 */
	public static final int	ProjectionStart = 1600;		//开始投影
	public static final int	ProjectionEnd = 1601;		//结束投影
	public static final int	ProjectionSwitch = 1602;    //切换投影模式

	/**
	 * Live stream codes 704 to 708 have the same names and values in RecvType. LiveSetting is 702
	 * here and 703 in RecvType, and 703 is not used in this class.
	 */
	public static final int	StartLiveStream = 700;		//开始直播
	public static final int	EndLiveStream = 701;		//结束直播
	public static final int 	LiveSetting = 702;			//直播设置
	public static final int LiveStreamPause = 704;			//直播暂停
	public static final int LiveStreamResume = 705;			//直播继续
	public static final int LiveStreamFullscreem = 706;            //直播全屏
	public static final int LiveStreamNonFullscreem = 707;        //取消直播全屏
	public static final int LiveStreamScreemShot = 708;            //直播截屏

	/**
	 * ResourceCommand is 170, the same number RecvType gives MarkBoardDetail; equal values across
	 * the two classes do not tie the fields together.
	 */
	public static final int ResourceCommand = 170;		//资源显示到白板
	/**
	 * Video playback codes are declared out of numeric order: start 610, pause 611, resume 612,
	 * stop 613, maximize 614, minimize 615 and select 616.
	 */
	public static final int StartVideo = 610;				//开始播放
	public static final int StopVideo = 613;				//结束播放
	public static final int PauseVideo = 611;				//暂停播放
	public static final int ResumeVideo = 612;			//恢复播放
	
	public static final int MinimizeVidel = 615;			//最小化播放
	public static final int MaximizeVideo = 614;			//最大化播放
	public static final int SelectVideo = 616;			//选择视频

	public static final int PreviousEdu = 600;
	public static final int NextEdu = 601;
	
	public static final int StartRemotecontroller = 1700;		//开启遥控器连接
	public static final int EndRemotecontroller = 1701;		//关闭遥控器连接
	/**
	 * Recording codes run from 1470 to 1475, and resume (1471) is numbered below pause (1472)
	 * although it is declared after it.
	 */
	public static final int OpenRecordVideo = 1470;			//录像
	public static final int PauseRecordVideo = 1472;			//暂停录像
	public static final int ResumeRecordVideo = 1471;			//继续录像
	public static final int SaveRecordVideo = 1473;			//保存录像
	public static final int CloseRecordVideo = 1474;			//取消录像
	public static final int EnterRecordVideo = 1475;			//进入录像
	
	/**
	 * Like the early blocks, the 1800 block is not final, so these values cannot label switch
	 * cases.
	 */
	public static int OpenAnswer = 1800;
	public static int StartAnswer = 1801;
	public static int StopAnswer = 1802;
	public static int SetAnswer = 1803;
	public static int CloseAnswer = 1804;
	public static int AnswerAgain = 1805;
}
