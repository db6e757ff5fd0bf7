/*
 * A plain holder. Because it is saved as JSON with these names, renaming a field changes how saved
 * data is read back.
 */
package com.ixnevel.mockexam.ui.mockexam.filter;

/**
 * A choice inside a filter category: its value (0 "all"), text and whether it is chosen. Saved
 * as JSON with these field names.
 */
public class ConditionDetailEntity {
    public int id;
    public String txt;
    public boolean isSelected;
}
