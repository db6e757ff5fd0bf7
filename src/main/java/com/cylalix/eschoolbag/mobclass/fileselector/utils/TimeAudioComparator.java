/*
 * Orders Audio items newest first by the last-modified time of the file at each path. Items with
 * equal times compare as 0.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;

import java.io.File;
import java.util.Comparator;

public class TimeAudioComparator implements Comparator<Audio> {
	@Override
	public int compare(Audio object1, Audio object2) {
		return sortByNameUp(object1, object2);
	}
	/**
	 * File.lastModified returns 0 for a file that does not exist, so audio with a missing file
	 * sorts after all existing ones.
	 */
	private int sortByNameUp(Audio object1, Audio object2) {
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
