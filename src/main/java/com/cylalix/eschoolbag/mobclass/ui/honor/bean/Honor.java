/*
 * Holds only a private SortType int with no accessors.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

public class Honor {

    private int SortType;
}
