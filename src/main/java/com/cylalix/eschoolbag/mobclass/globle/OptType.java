/*
 * Defines each operation the app can offer as an enum constant. Each carries an id used in stored
 * config strings, normal and selected icon and label resources, a version number and a bitmask
 * code. The constructors chain down to the seven-argument one, which fills missing arguments with
 * the normal resources or zeros. Every field has a public setter, and each constant is one shared
 * instance. So setSelect or any setter changes that value for every list and caller holding the
 * constant.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * 全局的操作连接类型
 */

public enum OptType
{

	/**
	 * Arguments in order: id, icon, selected icon, label, selected label, version, code. A
	 * selected label of 0 means none is given.
	 */
	PIC(1,R.drawable.main_pic,R.drawable.main_pic,R.string.main_pic,0,0,( long )0x1000),//课堂讨论
	LIVE(2,R.drawable.main_liveplayer,R.drawable.main_liveplayer,R.string.main_live,0,0, ( long )0x2000),//实时授课
	VIDEO(3,R.drawable.main_video,R.drawable.main_video,R.string.main_video,0,0, ( long )0x4000),//视频资源
	UPLOADFILE(4,R.drawable.main_push_file, R.drawable.main_push_file ,R.string.main_upload_file,0,0, ( long )0x8000),//上传文件
	MARK(5,R.drawable.main_mark,R.drawable.main_mark,R.string.main_mark,0,0, ( long )0x40000),//标记功能

	//跟微课共有
	PROJECTION(6,R.drawable.main_projection, R.drawable.main_projection, R.string.main_projection,0,0x09F6 , ( long )0x100000),//投屏

	SCORE(7,R.drawable.main_score,R.drawable.main_score,R.string.main_score,0,0, ( long )0x200000),//评分功能
	HONOR(8,R.drawable.main_honor,R.drawable.main_honor, R.string.main_honor,0,0x09F6, ( long )0x0100_0000),//奖杯

	RANDOM(9,R.drawable.main_random,R.drawable.main_random,R.string.main_random,0,0, ( long )0x400000),//随机抽号（单选）
	RANDOM_GROUP(10,R.drawable.main_random_group,R.drawable.main_random_group,R.string.main_random_group,0,0, ( long )0x800000),//随机抽号（组）
	VIE(11,R.drawable.main_vie,R.drawable.main_vie,R.string.main_vie,0, 0, ( long )0x2),
	TIMER(12,R.drawable.main_timer,R.drawable.main_timer,R.string.main_timer,0, 0, ( long )0x0200_0000),//定时服务
	ANSWER(13,R.drawable.main_answer,R.drawable.main_answer,R.string.main_answer,0,0, ( long )0x4),//作答功能
	/**
	 * Only LOCK declares a different icon and label for the selected state.
	 */
	LOCK(14,R.drawable.main_lock, R.drawable.main_lock_end,  R.string.main_lock, R.string.main_lock_end,0, ( long )0x0400),//屏幕锁功能
	VIEW(15,R.drawable.main_view,R.drawable.main_view,R.string.main_view, 0,0, ( long )0x0001),//查看功能
	DEMO(16,R.drawable.main_demo, R.drawable.main_demo,R.string.main_demo, 0,0, ( long )0x0080),
	/**
	 * Each code is a distinct single bit; 0x4000_000 is bit 26, between TIMER's bit 25 and VOTE's
	 * bit 27. So codes can be OR-ed into one mask and tested one by one.
	 */
	SPOTLIGHT(17, R.drawable.main_spotlight, R.drawable.main_spotlight, R.string.main_spotlight, 0,0, ( long )0x4000_000),//聚光灯功能

