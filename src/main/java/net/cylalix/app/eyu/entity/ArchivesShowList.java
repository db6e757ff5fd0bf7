/*
 * Wraps an ArchivesShowMap page together with a comment count; both fields can only be set.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesShowList implements Serializable {
	private int commentNum;
	private ArchivesShowMap showMap;

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setShowMap(ArchivesShowMap showMap) {
		this.showMap = showMap;
	}
}
