/*
 * Links resource kinds to the operation buttons offered for them, and links each operation to its
 * command number and icon. getList maps an int resource type to one of the static operation lists,
 * and getIcon maps either an operation or a resource type to a drawable id. Each list is a static
 * ArrayList filled by an instance initializer, with entries in the order written. getList returns
 * these shared lists directly, so a change made by one caller is seen by all later callers. For
 * types 5 and 7 and any unknown type, getList returns a fresh empty list instead.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源操作类
 *
 */
public class ResourceOperateBean {
	
	/**资源视频列表*/
	public static List<ResOptID> videoOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.MAX_SCREEN);//全屏
			add(ResOptID.SCREEN_CUT);//截屏
			add(ResOptID.SOUND_ON);//声音开
			add(ResOptID.PLAY);//播放
		}
	};
	/**资源Flash列表*/
	public static List<ResOptID> flashOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.MAX_SCREEN);//全屏
			add(ResOptID.PLAY);//播放
			add(ResOptID.SOUND_ON);//声音开
		}
	};
	/**资源图片列表*/
	public static List<ResOptID> photoOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.MIN_SCREEN);//最小化
			add(ResOptID.ROTATE);//旋转
			add(ResOptID.SEND);//发送
		}
	};
	/**资源音频列表*/
	public static List<ResOptID> audioOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.PLAY);//播放
			add(ResOptID.SOUND_ON);//开启声音
			
		}
	};
	/**资源WORD列表*/
	public static List<ResOptID> wordOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.LAST);//上一页
			add(ResOptID.NEST);//下一页
			add(ResOptID.SEND);//发送
		}
	};
	/**资源HTML列表*/
	public static List<ResOptID> htmlOperate = new ArrayList<ResOptID>() {
		{
			add(ResOptID.MAX_SCREEN);//全屏
			add(ResOptID.SCREEN_CUT);//截屏
			add(ResOptID.SEND);//发送
		}
	};
	
	/**
	 * Each constant carries a command number from 1 to 14, set when the constant is created.
	 */
	public enum ResOptID {
		PLAY(1),
		PLAY_PAUSE(2),
		PLAY_STOP(3),
		MAX_SCREEN(4),
		MIN_SCREEN(5),
		SOUND_ON(6),
		SOUND_OFF(7),
		FAST_FORWARD(8),
		FAST_BACK(9),
		LAST(10),
		NEST(11),
		SCREEN_CUT(12),
		ROTATE(13),
		SEND(14);
		private int command = 0;
		private ResOptID(int command) {
			setCommand(command);
		}
		public int getCommand() {
			return this.command;
		}
		/**
		 * Enum constants are singletons, so calling this changes the command for that constant
		 * everywhere in the process.
		 */
		public void setCommand(int command) {
			this.command = command;
		}
		/**
		 * Delegates to the static switch, so a new constant needs a case there or it gets 0.
		 */
		public int getIcon() {
			return ResourceOperateBean.getIcon(this);
		}
		
	}
	private int resId;
	private  ResOptID operateId;
	
	public ResourceOperateBean(int resid, ResOptID optid){
		setResId(resid);
		setOperateId(optid);
	}
	
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public ResOptID getOperateId() {
		return operateId;
	}
	public void setOperateId(ResOptID operateId) {
		this.operateId = operateId;
	}

	
	/**
	 * Type 7 returns an empty list rather than htmlOperate. Because the result can be the shared
	 * static list, callers should copy it before changing it.
	 */
	public static List<ResOptID> getList(int resid) {
		switch(resid) {
			case 1:
				return ResourceOperateBean.photoOperate;
			case 2:
				return ResourceOperateBean.videoOperate;
			case 3:
				return ResourceOperateBean.flashOperate;
			case 4:
				return ResourceOperateBean.audioOperate;
			case 5:
				return new ArrayList<ResOptID>();
			case 6:
				return ResourceOperateBean.wordOperate;
			case 7:
				return new ArrayList<ResOptID>();
			default:
				return new ArrayList<ResOptID>();
		}
	}

	public static int getIcon(ResOptID resOptID) {
		switch(resOptID) {
			case PLAY:
				return R.drawable.operate_play;
			case PLAY_PAUSE:
				return R.drawable.operate_pause;
			case PLAY_STOP:
				return R.drawable.operate_stop;
			case MAX_SCREEN:
				return R.drawable.operate_max;
			case MIN_SCREEN:
				return R.drawable.operate_min;
			case SOUND_ON:
				return R.drawable.operate_audio_open;
			case SOUND_OFF:
				return R.drawable.operate_audio_close;
			case FAST_FORWARD:
				return R.drawable.operate_fast_forward;
			case FAST_BACK:
				return R.drawable.operate_fast_back;
			case LAST:
				return R.drawable.operate_up;
			case NEST:
				return R.drawable.operate_down;
			case SCREEN_CUT:
				return R.drawable.operate_cut;
			case ROTATE:
				return R.drawable.operate_rotate;
			case SEND:
				return R.drawable.operate_send;
			// Reached only if a constant has no case above; 0 means there is no drawable.
			default:
				return 0;
		}
	}
	/**
	 * Types 2 and 3 both map to the video icon, and any type not listed, such as 0 or 8, falls
	 * through to the default icon.
	 */
	public static int getIcon(int notesType) {
		switch (notesType) {
			case 2:
			case 3:
				return R.drawable.icon_resource_video;
			case 4:
				return R.drawable.icon_resource_audio;
			case 1:
				return R.drawable.icon_resource_photo;
			case 6:
				return R.drawable.icon_resource_word;
			case 7:
				return R.drawable.icon_resource_html;
			case 5:
				return R.drawable.icon_resource_ppt;
		}
		return R.drawable.icon_resource_default;
	}
}
