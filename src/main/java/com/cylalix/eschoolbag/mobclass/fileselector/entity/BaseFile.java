/*
 * Wraps a file path and derives display values from the file on disk: its name, its last-modified
 * time and a size string in B, KB, MB or G. Each call reads the file again, so the results follow
 * the current state of the disk.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件信息
 *
 */
public class BaseFile {

	public static final long SIZE_KB = 1024;
	public static final long SIZE_MB = 1048576;
	public static final long SIZE_GB = 1073741824;

	/**
	 * Lengths in milliseconds.
	 */
	public static final long TIME_SIZAE_HOUR = 60 * 60 * 1000;

	public static final long TIME_SIZE_MIN = 60 * 1000;

	public static final long TIME_SIZE_SECOND = 1 * 1000;

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public BaseFile(String path) {
		setPath(path);
	}

	/**
	 * Returns null when nothing exists at the path.
	 */
	public String getName(){
		File file = new File(path);
		if(file.exists()){
			return file.getName();
		}else{
			return null;
		}
	}
	
	public String getlastModifiedTime(){
		// For a missing file lastModified is 0, so the epoch instant is formatted.
		Date date = new Date(new File(path).lastModified());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);

		return sdf.format(date);
	}

	public String getSizeSting() {
		long size = new File(path).length();
		// Uses binary units rounded to two decimals: 1536 bytes gives round(150.0) / 100.0 = 1.5,
		// shown as "1.5KB".
		if (size < SIZE_KB) {
			return size + "B";
		} else if (size < SIZE_MB) {
			return Math.round(size * 100.0 / ((double) SIZE_KB)) / 100.0 + "KB";
		} else if (size < SIZE_GB) {
			return Math.round(size * 100.0 / ((double) SIZE_MB)) / 100.0 + "MB";
		} else {
			return Math.round(size * 100.0 / ((double) SIZE_GB)) / 100.0 + "G";
		}
	}

}
