/*
 * A single shared-board entry with its position, its id and its picture held as a JPEG data
 * string.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;

public class BoardItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 项次序号
	 */
	public int index;
	/**
	 * 共享项id
	 */
	public String boardId;
	/**
	 * JPEG格式图片数据
	 */
	public String jpegData;
	
	public BoardItem(){}
	
	@Override
	public String toString() {
		// Leaves out jpegData so that logs stay short.
		return "BoardItem [index=" + index + ", boardId=" + boardId + "]";
	}
}
