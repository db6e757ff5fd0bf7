/*
 * Orders ImageItems by the last-modified time of their files, newest first, and returns 0 for
 * equal times.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.File;
import java.util.Comparator;

public class TimeImageComparator implements Comparator<ImageItem> {
    @Override
    public int compare(ImageItem left, ImageItem right) {
        return sortByNameUp(left, right);
    }

    // newest file first
    private int sortByNameUp(ImageItem left, ImageItem right){
        int isBiger = 0;
        File leftFile = new File(left.getPath());
        File rightFile = new File(right.getPath());
        // File.lastModified returns 0 for a missing file, so such items sort after existing ones.
        if(leftFile.lastModified() > rightFile.lastModified()) {
            isBiger=-1;
        }else if(leftFile.lastModified() < rightFile.lastModified()){
            isBiger=1;
        } else {
            isBiger=0;
        }
        return isBiger;
    }

}
