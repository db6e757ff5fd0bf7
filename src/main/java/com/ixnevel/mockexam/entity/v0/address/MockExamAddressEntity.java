/*
 * Holds only a row type, which is read through getItemType and never set in this class.
 */
package com.ixnevel.mockexam.entity.v0.address;

/**
 * A row of the address list; its type picks the row's look.
 */
public class MockExamAddressEntity {
    private int itemType;

    public int getItemType() {
        return itemType;
    }
}
