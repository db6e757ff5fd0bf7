/*
 * Pairs an id with a rank; only the rank can be read.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * Rank of one group or student, as the PC sends it.
 */
public class SortBean {
    private String id;
    private int sort;

    public int getSort() {
        return sort;
    }
}
