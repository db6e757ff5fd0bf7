/*
 * Serializable bag of video details (title, URLs, user name and ids) whose public fields callers
 * set and read directly.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

public class VideoDetailModule implements Serializable {
	public String title;
	public String videoUrl;
	public String imageThumb;
	public String userName;
	public String resId; //在线视频库对应
	public String platformCode;	 //在线视频库对应
	public String createId; //在线视频库对应
}
