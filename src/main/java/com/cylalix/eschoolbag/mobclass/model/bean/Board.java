/*
 * Describes one update of the shared board as a snapshot of position and count plus the changes
 * since the last update: items added, items modified, and ids of items deleted. It is
 * Serializable, so the BoardItem lists inside it must also be serializable, which BoardItem is.
 * The full constructor stores the caller's lists by reference, and the getters return those same
 * lists. Fields are public and also have accessors, so both paths read and write the same storage.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Board  implements Serializable {
	/**
	 * Has no accessor, is not set by either constructor and does not appear in toString, so it
	 * stays 0 unless assigned directly.
	 */
	public int previousBoardIndex;

	/**
	 * 当前项序号
	 */
	public int currentBoardIndex;
	/**
	 * 共享项数
	 */
	public int boardCount;
	/**
	 * 当前项id，可以为空
	 */
	public String currentBoardId;
	/**
	 * 新增共享项
	 */
	public ArrayList<BoardItem> addList;
	/**
	 * 修改共享项
	 */
	public ArrayList<BoardItem> modifyList;
	/**
	 * 删除共享项
	 */
	public ArrayList<String> deleteIdList;
	
	public Board(){
	}
	
	/**
	 * Leaves previousBoardIndex at 0, and any list passed as null stays null.
	 */
	public Board(int currentBoardIndex, int boardCount, String currentBoardId,
			ArrayList<BoardItem> addList, ArrayList<BoardItem> modifyList,
			ArrayList<String> deleteIdList) {
		super();
		this.currentBoardIndex = currentBoardIndex;
		this.boardCount = boardCount;
		this.currentBoardId = currentBoardId;
		this.addList = addList;
		this.modifyList = modifyList;
		this.deleteIdList = deleteIdList;
	}

	public String getCurrentBoardId() {
		return this.currentBoardId;
	}

	public void setCurrentBoardId(String currentBoardId) {
		this.currentBoardId = currentBoardId;
	}

	public int getCurrentBoardIndex() {
		return this.currentBoardIndex;
	}

	public void setCurrentBoardIndex(int currentBoardIndex) {
		this.currentBoardIndex = currentBoardIndex;
	}

	public ArrayList<BoardItem> getAddList() {
		return this.addList;
	}

	public void setAddList(ArrayList<BoardItem> addList) {
		this.addList = addList;
	}

	public ArrayList<BoardItem> getModifyList() {
		return this.modifyList;
	}

	public void setModifyList(ArrayList<BoardItem> modifyList) {
		this.modifyList = modifyList;
	}

	public ArrayList<String> getDeleteIdList() {
		return this.deleteIdList;
	}

	public void setDeleteIdList(ArrayList<String> deleteIdList) {
		this.deleteIdList = deleteIdList;
	}

	public int getBoardCount() {
		return this.boardCount;
	}

	public void setBoardCount(int boardCount) {
		this.boardCount = boardCount;
	}

	@Override
	public String toString() {
		// Prints the lists through their own toString, so each BoardItem appears without its image
		// data.
		return "Board [currentBoardIndex=" + currentBoardIndex
				+ ", boardCount=" + boardCount + ", currentBoardId="
				+ currentBoardId + ", addList=" + addList + ", modifyList="
				+ modifyList + ", deleteIdList=" + deleteIdList + "]";
	}
}
