/*
 * Orders file paths first by the numeric value of their DocUtils document type, ascending, and
 * then newest first by file modification time within the same type. Paths with the same type and
 * the same time compare as 0.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.util.Comparator;

public class TimeFileComparator implements Comparator<String> {

    @Override
    public int compare(String object1, String object2) {
        return sortByNameUp(object1, object2);
    }

    private int sortByNameUp(String object1, String object2) {
        int compare = 0;
        File file1 = new File(object1);
        File file2 = new File(object2);
        DocUtils.DocType type1 = DocUtils.getDocType(object1);
        DocUtils.DocType type2 = DocUtils.getDocType(object2);

        // Type decides first. For example, type values 1 and 2 give -1 whatever the dates are, and
        // lastModified is only read when the two type values are equal.
        if (type1.getValue() < type2.getValue()) {
            compare = -1;
        } else if (type1.getValue() > type2.getValue()) {
            compare = 1;
        } else if (file1.lastModified() > file2.lastModified()) {
            compare = -1;
        } else if (file1.lastModified() < file2.lastModified()) {
            compare = 1;
        }

        return compare;
    }
}
