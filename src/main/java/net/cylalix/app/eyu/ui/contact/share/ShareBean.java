/*
 * Plain holder for the data of one share action, filled through public fields or the five-argument
 * constructor; type stays -1 until set.
 */
package net.cylalix.app.eyu.ui.contact.share;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 分享对象
 */
public class ShareBean {
	public int type = -1;
	public String title;
	public String content;
	public String articleUrl;
	public String imgUrl;
	public String resId;
	public String platformCode;
	public Goods goods;

	public ShareBean() {
	}

	public ShareBean(int type, String title, String content, String articleUrl, String imgUrl) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.articleUrl = articleUrl;
		this.imgUrl = imgUrl;

	}
}
