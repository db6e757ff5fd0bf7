package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class ArchivesShowMap implements Serializable {
	private int totalPage;
	private String datas;

	public String getDatas() {
		return datas;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
