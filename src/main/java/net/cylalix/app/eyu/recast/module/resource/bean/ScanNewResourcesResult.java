/*
 * Holds the outcome of a new-resource scan: a tip text, a URL string and two separate file lists
 * named QQWinXinFiles and DCIMFiles. The class has only getters and setters. The lists are stored
 * and returned as given, so caller and holder share the same list instances.
 */
package net.cylalix.app.eyu.recast.module.resource.bean;

import java.io.File;
import java.util.List;

public class ScanNewResourcesResult {


	private String fileSourceTip;
	private String clipUrl;

	private List<File> QQWinXinFiles;

	private List<File> DCIMFiles;

	public String getClipUrl() {
		return clipUrl;
	}

	public void setClipUrl(String clipUrl) {
		this.clipUrl = clipUrl;
	}

	public String getFileSourceTip() {
		return fileSourceTip;
	}

	public void setFileSourceTip(String fileSourceTip) {
		this.fileSourceTip = fileSourceTip;
	}

	public List<File> getQQWinXinFiles() {
		return QQWinXinFiles;
	}

	public void setQQWinXinFiles(List<File> QQWinXinFiles) {
		this.QQWinXinFiles = QQWinXinFiles;
	}

	public List<File> getDCIMFiles() {
		return DCIMFiles;
	}

	public void setDCIMFiles(List<File> DCIMFiles) {
		this.DCIMFiles = DCIMFiles;
	}

}
