/*
 * Sends video control commands, each made of an integer command code and SendOpenPicOrVideo params
 * taken from a VideoInfo. Every public action funnels into sendCommond, which records the code and
 * info it last sent. executeMutual then answers that last command with the same code, adding the
 * running and to-start modules from the MutualBean. Several public actions share a code, so after
 * executeMutual the peer sees only that code.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideoResponse;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * 视频命令分发类
 *
 */
public class VideoPlayCommond extends BaseCommand{
	
	/**
	 * -1 means no command has been sent yet; in that state executeMutual sends nothing.
	 */
	private int lastCommond = -1;
	
	/**
	 * This is assigned together with lastCommond, so it is non-null whenever lastCommond is not
	 * -1.
	 */
	private VideoInfo lastVideoInfo;

	public void StartVideo(VideoInfo info) {
		
		sendCommond(610,info);
	}

	public void PauseVideo(VideoInfo info) {
		sendCommond(611,info);
	}

	public void ResumeVideo(VideoInfo info) {
		sendCommond(612,info);
	}

	public void StopVideo(VideoInfo info) {
		sendCommond(613,info);
	}

	public void MaximizeVideo(VideoInfo info) { // 窗口最大化
		sendCommond(614,info);
	}

	public void MinimizeVidel(VideoInfo info) {// 窗口最小化
		sendCommond(615,info);
	}

	public void VideoSound(VideoInfo info) {
		sendCommond(615,info);
	}

	public void OpenSound(VideoInfo info) { // 打开声音
		sendCommond(615,info);
	}

	public void CloseSound(VideoInfo info) {// 关闭声音
		sendCommond(615,info);
	}

	public void SelectVideo(VideoInfo info) {
		sendCommond(616,info);
	}
	
	/**
	 * The code and info are recorded after sending whether or not sendData succeeded, so a later
	 * executeMutual still replies to this command.
	 */
	private void sendCommond(int commond,VideoInfo info) {
		byte[] byt = GsonUtils.getByte(commond, new SendOpenPicOrVideo(
				info.boardId, info.selfId, "1"));
		sendData(byt);
		lastCommond = commond;
		lastVideoInfo = info;
	}

	public void executeMutual(MutualBean bean) {
		
		if (lastCommond != -1) {
			byte[] byt = GsonUtils
					.getByte(lastCommond, new SendOpenPicOrVideoResponse(
							lastVideoInfo.boardId, lastVideoInfo.selfId, "1",
							bean.RunningModule, bean.ToStartModule));
			sendData(byt);
		}
	}

}
