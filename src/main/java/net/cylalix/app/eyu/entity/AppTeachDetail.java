/*
 * Detail of a teaching article or news item: title, id, digest, content, image list, view, good
 * and news markers, comment count, two URLs and a publish time already in text form. Only the
 * image list, the good marker, the title, the content and the news URL can be changed through
 * setters.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppTeachDetail implements Serializable {
	/**
	 * Typed as ArrayList, not List, and handed out as stored, so a caller of the getter can edit
	 * this object's list directly.
	 */
	private ArrayList<String> imgList;
	private String title;
	private String id;
	private String digest;
	private String content;
	/**
	 * isView, isGood and isNews are int markers, not booleans; the class fixes no values for them.
	 */
	private int isView;
	private int commentSum;
	private int isGood;
	private int isNews;
	private String termUrl;
	private String newsUrl;
	/**
	 * The publish time is kept as ready-made text; nothing here parses it.
	 */
	private String strPublicTime;

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getDigest() {
		return digest;
	}

	public String getContent() {
		return content;
	}

	public int getIsView() {
		return isView;
	}

	public int getCommentSum() {
		return commentSum;
	}

	public int getIsGood() {
		return isGood;
	}

	public int getIsNews() {
		return isNews;
	}

	public String getTermUrl() {
		return termUrl;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public String getStrPublicTime() {
		return strPublicTime;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	public void setIsGood(int isGood) {
		this.isGood = isGood;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
}
