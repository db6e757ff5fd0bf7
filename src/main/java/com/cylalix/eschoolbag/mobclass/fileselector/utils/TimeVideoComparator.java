/*
 * Orders Video items newest first by the last-modified time of the file at each path. A missing
 * file reads as time 0 and so sorts last.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;

import java.io.File;
import java.util.Comparator;

public class TimeVideoComparator implements Comparator<Video> {
	@Override
	public int compare(Video object1, Video object2) {
		return sortByNameUp(object1, object2);
	}

	private int sortByNameUp(Video object1, Video object2) {
		int compare = 0;
		File file1 = new File(object1.getPath());
		File file2 = new File(object2.getPath());
		if (file1.lastModified() > file2.lastModified()) {
			compare = -1;
		} else if (file1.lastModified() < file2.lastModified()) {
			compare = 1;
		}
		return compare;
	}
}
