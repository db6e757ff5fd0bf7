/*
 * One page of ArchivesShow records with the total page count; the records can be read back, while
 * the page total can only be set here.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.db.ArchivesShow;

public class ArchivesShowMap implements Serializable {
	private int totalPage;
	private List<ArchivesShow> datas;

	public List<ArchivesShow> getDatas() {
		return datas;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Stores the given list itself, so getDatas returns that same object.
	 */
	public void setDatas(List<ArchivesShow> datas) {
		this.datas = datas;
	}
}