	SHUTDOWN(19,R.drawable.main_shutdown,R.drawable.main_shutdown,R.string.main_shutdown,0,0x09F6 , ( long )0x0800),//远程关机
	SCREENCAST(20, R.drawable.main_screencast, R.drawable.main_screencast, R.string.main_screencast,R.string.main_screencast,0x09F6 , ( long )0x0200),//录屏功能
	RECORDLESSON(21, R.drawable.main_recordlesson, R.drawable.main_recordlesson, R.string.main_recordlesson,R.string.main_recordlesson,0x09F6 , ( long )0x0008_0000),//下课录屏
	/**
	 * VOTE is not in OptConfig_New's AllConfig, so id 22 is dropped when a stored config is
	 * parsed.
	 */
	VOTE(22,R.drawable.main_vote,R.drawable.main_vote,R.string.vote,0,0, ( long )0x0800_0000),//投票功能

	/**
	 * Built by the three-argument constructor, so every resource, the version and the code are 0.
	 * getOptTypes filters out id 0.
	 */
	NONE(0,0,0);

	private boolean isSelect = false;

	public boolean isSelect( ) {

		return isSelect;
	}

	public void setSelect(boolean select) {

		isSelect = select;
	}

	public int getSelectResId( ) {

		return SELECT_RESID;
	}

	public void setSelectResId(int selectResId) {

		this.SELECT_RESID = selectResId;
	}

	public int getSelectTxtId( ) {

		return SELECT_TXTID;
	}

	public void setSelectTxtId(int selectTxtId) {

		SELECT_TXTID = selectTxtId;
	}

	private int SELECT_RESID;
	private int SELECT_TXTID;

	public int getUseVersion( ) {

		return useVersion;
	}
	public String getUseVersionName( ) {

	    // Puts a dot between each decimal digit: 123 gives "1.2.3". A single digit, such as 0 for
	    // constants without a version, gives no dot.
	    String v = String.valueOf(useVersion);
        char[] charArray = v.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        int len = charArray.length ;
        for(int i = 0 ; i < len ; i++){
            stringBuffer.append(charArray[i]);
            if(i < len - 1){
                stringBuffer.append(".");
            }
        }
		return   stringBuffer.toString();
	}

	public void setUseVersion(int useVersion) {

		this.useVersion = useVersion;
	}

	private int useVersion;//每位十进制数字代表一级版本号，如2550即2.5.5.0
	private int id;
	private int resId;
	private int txtId;


	public int getId( ) {

		return id;
	}

	public void setId(int id) {

		this.id = id;
	}

	public int getResId( ) {

		return resId;
	}

	public void setResId(int resId) {

		this.resId = resId;
	}

	public int getTxtId( ) {

		return txtId;
	}

	public void setTxtId(int txtId) {

		this.txtId = txtId;
	}


	private long pcCode;

	private OptType(int id,int resId,int txtId){
		this(id, resId, txtId, 0);
	}

	private OptType(int id,int resId,int txtId,int v){
		// Reuses resId and txtId for the selected state and sets the code to 0.
		this(id, resId, resId, txtId, txtId, v, 0L);
	}


	/**
	 * 构造函数
	 * @param id
	 * @param resId
	 * @param sel_resId
	 * @param txtId
	 * @param sel_txtId
	 */
	private OptType(int id,int resId,int sel_resId,int txtId,int sel_txtId,int v){
		// pcCode is not set here and keeps its default 0.
		setId(id);
		setResId(resId);
		setSelectResId(sel_resId);
		setTxtId(txtId);
		setSelectTxtId(sel_txtId);
		setUseVersion(v);

	}

	private OptType(int id,int resId,int sel_resId,int txtId,int sel_txtId,int v,long pcCode){
		setId(id);
		setResId(resId);
		setSelectResId(sel_resId);
		setTxtId(txtId);
		setSelectTxtId(sel_txtId);
		setUseVersion(v);
		setPcCode(pcCode);
	}

	private OptType(int id,int resId,int sel_resId,int txtId,int sel_txtId){
		// Same as the full constructor, with version and code both 0.
		this(id, resId, sel_resId, txtId, sel_txtId, 0, 0L);
	}

	public long getPcCode( ) {

		return pcCode;
	}

	public void setPcCode(long pcCode) {

		this.pcCode = pcCode;
	}
}
