/*
 * Holds the list positions that a comment or reply action refers to, fixed at construction; pid
 * starts null and type starts at 0.
 */
package edu.cylalix.net.article.models;

public class CommentConfig {
	public String pid;//文章id
	public int type = 0;
	public int commentPosition;// 点击评论时,文章处于集合中的位置
	public int replyPosition;// 点击回复,评论处于集合中的位置

	public CommentConfig(int commentPosition, int replyPosition) {
		this.commentPosition = commentPosition;
		this.replyPosition = replyPosition;
	}
}
