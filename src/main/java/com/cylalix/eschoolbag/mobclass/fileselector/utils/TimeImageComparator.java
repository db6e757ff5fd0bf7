/*
 * Orders AlbumImage items newest first by the last-modified time of the file at each item's path.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import com.cylalix.eschoolbag.mobclass.fileselector.entity.AlbumImage;

import java.io.File;
import java.util.Comparator;

public class TimeImageComparator implements Comparator<AlbumImage> {

    @Override
    public int compare(AlbumImage object1, AlbumImage object2) {
        return sortByNameUp(object1, object2);
    }

    /**
     * Equal times give 0. A missing file has lastModified 0, so it sorts after every image whose
     * file exists.
     */
    private int sortByNameUp(AlbumImage object1, AlbumImage object2) {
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
