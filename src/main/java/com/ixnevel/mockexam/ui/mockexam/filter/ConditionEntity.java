/*
 * A plain holder with no logic; isSelected starts false.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

/**
 * A filter category in the side column (area, grade, type) and whether it is the chosen one.
 */
public class ConditionEntity {
    public String txt;
    public boolean isSelected;
}
